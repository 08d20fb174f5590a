/*
 * Feeds a grid or list with one square image cell per EmoticonData in the list given to the
 * constructor, which the adapter keeps by reference, so later changes to that list show on the
 * next redraw. getView inflates the row layout only when no recycled view is passed in. It sizes
 * the image once, then stores a ViewHolder in the view's tag so reused views skip the lookup. Each
 * bind loads that position's icon with Glide from the local icon folder.
 */
package com.calridex.facecover.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.EmoticonData;
import com.calridex.facecover.entity.EmoticonEntity;
import com.calridex.facecover.util.Tools;

import java.util.List;

public class EmoticonAdapter extends BaseAdapter {

	private Activity activity;

	private List<EmoticonData> emoticons;

	private CustomApplication customApplication;
	public EmoticonAdapter(Activity act, List<EmoticonData> emos) {
		activity = act;
		// The cast requires the Activity's Application to be a CustomApplication; any other
		// Application class throws ClassCastException when the adapter is built.
		customApplication = (CustomApplication) activity.getApplication();
		this.emoticons = emos;
	}

	@Override
	public int getCount() {
		return emoticons.size();
	}

	@Override
	public Object getItem(int position) {
		return getEmoticon(position);
	}

	public EmoticonData getEmoticon(int position){
		return emoticons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids follow list order rather than identifying an
		// emoticon.
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.chat_row_expression, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_expression);


			// Size and padding are set in code, 60 dp square with 2 dp padding, each converted to
			// pixels through Tools.dip2px, so every cell matches whatever the row layout declares.
			viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(Tools.dip2px(activity,60.0F),
					Tools.dip2px(activity,60.0F)));
			int padding = Tools.dip2px(activity,2.0F);
			viewHolder.imageView.setPadding(padding, padding, padding, padding);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		Glide.with(activity).load("file://"+EmoticonEntity.EMOTICON_ICON_URL+getEmoticon(position).getEmoticonIcon()).into(viewHolder.imageView);

		return convertView;
	}

	/**
	 * The holder field is shared across getView calls and only refers to the view being bound at
	 * the moment.
	 */
	private ViewHolder viewHolder;
	private class ViewHolder {
		public ImageView imageView;
	}
}
