/*
 * Builds the rows of a grid of uncover requests awaiting review. Each row shows the requester's
 * head image, an identity mark, the nickname and, when showActions is set, either agree/reject
 * buttons or the outcome label. The constructor keeps the request list as given and takes the
 * Volley queue from CustomApplication. One ButtonClickListener handles every agree and reject
 * button: it reads the row position from the button's tag, sends the decision through ParseJson,
 * stores the new status on the entity and redraws. When pendingCount drops to zero it sets the
 * activity result to 1.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;
import com.calridex.facecover.view.CircleImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * Description:脱照的待审核列表适配器
 * 
 */
public class UncoverRequestGridAdapter extends BaseAdapter {
	private RequestQueue requestQueue;
	/**
	 * Assigned at the start of each getView call and used only within that call; it is not tied to
	 * any one row.
	 */
	private ViewHolder holder;
	private Activity activity;
	private ArrayList<RequestEntity> requests;
	private boolean showActions;// 是否显示审核的 同意 和拒绝 操作
	/**
	 * Set by the constructor from pendingRequest and decremented once per agree or reject click;
	 * reaching exactly zero triggers setResult.
	 */
	private int pendingCount = -1;// 待审核的个数
	/**
	 * A single listener instance serves every agree and reject button; it tells rows apart by the
	 * view tag and the view id.
	 */
	private ButtonClickListener clickListener = new ButtonClickListener();

	public UncoverRequestGridAdapter(Activity act,
			ArrayList<RequestEntity> requests, boolean show,
			int pendingRequest) {
		this.activity = act;
		this.requests = requests;
		showActions = show;
		pendingCount = pendingRequest;
		requestQueue = ((CustomApplication) activity.getApplication())
				.getmQueue();
	}

	@Override
	public int getCount() {
		return requests.size();
	}

	public RequestEntity getRequest(int position) {
		return requests.get(position);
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
		// New rows inflate the layout and cache their child views in a ViewHolder stored as the
		// view tag; recycled rows take the holder back from the tag.
		if (null == convertView) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_default_head_text_image, null);
			holder = new ViewHolder();
			holder.head = (CircleImageView) convertView.findViewById(R.id.ivHead);
			holder.mark = (ImageView) convertView.findViewById(R.id.ivMark);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.actionLayout = (RelativeLayout) convertView
					.findViewById(R.id.btnLayout);
			holder.agreeButton = (LinearLayout) convertView
					.findViewById(R.id.btnAgree);
			holder.rejectButton = (LinearLayout) convertView
					.findViewById(R.id.btnReject);
			holder.statusLayout = (LinearLayout) convertView
					.findViewById(R.id.layoutRequestStatus);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.tvRequestStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 用户身份标记
		if (getRequest(position).getUserType() == 1) {
			holder.mark.setVisibility(View.VISIBLE);
			holder.mark.setImageResource(R.drawable.mark_g);
		} else if (getRequest(position).getUserType() == 2) {
			holder.mark.setVisibility(View.VISIBLE);
			holder.mark.setImageResource(R.drawable.mark_hot);
		} else {
			holder.mark.setVisibility(View.GONE);
		}

		// 已处理的按钮隐藏
		if (!showActions) {
			holder.actionLayout.setVisibility(View.GONE);
		} else if (showActions && getRequest(position).getStatus() == 2) {
			holder.actionLayout.setVisibility(View.VISIBLE);
			holder.agreeButton.setVisibility(View.VISIBLE);
			holder.rejectButton.setVisibility(View.VISIBLE);
			holder.statusLayout.setVisibility(View.GONE);
		} else if (showActions && getRequest(position).getStatus() == 3) {
			holder.actionLayout.setVisibility(View.VISIBLE);
			holder.agreeButton.setVisibility(View.GONE);
			holder.rejectButton.setVisibility(View.GONE);
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.statusText.setText(activity.getString(R.string.has_agreed));
		} else if (showActions && getRequest(position).getStatus() == 4) {
			holder.actionLayout.setVisibility(View.VISIBLE);
			holder.agreeButton.setVisibility(View.GONE);
			holder.rejectButton.setVisibility(View.GONE);
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.statusText.setText(activity.getString(R.string.has_reject));
		}

		// The position travels in the tag so the shared listener knows which request was clicked.
		// It is reset on every bind because the view may have been recycled from another row.
		holder.agreeButton.setTag(position);
		holder.agreeButton.setOnClickListener(clickListener);
		holder.rejectButton.setTag(position);
		holder.rejectButton.setOnClickListener(clickListener);

		// The head URL gets the size suffix from Tools.get7NImageSuffix(115) appended; if loading
		// fails, default_head is shown.
		Glide.with(activity)
				.load(requests.get(position).getHeadUrl()
						+ Tools.get7NImageSuffix(115))
				.error(R.drawable.default_head).into(holder.head);
		// The view id is overwritten with the position, and the click handler reads it back with
		// getId() to find whose space to open.
		holder.head.setId(position);
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = view.getId();
				Utils.openUserSpaceThrottled(activity,
						getRequest(position).getUserID());
			}
		});

		holder.name.setText(getRequest(position).getNick());

		return convertView;
	}

	private class ViewHolder {
		public CircleImageView head;
		public ImageView mark;
		public TextView name;
		public RelativeLayout actionLayout;
		public LinearLayout agreeButton;
		public LinearLayout rejectButton;

		public LinearLayout statusLayout;// 包裹审核后的状态：已同意 和 已拒绝
		public TextView statusText;// 显示 已同意 或 已拒绝 的 标志
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// Ignores tags that point past the end of the current list.
			if (position < getCount()) {
				switch (v.getId()) {
				case R.id.btnAgree:
					MobclickAgent.onEvent(activity, "agree");
					TCAgent.onEvent(activity, "agree");
					ParseJson.agreeOrRejectUncover(activity,
							requestQueue,
							getRequest(position).getID(),
							true, null, position);
					// The status changes locally right after the request is handed to ParseJson,
					// so the redraw below shows the agreed label at once.
					getRequest(position).setStatus(3);
					break;

				case R.id.btnReject:
					MobclickAgent.onEvent(activity, "reject");
					TCAgent.onEvent(activity, "reject");
					ParseJson.agreeOrRejectUncover(activity,
							requestQueue,
							getRequest(position).getID(),
							false, null, position);
					getRequest(position).setStatus(4);
					break;
				}
				// Redraws the grid so the clicked row switches from its buttons to its status
				// label.
				notifyDataSetChanged();
				// Example: built with pendingRequest 2, the first decision leaves 1 and the second
				// reaches 0, which sets result code 1 with an empty Intent for the caller.
				pendingCount--;
				if (pendingCount == 0) {
					// 没有待审核的请求时设置返回结果
					activity.setResult(1, new Intent());
				}
			}
		}
	}
}
