/*
 * Binds one NotificationEntity per row: a background colour by read state, the nick, the
 * description, a badge chosen by user type, and two small thumbnails. The thumbnails are the
 * sender's head and the status image, loaded through a Volley ImageLoader with its own
 * BitmapCache. Tapping either thumbnail fetches the sender with ParseJson.getUserByID on a new
 * thread. Success opens MySpaceActivity for the head or PhotoDetailAndCommentActivity for the
 * photo; failure sends an empty message to the handler, which shows a toast.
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.entity.NotificationEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<NotificationEntity> entities;
	private ViewHolder viewHolder;
	private ImageView ivHead;
	private ImageView ivPhoto;
	private ImageLoader imageLoader;
	/**
	 * Shows the failure toast. The Handler built below has no explicit Looper, so this runs on the
	 * looper of the thread that created the adapter, not on the worker threads that post to it.
	 */
	private Callback callback = new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(activity, R.string.get_user_info_faile, Toast.LENGTH_SHORT).show();
			return false;
		}
	};
	private Handler handler = new Handler(callback);

	public NotificationAdapter(Activity activity, RequestQueue mQueue, ArrayList<NotificationEntity> entities) {
		this.activity = activity;
		// Each adapter builds its own ImageLoader over the given RequestQueue, so its bitmap cache
		// is separate from those of other adapters.
		imageLoader = new ImageLoader(mQueue, new BitmapCache());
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
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_notification, null);
			viewHolder = new ViewHolder();
			viewHolder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
			viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
			viewHolder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The background is set in both branches on every bind, so a recycled row never keeps the
		// unread colour of the row it showed before.
		if (!entities.get(position).isRead()) {
			convertView.setBackgroundColor(activity.getResources().getColor(R.color.unread_back_color));
		} else {
			convertView.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
		}

		// The head and photo views are looked up again on each bind and stored in fields; their
		// tags carry the row index that the click listeners read back.
		ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
		ivHead.setTag(position);
		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs on the worker thread and reads the list by the tagged index at that
						// later moment; it uses the sender's user ID together with
						// Tools.getUserID().
						boolean getUserOK = ParseJson.getUserByID(entities.get(position).getUserID(), Tools.getUserID());
						if (getUserOK) {
							activity.startActivity(new Intent().setClass(activity, MySpaceActivity.class));
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
			}
		});
		ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
		ivPhoto.setTag(position);
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean getUserOK = ParseJson.getUserByID(entities.get(position).getUserID(), Tools.getUserID());
						if (getUserOK) {
							activity.startActivity(new Intent().setClass(activity, PhotoDetailAndCommentActivity.class).putExtra("photoID", entities.get(position).getStatusID()).putExtra("statusID", entities.get(position).getStatusID()));
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}).start();
			}
		});
		// User type 1 shows mark_g, 2 shows mark_hot, and any other value hides the badge.
		if (entities.get(position).getUserType() == 1) {
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_g);
		} else if (entities.get(position).getUserType() == 2) {
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_hot);
		} else {
			viewHolder.ivMark.setVisibility(View.GONE);
		}

		// Cancels the image loads still pending for the row this view showed before, so a late
		// response cannot paint an old head or photo onto the reused view.
		if (viewHolder.headContainer != null) {
			viewHolder.headContainer.cancelRequest();
		}
		if (viewHolder.photoContainer != null) {
			viewHolder.photoContainer.cancelRequest();
		}
		ImageListener listenerHead = ImageLoader.getImageListener(ivHead, R.drawable.default_head, R.drawable.default_head);
		// Both requests use a size suffix built from 40dp in pixels; the returned containers are
		// kept on the holder so the next bind of this view can cancel them.
		viewHolder.headContainer = imageLoader.get(entities.get(position).getUserHead() + Tools.get7NImageSuffix(Tools.dip2px(activity, 40)), listenerHead);

		ImageListener listenerPhoto = ImageLoader.getImageListener(ivPhoto, R.drawable.default_notification_imgage, R.drawable.default_notification_imgage);
		viewHolder.photoContainer = imageLoader.get(entities.get(position).getStatusImages() + Tools.get7NImageSuffix(Tools.dip2px(activity, 40)), listenerPhoto);
		viewHolder.tvDescription.setText(entities.get(position).getDescription());
		viewHolder.tvNick.setText(entities.get(position).getNick());

		return convertView;
	}

	private class ViewHolder {
		public ImageView ivHead;
		public ImageView ivMark;
		public ImageView ivPhoto;
		public TextView tvNick;
		public TextView tvDescription;
		public ImageLoader.ImageContainer headContainer;
		public ImageLoader.ImageContainer photoContainer;
	}
}
