/*
 * Lists social-network friends for inviting, with an avatar, a name and an invite button on each
 * row. Avatars load through the Volley ImageLoader passed to the constructor. Each row keeps its
 * current image request so that, when the row is recycled, that request can be cancelled before
 * the next one starts.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.R;
import com.calridex.facecover.util.HlLog;
import com.umeng.socialize.bean.UMFriend;

import java.util.List;

/**
 * 
 * Description：微博好友邀请列表的适配器
 * 
 */
public class WeiboFriendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ViewHolder holder;
	private Activity activity;
	private List<UMFriend> friends;
	private ImageLoader imageLoader;

	public WeiboFriendAdapter(Activity act, List<UMFriend> friends, ImageLoader loader) {
		this.activity = act;
		this.friends = friends;
		this.imageLoader = loader;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the friend object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.listview_weibofriend,
					parent, false);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HlLog.i("applog", "position = " + position);
		if (position < getCount()) {
			final UMFriend friend = friends.get(position);
			String photoUrl = friend.getIcon();// 图片地址
			// The listener shows default_head both while the image loads and if loading fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.photo,
					R.drawable.default_head, R.drawable.default_head);
			// Cancelling the previous request stops a late response for the row's earlier friend
			// from replacing this friend's avatar.
			if (holder.photoRequest != null) {
				holder.photoRequest.cancelRequest();
			}
			holder.photoRequest = imageLoader.get(photoUrl, listener);

			String name = friend.getName();// 名字
			holder.name.setText(name);

			// 邀请按钮记录位置
			holder.inviteButton.setTag(position);

		}

		return convertView;
	}

	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();

		holder.photo = (ImageView) v.findViewById(R.id.wbflv_photo);
		holder.name = (TextView) v.findViewById(R.id.wbflv_name);
		holder.inviteButton = (Button) v.findViewById(R.id.wbflv_invite);

		return holder;
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView name;
		public Button inviteButton;
		/**
		 * The image request last started for this row; it is cancelled and replaced on each bind.
		 */
		public ImageLoader.ImageContainer photoRequest;
	}
}
