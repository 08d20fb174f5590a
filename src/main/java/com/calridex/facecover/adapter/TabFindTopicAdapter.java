/*
 * Fills each topic row from adapter_tab_find_topic with the topic's name and description as text
 * and its picture loaded by URL. The picture comes through a Volley ImageLoader with its own
 * BitmapCache, created together with the adapter. The entity list is held by reference and read by
 * position for the count, the item and every field shown.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.TabFindTopicEntity;
import com.calridex.facecover.util.BitmapCache;

import java.util.ArrayList;

/** The topics of the find tab: picture, name and description of each. */
public class TabFindTopicAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<TabFindTopicEntity> entities;
	private final ImageLoader imageLoader;

	public TabFindTopicAdapter(Activity activity, ArrayList<TabFindTopicEntity> entities, RequestQueue queue) {
		this.activity = activity;
		this.entities = entities;
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public TabFindTopicEntity getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_tab_find_topic, parent, false);
		}
		// All three views are rewritten for every position, so a recycled row takes on the new
		// topic's text and image request instead of keeping the previous ones.
		ImageView ivTopic = (ImageView) convertView.findViewById(R.id.ivTopic);
		((TextView) convertView.findViewById(R.id.tvTopicName)).setText(getItem(position).getName());
		((TextView) convertView.findViewById(R.id.tvTopicDescription)).setText(getItem(position).getDescription());
		// The loading drawable is both placeholder and error image, so a topic whose picture fails
		// to load keeps showing it.
		imageLoader.get(getItem(position).getImage(),
				ImageLoader.getImageListener(ivTopic, R.drawable.loading, R.drawable.loading));
		return convertView;
	}
}
