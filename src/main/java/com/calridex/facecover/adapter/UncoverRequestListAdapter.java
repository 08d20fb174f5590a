/*
 * Shows one row per uncover request on a photo: the first one or two requester nicknames, a
 * formatted request count, the photo thumbnail and an unread or read background. Tapping the
 * thumbnail opens the photo's detail page. Tapping the row starts UncoverUserListActivity for a
 * result, with the photo id passed as "statusID". Both taps first store the row position in the
 * static clickedPosition.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.UncoverUserListActivity;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;

import java.util.ArrayList;

/**
 * 
 * Description：脱照请求列表的适配器
 * 
 */
public class UncoverRequestListAdapter extends BaseAdapter {
	private ViewHolder holder;
	/**
	 * Static, so one value is shared by every instance of this adapter; it holds the position of
	 * the last tapped photo or row.
	 */
	public static int clickedPosition = 0;// 记录每次点击的位置
	private Activity activity;
	private ArrayList<RequestEntity> requests;

	public UncoverRequestListAdapter(Activity act,
			ArrayList<RequestEntity> requests) {
		this.activity = act;
		this.requests = requests;
	}

	@Override
	public int getCount() {
		return requests.size();
	}

	/**
	 * Returns a fresh empty RequestEntity instead of throwing when the list is null or the
	 * position is past its end.
	 */
	public RequestEntity getRequest(int position) {
		return requests == null || position >= requests.size() ? new RequestEntity()
				: requests.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRequest(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_uncover_request_new, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Covers a recycled view whose tag is not a holder by building a new holder from its
		// children.
		if (holder == null) {
			holder = createViewHolder(convertView);
		}

		if (position < requests.size()) {
			holder.description.setText(activity.getString(R.string.get_request));
			ArrayList<String> nicks = getRequest(position).getRequestNicks();
			if (nicks != null) {
				// Two or more nicknames show only the first two, joined by "、"; exactly one shows
				// it alone; an empty list leaves the old text. The count line is filled whenever
				// the list is not null.
				if (nicks.size() > 1) {
					String nicksText = nicks.get(0) + "、" + nicks.get(1);
					holder.nick.setText(nicksText);
				} else if (nicks.size() == 1) {
					holder.nick.setText(nicks.get(0));
				}
				holder.count.setText(activity.getString(
						R.string.uncover_request_uncover_count,
						getRequest(position).getRequestCount()));
			}

			if (getRequest(position).getRequestImgUrl() != null) {
				Glide.with(activity.getApplicationContext())
						.load(getRequest(position).getRequestImgUrl()
								+ Tools.get7NImageSuffix(80)).fitCenter().crossFade()
						.placeholder(R.drawable.default_notification_imgage)
						.error(R.drawable.default_notification_imgage)
						.into(holder.photo);

				// The position is stored in the tag because the listeners are re-attached on each
				// bind and must read the row they were last bound to.
				holder.photo.setTag(position);
				holder.photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = clickedPosition = (Integer) v.getTag();

						Utils.openDetailPage(activity,
								getRequest(position).getPhotoID());
					}
				});

				holder.container.setTag(position);
				// Request code 0 goes to startActivityForResult, so the result returns to the
				// hosting activity's onActivityResult.
				holder.container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = clickedPosition = (Integer) v.getTag();
						// 待审核的列表
						activity.startActivityForResult(
								new Intent()
										.setClass(activity,
												UncoverUserListActivity.class)
										.putExtra(
												"statusID",
												getRequest(position)
														.getPhotoID()), 0);
					}
				});
			} else {
				// Without a photo URL, pending Glide loads are cleared and both listeners are
				// removed, so a recycled row keeps neither the previous image nor its clicks.
				Glide.clear(holder.photo);
				holder.photo.setImageResource(R.drawable.default_notification_imgage);
				holder.photo.setOnClickListener(null);
				holder.container.setOnClickListener(null);
			}

			// The background is set on every bind, so recycled rows always match the current read
			// flag.
			if (!getRequest(position).isRead()) {
				holder.container
						.setBackgroundResource(R.drawable.list_background2_unread_selector);
			} else {
				holder.container
						.setBackgroundResource(R.drawable.list_background2_selector);
			}
		}

		return convertView;
	}

	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();

		// 最外层背景
		holder.container = v.findViewById(R.id.uncover_request_container);

		// 照片
		holder.photo = (ImageView) v.findViewById(R.id.ivPhoto);

		// 昵称
		holder.nick = (TextView) v.findViewById(R.id.tvNick);

		// 消息内容
		holder.description = (TextView) v.findViewById(R.id.tvDescription);

		// 备注
		holder.count = (TextView) v.findViewById(R.id.tvCount);

		return holder;

	}

	private class ViewHolder {
		View container;
		ImageView photo;
		TextView nick; // 脱照请求的用户昵称1、脱照请求的用户昵称2
		TextView description; // 求照内容
		TextView count; // 脱照请求的个数
	}
}
