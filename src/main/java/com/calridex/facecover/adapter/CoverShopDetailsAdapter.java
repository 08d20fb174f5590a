/*
 * Lays out CoverShopFacesEntity images two per row in listview_covershop_details, so row n shows
 * items 2n and 2n+1. getCount rounds up, and a row with only one item hides its second image view.
 * The ImageLoader comes from the caller. Each holder keeps its pending requests and cancels them
 * when the row is reused.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.CoverShopFacesEntity;
import com.calridex.facecover.util.HlLog;

import java.util.List;

/**
 * 封面商店中， 详情页面ListView
 * 
 * 
 */
public class CoverShopDetailsAdapter extends BaseAdapter {

	private Context mContext;

	private List<CoverShopFacesEntity> mCsList;

	private LayoutInflater mInflater;

	public CoverShopDetailsAdapter(Context context,
			List<CoverShopFacesEntity> csList, ImageLoader imageLoader) {
		super();
		mContext = context;
		mCsList = csList;
		mImageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// 每行显示两张图片
		int size = mCsList.size();
		// Example: 5 items give 5/2 + 1 = 3 rows, the last holding only item 4; 4 items give 2
		// rows, and an empty list gives 0.
		return size % 2 == 0 ? size / 2 : size / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (null == view) {
			mInflater = LayoutInflater.from(mContext);
			view = mInflater.inflate(R.layout.listview_covershop_details, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.cshlv_iv1 = (ImageView) view
					.findViewById(R.id.cshlv_iv1);
			viewHolder.cshlv_iv2 = (ImageView) view
					.findViewById(R.id.cshlv_iv2);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		ImageLoader.ImageListener imageListenerHead1 = ImageLoader.getImageListener(
				viewHolder.cshlv_iv1, R.drawable.default_head,
				R.drawable.default_head);
		if (viewHolder.cshlv_req1 != null) {
			viewHolder.cshlv_req1.cancelRequest();
		}
		// Index position*2 is always in range because getCount rounds up; for example, row 2 of 5
		// items loads item 4.
		viewHolder.cshlv_req1 = mImageLoader.get(mCsList.get(position * 2).getImage_bt(),
				imageListenerHead1);

		HlLog.i("dev_log", "index = " + (position * 2 + 1) + " ^^ "
				+ mCsList.size());
		// Row 2 of 5 items tests 5 < 5, fails, and hides iv2; it becomes visible again if the view
		// is reused for a full row.
		if (position * 2 + 1 < mCsList.size()) {
			HlLog.i("dev_log", "if");
			viewHolder.cshlv_iv2.setVisibility(View.VISIBLE);
			ImageLoader.ImageListener imageListenerHead2 = ImageLoader.getImageListener(
					viewHolder.cshlv_iv2, R.drawable.default_head,
					R.drawable.default_head);
			// Cancelling the old request stops a late image from an earlier position landing in
			// this reused view.
			if (viewHolder.cshlv_req2 != null) {
				viewHolder.cshlv_req2.cancelRequest();
			}
			viewHolder.cshlv_req2 = mImageLoader.get(mCsList.get(position * 2 + 1).getImage_bt(),
					imageListenerHead2);
		} else {
			HlLog.i("dev_log", "else");
			viewHolder.cshlv_iv2.setVisibility(View.GONE);
		}
		return view;
	}

	private ViewHolder viewHolder;

	private class ViewHolder {
		public ImageView cshlv_iv1, cshlv_iv2;
		/**
		 * Requests last started for each image view, null until first used.
		 */
		public ImageLoader.ImageContainer cshlv_req1, cshlv_req2;
	}

	private ImageLoader mImageLoader;
}
