/*
 * Backs a ListView of uncover requests, binding each RequestEntity into a recycled row through a
 * ViewHolder. When the viewer is the author and a request has status 2, the row shows agree and
 * ignore buttons. mClick hides them, sends the decision through ParseJson.agreeOrRejectUncover
 * with the row position, and marks the entity 3 or 4 at once. The reply reaches handler, which
 * rewrites the row's description or shows a failure toast. Tapping the head or the photo looks the
 * user up on a worker thread and then opens another activity, with lookup failures reported
 * through handlerUserInfoError.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UncoverRequestAdapter extends BaseAdapter {
	/**
	 * Shared by every getView call and reassigned at the start of each one, so it only ever refers
	 * to the holder of the row currently being bound.
	 */
	private ViewHolder viewHolder;
	private Activity activity;
	private RequestQueue mQueue;
	private ArrayList<RequestEntity> dataRequest;
	private ImageLoader imageLoader;
	private boolean isAuthor;
	private boolean hasStatusID;
	private ListView lv;
	/**
	 * One listener instance serves both buttons of every row; it finds the row from the position
	 * tag that getView sets on each button.
	 */
	private mClick click = new mClick();

	private final static int SEPARATOR = 1;
	private final static int NEW_REQUEST = 0;
	private final static int OLD_REQUEST = 2;

	public UncoverRequestAdapter(Activity activity, RequestQueue mQueue,
			ArrayList<RequestEntity> dataRequest, boolean isAuthor,
			boolean hasStatusID, ListView lv) {
		this.activity = activity;
		this.mQueue = mQueue;
		this.dataRequest = dataRequest;
		this.isAuthor = isAuthor;
		this.hasStatusID = hasStatusID;
		this.lv = lv;
		imageLoader = new ImageLoader(this.mQueue, new BitmapCache());
	}

	class mClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag holds the adapter position, and subtracting the first visible position gives
			// the child index inside the ListView: position 12 with first visible 10 is child 2.
			// Hiding the buttons right away means the row no longer offers the choice.
			final int position = (Integer) v.getTag();
			lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(
					R.id.layoutBtn)
					.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.btnAgree:
				MobclickAgent.onEvent(activity, "agree");
				ParseJson.agreeOrRejectUncover(activity, mQueue, dataRequest
						.get(position).getID(), true, handler, position);
				// The status is changed locally before the server replies, so a later rebind of
				// this row draws the agreed state without buttons.
				dataRequest.get(position).setStatus(3);
				break;
			case R.id.btnIgnore:
				MobclickAgent.onEvent(activity, "reject");
				ParseJson.agreeOrRejectUncover(activity, mQueue, dataRequest
						.get(position).getID(), false, handler, position);
				dataRequest.get(position).setStatus(4);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int getCount() {
		return dataRequest.size();
	}

	@Override
	public RequestEntity getItem(int position) {
		return dataRequest.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated with a null parent and its view lookups are cached in a
		// ViewHolder kept as the view's tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_uncover_request, null);
			viewHolder = new ViewHolder();
			viewHolder.btnAgree = (Button) convertView
					.findViewById(R.id.btnAgree);
			viewHolder.btnIgnore = (Button) convertView
					.findViewById(R.id.btnIgnore);
			viewHolder.ivHead = (ImageView) convertView
					.findViewById(R.id.ivHead);
			viewHolder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.ivPhoto);
			viewHolder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
			viewHolder.tvDescription = (TextView) convertView
					.findViewById(R.id.tvDescription);
			viewHolder.layoutBtn = (LinearLayout) convertView
					.findViewById(R.id.layoutBtn);
			viewHolder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 状态：2、待我审阅 3、已同意 4、已忽略
		if (isAuthor && dataRequest.get(position).getStatus() == 2) {
			// Only the author sees the buttons, and only for status 2. For an author's row whose
			// status is not 2, 3 or 4, no branch runs, so the button bar and text keep whatever
			// the recycled view last showed.
			viewHolder.layoutBtn.setVisibility(View.VISIBLE);
			viewHolder.tvDescription.setText(activity
					.getString(R.string.get_request));
		} else if (isAuthor && dataRequest.get(position).getStatus() == 3) {

			viewHolder.layoutBtn.setVisibility(View.GONE);
			viewHolder.tvDescription.setText(activity
					.getString(R.string.has_agreed));
		} else if (isAuthor && dataRequest.get(position).getStatus() == 4) {

			viewHolder.layoutBtn.setVisibility(View.GONE);
			viewHolder.tvDescription.setText(activity
					.getString(R.string.has_reject));
		} else if (!isAuthor) {
			viewHolder.layoutBtn.setVisibility(View.GONE);
			viewHolder.tvDescription.setText(activity
					.getString(R.string.get_request));
		}
		// Tags are reset on every bind; a recycled button would otherwise still carry the position
		// of the row it was last bound to.
		viewHolder.btnAgree.setOnClickListener(click);
		viewHolder.btnIgnore.setOnClickListener(click);
		viewHolder.btnAgree.setTag(position);
		viewHolder.btnIgnore.setTag(position);

		// The photo is loaded only when hasStatusID is false and a URL exists. Otherwise ivPhoto
		// keeps the image and click listener of the recycled row. The URL gets a suffix from
		// Tools.get7NImageSuffix for a 40dp size converted to pixels.
		if (!hasStatusID && getItem(position).getRequestImgUrl() != null) {
			viewHolder.ivPhoto.setTag(position);
			ImageLoader.ImageListener listenerPhoto = ImageLoader.getImageListener(
					viewHolder.ivPhoto, R.drawable.default_notification_imgage,
					R.drawable.default_notification_imgage, position);
			imageLoader.get(getItem(position).getRequestImgUrl()
					+ Tools.get7NImageSuffix(Tools.dip2px(activity, 40)),
					listenerPhoto);
			viewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int position = (Integer) v.getTag();
					// getUserByID runs off the main thread, and startActivity is called from that
					// worker thread. A failed lookup is posted to handlerUserInfoError so the
					// toast runs on the handler's thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean getUserOK = ParseJson.getUserByID(
									dataRequest.get(position).getUserID(),
									Tools.getUserID());
							if (getUserOK) {
								activity.startActivity(new Intent()
										.setClass(
												activity,
												PhotoDetailAndCommentActivity.class)
										.putExtra("photoID",
												getItem(position).getPhotoID())
										.putExtra("statusID",
												getItem(position).getPhotoID()));
							} else {
								handlerUserInfoError.sendEmptyMessage(0);
							}
						}
					}).start();

				}
			});
		}

		viewHolder.ivHead.setTag(position);
		ImageLoader.ImageListener listenerHead = ImageLoader.getImageListener(
				viewHolder.ivHead, R.drawable.default_head,
				R.drawable.default_head, position);
		imageLoader.get(getItem(position).getHeadUrl()
				+ Tools.get7NImageSuffix(Tools.dip2px(activity, 40)),
				listenerHead);
		viewHolder.tvNick.setText(getItem(position).getNick());
		// userType 1 and 2 pick a badge. Any other value hides it, which also clears a badge left
		// over from a recycled row.
		if (dataRequest.get(position).getUserType() == 1) {
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_g);
		} else if (dataRequest.get(position).getUserType() == 2) {
			viewHolder.ivMark.setVisibility(View.VISIBLE);
			viewHolder.ivMark.setImageResource(R.drawable.mark_hot);
		} else {
			viewHolder.ivMark.setVisibility(View.GONE);
		}

		viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean getUserOK = ParseJson.getUserByID(
								dataRequest.get(position).getUserID(),
								Tools.getUserID());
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

		return convertView;
	}

	/**
	 * Returning false lets the Handler fall through to its own handleMessage, which is empty for a
	 * plain Handler.
	 */
	private Handler.Callback callbackUserInfoError = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(activity, R.string.get_user_info_faile,
					Toast.LENGTH_SHORT).show();
			return false;
		}
	};
	private Handler handlerUserInfoError = new Handler(callbackUserInfoError);

	/**
	 * Created during field initialization, so it is bound to the thread that constructs the
	 * adapter. It reads what == 1 as success, arg1 as the adapter position and arg2 as the action,
	 * 0 for agree and 1 for ignore.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				try {// 对应的行可能已不在屏幕上，此时子view为空
					if (msg.arg2 == 0) {// 成功执行同意动作
						((TextView) lv
								.getChildAt(
										msg.arg1 - lv.getFirstVisiblePosition())
								.findViewById(R.id.tvDescription))
								.setText(activity
										.getString(R.string.has_agreed));
					} else if (msg.arg2 == 1) {// 成功执行忽略动作
						((TextView) lv
								.getChildAt(
										msg.arg1 - lv.getFirstVisiblePosition())
								.findViewById(R.id.tvDescription))
								.setText(activity
										.getString(R.string.has_reject));
					}
				} catch (NullPointerException e) {
				}

			} else {
				// Any what other than 1 only shows this toast; the status already set in mClick
				// stays as it is.
				Toast.makeText(activity, R.string.operation_failure_retry,
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * Caches the row's child views so rebinding skips findViewById.
	 */
	private class ViewHolder {
		private TextView tvNick, tvDescription;
		private Button btnAgree, btnIgnore;
		private ImageView ivHead, ivPhoto, ivMark;
		private LinearLayout layoutBtn;
	}

}
