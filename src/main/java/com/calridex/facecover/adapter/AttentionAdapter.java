/*
 * Binds RelationEntity rows to the adapter_follow layout, showing each user's avatar, nick,
 * self-introduction and a badge for user types 1 and 2, plus a follow button or a followed icon
 * chosen from the row's relation value. Tapping an avatar loads that user through
 * ParseJson.getUserByID on a new thread. On success it opens MySpaceActivity; on failure it posts
 * to a Handler that shows a toast. Tapping the follow button switches the row to the followed icon
 * at once, records the user ID in followedIDs so reused rows keep that state, and sends the follow
 * request on a new thread. The caller's list is held by reference, so remove changes it too.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.entity.RelationEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 关注，粉丝列表页面适配器
 * 
 *
 */
public class AttentionAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<RelationEntity> entities;
	private ImageLoader imageLoader;
	/**
	 * Holder of the row bound most recently; each getView overwrites it, so the click listeners
	 * read their row from view tags instead of this field.
	 */
	private ViewHolder viewHolder;
	private int type;
	/**
	 * User IDs followed through the button while this adapter lives. getView treats any row whose
	 * ID is here as relation 1, overriding the value from the entity. Nothing here removes
	 * entries.
	 */
	private HashSet<Object> followedIDs = new HashSet<Object>();

	/**
	 * Builds its own Volley ImageLoader on the application's request queue with a new BitmapCache;
	 * type is only stored.
	 */
	public AttentionAdapter(Activity activity,
			ArrayList<RelationEntity> entities, CustomApplication app, int type) {
		super();
		this.activity = activity;
		this.entities = entities;
		this.imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
		this.type = type;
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
		// Ids are list positions, so they shift after remove.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are inflated and looked up only when no recycled row is given; otherwise the
		// holder saved in the tag is reused. Every view below must therefore be set on each bind,
		// or it keeps what its previous row showed.
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_follow, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (CircleImageView) convertView
					.findViewById(R.id.ivHead);
			viewHolder.tvNick = (TextView) convertView
					.findViewById(R.id.tvNick);
			viewHolder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
			viewHolder.layoutBtnAttention = (RelativeLayout) convertView
					.findViewById(R.id.layoutBtnAttention);
			viewHolder.btnAttention = (LinearLayout) convertView
					.findViewById(R.id.btnAttention);
			viewHolder.ivHasFollow = (ImageView) convertView
					.findViewById(R.id.ivHasFollow);
			viewHolder.tvDescription = (TextView) convertView
					.findViewById(R.id.tvDescription);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvDescription.setText(entities.get(position).getDescription());
		viewHolder.tvNick.setText(entities.get(position).getNick());
		// The row position rides on the avatar view, so the listener reads the row the view
		// currently shows.
		viewHolder.ivHead.setTag(position);
		viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				// The lookup runs off the main thread, and its boolean result picks between
				// starting MySpaceActivity and posting message 0 to the error handler.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						boolean getUserOK = ParseJson.getUserByID(entities.get(position).getUserID(), Tools.getUserID());
						if (getUserOK) {
							activity.startActivity(new Intent().setClass(
									activity, MySpaceActivity.class));
						}else {
							handlerUserInfoError.sendEmptyMessage(0);
						}
					}
				}).start();
			}
		});
		
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				viewHolder.ivHead, R.drawable.default_head,
				R.drawable.default_head, position);
		// The URL gets a size suffix built from 50 dp converted to pixels; default_head shows
		// while loading and on error.
		imageLoader.get(entities.get(position).getHeadUrl()
						+ Tools.get7NImageSuffix(Tools.dip2px(activity, 50)),
				listener);

		// Reset on every bind; nothing in this adapter hides it.
		viewHolder.layoutBtnAttention.setVisibility(View.VISIBLE);
		
		// Example: a row with relation 0 whose user was followed through the button is treated as
		// 1, so it shows ivHasFollow and hides the button.
		int relation = entities.get(position).getRelation();
		if (followedIDs.contains(entities.get(position).getUserID())) {
			relation = 1;
		}
		// Relations 1 and 2 show only the followed icon, 5 shows neither control, and any other
		// value shows only the follow button.
		if (relation == 1 || relation == 2 ) {
			viewHolder.btnAttention.setVisibility(View.GONE);
			viewHolder.ivHasFollow.setVisibility(View.VISIBLE);
		}else if (relation == 5) {
			viewHolder.btnAttention.setVisibility(View.GONE);
			viewHolder.ivHasFollow.setVisibility(View.GONE);
		}else {
			viewHolder.btnAttention.setVisibility(View.VISIBLE);
			viewHolder.ivHasFollow.setVisibility(View.GONE);
		}
		// The icon carries the position and the button carries the holder, so the click handler
		// reaches both the icon and the row from the clicked view alone.
		viewHolder.ivHasFollow.setTag(position);
		viewHolder.btnAttention.setTag(viewHolder);
		viewHolder.btnAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The UI changes before the request is sent, and followedIDs is updated so later
				// rebinds agree with it; the request's result is not read.
				v.setVisibility(View.GONE);
				final ViewHolder holder = (ViewHolder) v.getTag();
				holder.ivHasFollow.setVisibility(View.VISIBLE);
				followedIDs.add(entities.get((Integer) holder.ivHasFollow.getTag()).getUserID());
				// The local follow count grows by one on every click, whatever the request
				// returns; raised here on the main thread, where the other writers run.
				Tools.userEntity.setFollowCount(Tools.userEntity.getFollowCount() + 1);

				new Thread(new Runnable() {
					@Override
					public void run() {
						int position = (Integer) holder.ivHasFollow.getTag();
						ParseJson.addAttention(((CustomApplication) activity
								.getApplication()).getmQueue(), Tools
								.getUserID(), entities.get(position).getUserID(), Tools.getUserToken());
					}
				}).start();
			}
		});
		// Types 1 and 2 show the mark_g and mark_hot badges; any other type hides the badge.
		if (entities.get(position).getUserType() == 1) {
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_g);
		} else if (entities.get(position).getUserType() == 2) {
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_hot);
		} else {
			viewHolder.ivMark.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public CircleImageView ivHead;
		public TextView tvNick;
		public ImageView ivMark;
		public RelativeLayout layoutBtnAttention;
		public LinearLayout btnAttention;
		public ImageView ivHasFollow;
		public TextView tvDescription;//自我介绍
	}

	/**
	 * Positions after the removed row shift down by one; followedIDs is keyed by user ID, so it is
	 * unaffected.
	 */
	public void remove(int position) {
		entities.remove(position);
		notifyDataSetChanged();
	}

	
	/**
	 * Returning false lets the Handler's own handleMessage run as well; the base version does
	 * nothing.
	 */
	private Handler.Callback callbackUserInfoError = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(activity,
					R.string.get_user_info_faile,
					Toast.LENGTH_SHORT).show();
			return false;
		}
	};

	/**
	 * Bound to the Looper of the thread that constructs the adapter, so the toast is shown there
	 * rather than on the worker thread that sends the message.
	 */
	private Handler handlerUserInfoError = new Handler(
			callbackUserInfoError);
}
