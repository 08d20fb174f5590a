/*
 * Displays images from local storage in a list, one thumbnail per path, loaded by Glide. An
 * optional list of Booleans parallel to the paths marks checked items with a light grey row
 * background. Items without a matching flag get a white background. Neither list is copied, so the
 * caller changes them and then refreshes the adapter.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

/**
 * 用于显示SD卡的图片列表
 * 
 */
public class BaseImageLocalAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> paths;
	private ViewHolder holder;
	private CustomApplication application;
	/**
	 * Parallel to paths by position. It may be null or shorter than paths.
	 */
	private ArrayList<Boolean> checkedStates;

	public BaseImageLocalAdapter(Activity activity, ArrayList<String> paths,
			CustomApplication application, ArrayList<Boolean> checkedStates) {
		this.activity = activity;
		this.paths = paths;
		this.application = application;
		this.checkedStates = checkedStates;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the path string for the position.
		return getPath(position);
	}

	/**
	 * 获取指定位置的图片路径
	 * 
	 */
	public String getPath(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.adapter_default_image, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			// Every thumbnail is fixed at 50 dp wide and 30 dp high, converted to pixels for this
			// screen.
			holder.imageView.getLayoutParams().height = Tools.dip2px(activity, 30.0F);//图片的高和宽
			holder.imageView.getLayoutParams().width = Tools.dip2px(activity, 50.0F);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Colours are only set when the flag list has entries. With a null or empty list, a
		// recycled row keeps whatever background it had before.
		if(checkedStates != null && checkedStates.size() > 0){
			// Positions past the end of the flag list count as unchecked and get the white
			// background.
			if(position < checkedStates.size() && checkedStates.get(position)){
				view.setBackgroundColor(Color.parseColor("#f4f4f4"));
			}else{
				view.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}
		Glide.with(activity).load("file://" + getPath(position)).into(holder.imageView);
		return view;
	}

	private class ViewHolder {
		ImageView imageView;
	}

}
