/*
 * Shows one avatar per URL, inflating adapter_base_head_image and loading each image through a
 * Volley ImageLoader backed by a BitmapCache. The ImageContainer of each request is kept as the
 * image view's tag, so a recycled row can cancel its earlier load before starting the one for its
 * new position.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.R;
import com.calridex.facecover.util.BitmapCache;

import java.util.ArrayList;

/**
 * A row of round avatars (the users who asked to uncover a photo), loaded from their URLs.
 */
public class BaseHeadImageAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<String> urls;
	private final ImageLoader imageLoader;

	public BaseHeadImageAdapter(Activity activity, ArrayList<String> urls, RequestQueue queue) {
		this.activity = activity;
		this.urls = urls;
		this.imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_base_head_image, parent, false);
		}
		ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
		// Without this cancel, an earlier request for a recycled view could still deliver its
		// bitmap into it and show another user's avatar.
		if (ivHead.getTag() != null) {
			((ImageLoader.ImageContainer) ivHead.getTag()).cancelRequest();
		}
		// default_head_bg is both the loading and the error image, so a URL that fails leaves the
		// placeholder in place.
		ivHead.setTag(imageLoader.get(urls.get(position), ImageLoader.getImageListener(ivHead,
				R.drawable.default_head_bg, R.drawable.default_head_bg)));
		return convertView;
	}
}
