/*
 * Lists material categories as text rows, drawing the checked one in white and the rest in the
 * tv_classify color. A category named "common" is shown with the localized shop_common string
 * instead of its raw name.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.entity.MateralClassifyEntity;

import java.util.List;

public class MaterialClassifyAdapter extends BaseAdapter {

	private Activity activity;
	private List<MateralClassifyEntity> entities;
	private ViewHolder viewHolder;

	public MaterialClassifyAdapter(Activity activity,
			List<MateralClassifyEntity> entities) {
		this.activity = activity;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the holder stored
		// in the tag is never read back.
		convertView = activity.getLayoutInflater().inflate(
				R.layout.adapter_classify, null);
		viewHolder = new ViewHolder();
		viewHolder.tvClassify = (TextView) convertView
				.findViewById(R.id.tvClassify);
		convertView.setTag(viewHolder);
		String className = entities.get(position).getClassfyName();
		System.out.println("className = "+className);
		// Only an exact, case-sensitive "common" is replaced; a null name passes through unchanged
		// because equals is called on the literal.
		if("common".equals(className)){
			className = activity.getResources().getString(R.string.shop_common);
		}
		viewHolder.tvClassify.setText(className);
		// Both branches set a color, so each row's color depends only on its own check flag and
		// not on a reused view.
		if (entities.get(position).isCheck()) {
			viewHolder.tvClassify.setTextColor(activity.getResources().getColor(
					android.R.color.white));
		} else {
			viewHolder.tvClassify.setTextColor(activity.getResources().getColor(
					R.color.tv_classify));
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView tvClassify;
	}
}
