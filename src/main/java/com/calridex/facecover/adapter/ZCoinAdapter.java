/*
 * Shows the four ZCoin tasks (daily check-in, posting a status, sharing a topic and inviting
 * friends) as fixed rows built from one ZCoin_daily object. getView picks each task's data and
 * strings by position and hands them to bindRow, which writes into the holder that getView has
 * just set. A finished task gets a disabled button with no text. An open task gets its action text
 * and a background that differs only for the check-in row.
 */
package com.calridex.facecover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.entity.ZCoin_Checkin;
import com.calridex.facecover.entity.ZCoin_Invite;
import com.calridex.facecover.entity.ZCoin_Share_topic;
import com.calridex.facecover.entity.ZCoin_Status;
import com.calridex.facecover.entity.ZCoin_daily;
import com.calridex.facecover.util.HlLog;

/**
 * 
 * Description：Z币任务列表的适配器
 * 
 */
public class ZCoinAdapter extends BaseAdapter {
	/**
	 * Set by getView before each bindRow call; bindRow relies on it holding the current row's
	 * views.
	 */
	private ViewHolder holder;
	private Context context;
	private ZCoin_daily coinData;

	public ZCoinAdapter(Context context, ZCoin_daily coinData) {
		this.context = context;
		this.coinData = coinData;
	}

	@Override
	public int getCount() {
		// Fixed at four, matching the cases in getView; positions 0 to 3 map to check-in, status,
		// share topic and invite.
		return 4;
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
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_zcoin, parent, false);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HlLog.i("applog", "position = " + position);
		// The button tag carries the position for whatever handles its clicks; no listener is
		// attached in this adapter.
		holder.actionButton.setTag(position);

		switch (position) {
		case 0:// 每日签到
			ZCoin_Checkin checkin = coinData.getCheckin();
			String tv1 = context.getString(R.string.zclv_sign_everyday);
			String bt1 = context.getString(R.string.zclv_receive);
			bindRow(tv1, checkin.getRule(), checkin.getCount(),
					checkin.isFixed(), bt1);
			break;

		case 1:// 发布状态
			ZCoin_Status status = coinData.getStatus();
			String tv2 = context.getString(R.string.zclv_post_status);
			String bt2 = context.getString(R.string.zclv_to_post);
			bindRow(tv2, status.getRule(), status.getCount(),
					status.isFixed(), bt2);
			break;

		case 2:// 分享话题
			ZCoin_Share_topic share_topic = coinData.getShare_topic();
			String tv3 = context.getString(R.string.zclv_share_topic);
			String bt3 = context.getString(R.string.zclv_to_share);
			bindRow(tv3, share_topic.getRule(), share_topic.getCount(),
					share_topic.isFixed(), bt3);
			break;

		case 3:// 邀请好友
			ZCoin_Invite invite = coinData.getInvite();
			String tv4 = context.getString(R.string.zclv_invite_friend);
			String bt4 = context.getString(R.string.zclv_to_invite);
			bindRow(tv4, invite.getRule(), invite.getCount(),
					invite.isFixed(), bt4);
			break;
		}

		return convertView;
	}

	/**
	 * 对每一行的数据进行绑定
	 * 
	 * @param title
	 *            左边的标题
	 * @param increase
	 *            每日加币数
	 * @param totalCount
	 *            总共加币数
	 * @param fixed
	 *            是否做完，做完为true
	 * @param actionText
	 *            右边的按钮文字
	 */
	private void bindRow(String title, int increase, int totalCount,
			boolean fixed, String actionText) {
		holder.title.setText(title);
		// Example: rule 5 and count 20 show "+5" and the zclv_total_count string formatted with
		// 20.
		holder.increase.setText("+" + increase);
		holder.totalCount.setText(context.getString(R.string.zclv_total_count,
				totalCount));

		// Both branches set the enabled state and the background, so a recycled button never keeps
		// another row's look.
		if (fixed) {
			holder.actionButton.setText("");
			holder.actionButton.setBackgroundResource(R.drawable.shop_downloaded);
			holder.actionButton.setEnabled(false);
		} else {
			holder.actionButton.setText(actionText);
			holder.actionButton.setEnabled(true);
			// The check-in row is recognised by comparing the title with the sign-everyday string,
			// so it gets a different background from the other three open tasks.
			if (context.getString(R.string.zclv_sign_everyday).equals(title)) {
				holder.actionButton
				.setBackgroundResource(R.drawable.shop_download_selected);
			} else {
				holder.actionButton
				.setBackgroundResource(R.drawable.shop_update_selected);
			}
		}
	}

	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();

		holder.title = (TextView) v.findViewById(R.id.zclv_title);
		holder.increase = (TextView) v.findViewById(R.id.zclv_increase);
		holder.totalCount = (TextView) v.findViewById(R.id.zclv_totalCount);
		holder.actionButton = (Button) v.findViewById(R.id.zclv_btn);

		return holder;
	}

	private class ViewHolder {
		public TextView title;
		public TextView increase;
		public TextView totalCount;
		public Button actionButton;
	}
}
