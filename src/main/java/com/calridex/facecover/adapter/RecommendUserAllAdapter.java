/*
 * Shows recommended users one per row, each with an avatar, a nick and a fixed mark_hot badge.
 * Avatars load through a Volley ImageLoader built on the application's request queue. Tapping an
 * avatar looks the user up with ParseJson.getUserByID on a new thread and opens MySpaceActivity on
 * success, or posts to a handler that shows a failure toast. remove drops an entry from the
 * caller's list and redraws.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Handler.Callback;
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
import com.calridex.facecover.entity.RecommendUserEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CircleImageView;

import java.util.ArrayList;

public class RecommendUserAllAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<RecommendUserEntity> entities;
	private ViewHolder viewHolder;
	private ImageLoader imageLoader;
	/**
	 * The error toast runs on the looper of the thread that built the adapter, because the Handler
	 * below is created without an explicit Looper.
	 */
	private Callback callbackUserInfoError = new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(activity, R.string.get_user_info_faile, Toast.LENGTH_SHORT).show();
			return false;
		}
	};
	private Handler handlerUserInfoError = new Handler(callbackUserInfoError);

	public RecommendUserAllAdapter(Activity activity, ArrayList<RecommendUserEntity> entities, CustomApplication app) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_follow, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (CircleImageView) convertView.findViewById(R.id.ivHead);
			viewHolder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
			viewHolder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.ivMark.setImageResource(R.drawable.mark_hot);
		viewHolder.tvNick.setText(entities.get(position).getNick());
		// The row index rides on the avatar's tag, so the listener reads it from the tapped view
		// itself when the click happens.
		viewHolder.ivHead.setTag(position);
		viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Looks the user up by the entity's ID along with Tools.getUserID(); only
						// a true result opens the space screen.
						boolean getUserOK = ParseJson.getUserByID(entities.get(position).getID(), Tools.getUserID());
						if (getUserOK) {
							activity.startActivity(new Intent().setClass(activity, MySpaceActivity.class));
						} else {
							handlerUserInfoError.sendEmptyMessage(0);
						}
					}
				}).start();
			}
		});

		ImageListener listener = ImageLoader.getImageListener(viewHolder.ivHead, R.drawable.default_head, R.drawable.default_head);
		// A recycled row first cancels its previous avatar load, so the old user's picture cannot
		// arrive after the new one is requested; the new container replaces it for the next bind.
		if (viewHolder.headRequest != null) {
			viewHolder.headRequest.cancelRequest();
		}
		// The avatar URL gets a size suffix derived from 50dp in pixels; default_head shows while
		// loading and on failure.
		viewHolder.headRequest = imageLoader.get(entities.get(position).getAvatar() + Tools.get7NImageSuffix(Tools.dip2px(activity, 50)), listener);

		return convertView;
	}

	/**
	 * Removes from the same list the caller passed in and shifts later entries down one index,
	 * then notifies so visible rows rebind with fresh tags. An index outside the list makes
	 * ArrayList throw IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		entities.remove(position);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public CircleImageView ivHead;
		public ImageView ivMark;
		public TextView tvNick;
		public ImageLoader.ImageContainer headRequest;
	}
}
