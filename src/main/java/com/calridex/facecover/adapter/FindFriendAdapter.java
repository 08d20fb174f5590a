/*
 * Lists a fixed menu of invite sources whose length comes from setCount, not from any data list.
 * Each row picks its icon and label by position: invite_contact, invite_wx, invite_qq and
 * invite_wb for positions 0 to 3. Positions from 4 upward keep whatever the recycled view already
 * shows. No holder is kept, so every bind looks its views up again.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;

public class FindFriendAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the list is empty until setCount is called. Changing it does not notify the
	 * list.
	 */
	private int count;
	
	public void setCount(int count) {
		this.count = count;
	}

	public FindFriendAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listview_findfriend, parent,false);
		}
		HlLog.i("devlog", "position = "+position);
		// For a position at or past count nothing is bound, and the view is returned as it was.
		if(position < getCount()){
			ImageView iv = (ImageView)convertView.findViewById(R.id.fflv_iv);
			
			TextView tv = (TextView)convertView.findViewById(R.id.fflv_tv);
			
			TextView countTV = (TextView)convertView.findViewById(R.id.fftv_count);
			Tools.getContactCount(context);
			
			switch (position) {
			case 0:
				iv.setImageResource(R.drawable.friend_contact);
				tv.setText(R.string.invite_contact);
				break;
			case 1:
				iv.setImageResource(R.drawable.friend_weixin);
				tv.setText(R.string.invite_wx);
				break;
			case 2:
				iv.setImageResource(R.drawable.friend_qq);
				tv.setText(R.string.invite_qq);
				break;
			case 3:
				iv.setImageResource(R.drawable.friend_weibo);
				tv.setText(R.string.invite_wb);
				break;
			default:
				break;
			}
			
		}
		return convertView;
	}
	
}
