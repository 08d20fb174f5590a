/*
 * Shows materials as images, each with a check overlay when the entry is selected. The type passed
 * at construction fixes two things for every row: which of the two check overlays is toggled, and
 * whether the image comes from a local file or straight from the entity's URL. Rows are recycled
 * through a holder kept in the tag. Images are shown through the application's image loader with
 * its shared options.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.MateralClassifyEntity;
import com.calridex.facecover.entity.MateralEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.HlLog;

import java.util.List;

public class MaterialAdapter extends BaseAdapter {

	private Activity activity;
	private List<MateralEntity> data;
	/**
	 * Compared against MateralClassifyEntity.MATERAL_TYPE_WATERMARK; any other value takes the
	 * non-watermark overlay and URL handling.
	 */
	private int type;
	private CustomApplication app;
	private ViewHolder viewHolder;

	public MaterialAdapter(Activity activity, List<MateralEntity> data,
			CustomApplication app, int type) {
		this.activity = activity;
		this.data = data;
		this.app = app;
		this.type = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_facecover, null);

			viewHolder = new ViewHolder();
			viewHolder.imgMaterial = (ImageView) convertView
					.findViewById(R.id.imgMaterial);
			viewHolder.imgCheckZheqi = (ImageView) convertView
					.findViewById(R.id.imgCheckZheqi);
			viewHolder.imgCheckWatermark = (ImageView) convertView
					.findViewById(R.id.imgCheckWatermark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the overlay for the current type is set; the other keeps whatever visibility it had
		// from the layout or an earlier binding.
		if (data.get(position).isBtnCheck()) {
			if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
				viewHolder.imgCheckWatermark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgCheckZheqi.setVisibility(View.VISIBLE);
			}
		} else {
			if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
				viewHolder.imgCheckWatermark.setVisibility(View.GONE);
			} else {
				viewHolder.imgCheckZheqi.setVisibility(View.GONE);
			}
		}

		if (type == MateralClassifyEntity.MATERAL_TYPE_WATERMARK) {
			app.getImageLoader().displayImage(
					"file://" + Constants.IMAGE_CREATEPATH + "/button/"
							+ data.get(position).getBtnUrl(),
					viewHolder.imgMaterial, app.getOptions());
		} else {
			// For any other type, btnUrl is handed to the loader unchanged as a full image URI.
			app.getImageLoader().displayImage(data.get(position).getBtnUrl(),
					viewHolder.imgMaterial, app.getOptions());
		}

		HlLog.i("material", "position = " + position);
		return convertView;
	}

	private class ViewHolder {
		public ImageView imgCheckZheqi;
		public ImageView imgCheckWatermark;
		public ImageView imgMaterial;
	}
}
