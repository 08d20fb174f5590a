/*
 * Binds followed users to rows with an avatar, a nickname and a type mark, recycling rows through
 * a tagged holder. Tapping an avatar fetches that user on a background thread with
 * ParseJson.getUserByID. On success it opens MySpaceActivity; on failure it messages a Handler
 * that shows a toast. The list passed in is held by reference, so remove changes the caller's list
 * too.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.entity.FollowEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CircleImageView;

import java.util.ArrayList;

public class FollowAdapter extends BaseAdapter {

	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Reassigned on every getView call, so it is only valid inside that call.
	 */
	private ViewHolder viewHolder;
	private ArrayList<FollowEntity> entities;

	public FollowAdapter(Activity activity,
			ArrayList<FollowEntity> entities, CustomApplication app) {
		this.activity = activity;
		this.entities = entities;
		imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_follow, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (CircleImageView) convertView
					.findViewById(R.id.ivHead);
			viewHolder.tvNick = (TextView) convertView
					.findViewById(R.id.tvNick);
			viewHolder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvNick.setText(entities.get(position).getNick());
		// The position tag lets the click handler read the row index from the clicked view.
		viewHolder.ivHead.setTag(position);
		viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The returned flag decides between opening the space screen and reporting
						// an error; no user data is put in the Intent here.
						boolean getUserOK = ParseJson.getUserByID(entities.get(
								position).getID(), Tools.getUserID());
						if (getUserOK) {
							activity.startActivity(new Intent().setClass(
									activity, MySpaceActivity.class));
						} else {
							handlerUserInfoError.sendEmptyMessage(0);
						}
					}
				}).start();

			}
		});

		// The avatar is requested at a size derived from 50dp converted to pixels, with
		// default_head as the placeholder.
		ImageListener listener = ImageLoader.getImageListener(viewHolder.ivHead,
				R.drawable.default_head, R.drawable.default_head, position);
		imageLoader.get(entities.get(position).getAvatar()
				+ Tools.get7NImageSuffix(Tools.dip2px(activity, 50)), listener);
		
		// Types 1 and 2 choose different mark drawables; any other type hides the mark, which also
		// clears a mark left on a recycled row.
		if(entities.get(position).getUserType() == 1){//帅哥
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_g);
		}else if(entities.get(position).getUserType() == 2){//美女
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_hot);
		}else{//正常
			viewHolder.ivMark.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Removes by index, so every later position shifts down by one before notifyDataSetChanged
	 * redraws the rows; an index outside the list makes ArrayList.remove throw
	 * IndexOutOfBoundsException.
	 */
	public void remove(int position){
		entities.remove(position);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public CircleImageView ivHead;
		public TextView tvNick;
		public ImageView ivMark;
	}
	
	/**
	 * Returning false lets the Handler also run its own handleMessage after the toast.
	 */
	private Handler.Callback callbackUserInfoError = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(activity, R.string.get_user_info_faile,
					Toast.LENGTH_SHORT).show();
			return false;
		}
	};

	/**
	 * Created while the adapter is constructed, so it is bound to that thread's Looper, and the
	 * toast runs there rather than on the worker thread that sends the message.
	 */
	private Handler handlerUserInfoError = new Handler(callbackUserInfoError);
}
