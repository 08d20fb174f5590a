/*
 * Shows a list of uncover requests for one status, with older pages loaded by scrolling and, for
 * the author, one-tap agree or reject of every pending request. Each load runs
 * ParseJson.getUncoverRequest on a new thread and then sends an empty message to handler, which
 * rebuilds the list, footer and empty-state views on the main thread. The getOld, isEnd and
 * getOldFinish flags are shared between the UI thread and the loader thread. getOld picks between
 * replacing the list and appending a page, and getOldFinish blocks a new load until handler has
 * finished the previous one.
 */
package com.calridex.facecover.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.UncoverRequestAdapter;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class UncoverRequestActivity extends Activity {

	private ListView lv;
	private UncoverRequestAdapter adapter;

	private ImageView tvEdit, tvCancel;

	private RelativeLayout btnAllAgree,btnAllReject,layoutOnekey;

	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private TextView tvError;
	private ImageView ivNoInternet;
	private CustomApplication app;

	// 获取半露脸的数据
	private ArrayList<RequestEntity> data, dataRequest;
	private boolean isAuthor = false;
	private View footer;

	/**
	 * Request extra naming the status; a non-empty value switches on a flag passed to the adapter,
	 * and the value is sent with every page request.
	 */
	private String statusID;

	// 是否获取了原数据
	private boolean getOld = false, isMy = false, getOldFinish = true,
			isEnd = false;

	// 是否处于编辑状态
	private boolean isEdit = false;
	
	/**
	 * Time cursor passed to getUncoverRequest when an older page is fetched by scrolling.
	 */
	public static String next = "";

	private mClick mClick = new mClick();

	/**
	 * Handles the author's edit controls: entering and leaving edit mode, and the two one-key
	 * buttons.
	 */
	class mClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btnAgreeOnekey:
				// The server call is made, and then every request with status 2 is set to 3
				// locally, so the list changes before any reply. Reject below does the same with
				// status 4.
				ParseJson.allAgreeOrRejectUncover(UncoverRequestActivity.this,
						app.getmQueue(), true, handler);
				for (RequestEntity request : dataRequest) {
					if (request.getStatus() == 2) {
						request.setStatus(3);
						adapter.notifyDataSetChanged();
					}
				}
				hideEdit();
				break;
			case R.id.btnRejectOnekey:
				ParseJson.allAgreeOrRejectUncover(UncoverRequestActivity.this,
						app.getmQueue(), false, handler);
				for (RequestEntity request : dataRequest) {
					if (request.getStatus() == 2) {
						request.setStatus(4);
						adapter.notifyDataSetChanged();
					}
				}
				hideEdit();
				break;
			case R.id.tvBlacklist:
				// 编辑状态则不管
				if (!isEdit) {
					showEdit();
				}
				break;
			case R.id.tvCancel:
				if (isEdit) {
					hideEdit();
				}
				break;
			}
		}
	}

	/**
	 * Runs on the main thread after each load. It decides between the list and the empty view,
	 * whether the loading footer is shown, and whether the author gets the edit button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);

			// 如果未加载到最后，先加入脚view
			if (!isEnd && (lv.getFooterViewsCount() <= 0)) {
				lv.addFooterView(footer);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// When a page was appended, the adapter already holds dataRequest, so it only needs a
			// refresh. A full reload replaced dataRequest with a new list, so a new adapter must
			// be built around it.
			if (dataRequest != null && dataRequest.size() > 0) {
				if (getOld) {
					if (adapter != null && data != null && data.size() > 0) {
						adapter.notifyDataSetChanged();
					}
				} else {
					adapter = new UncoverRequestAdapter(
							UncoverRequestActivity.this, app.getmQueue(),
							dataRequest, isAuthor, (statusID != null)
									&& (!statusID.equals("")), lv);
					lv.setAdapter(adapter);
				}
			} else {
				// An empty or null result falls through to here: the refresh area is shown with
				// the no-person image and the list is hidden.
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}

			// 如果是作者，则显示编辑选项
			if (isAuthor && (dataRequest != null)) {
				// The edit button is only made visible here, when at least one request has status
				// 2, which the code comments call pending.
				for (int i = 0; i < dataRequest.size(); i++) {
					if (dataRequest.get(i).getStatus() == 2) {
						// 当有条目待处理时，显示编辑选项
						tvEdit.setVisibility(View.VISIBLE);

					}
				}
			}
			// 如果已经加载到最后，或者总共加载的个数不到20，则直接移除脚view
			if (isEnd || dataRequest == null || dataRequest.size() < 20) {
				// Fewer than 20 items in total means there is no further page. For example, a
				// first load of 12 drops the footer, while a load of exactly 20 keeps it until an
				// empty page sets isEnd.
				lv.removeFooterView(footer);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// Re-enables getUncoverData. It is set only here, so a load that never reaches this
			// message blocks all later loads.
			getOldFinish = true;
		};
	};

	/**
	 * Shown when the profile lookup after an item click fails; it reaches the main thread through
	 * handlerUserInfoError.
	 */
	private Handler.Callback callbackUserInfoError = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(UncoverRequestActivity.this,
					R.string.get_user_info_faile, Toast.LENGTH_SHORT).show();
			return false;
		}
	};

	private Handler handlerUserInfoError = new Handler(callbackUserInfoError);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_refresh);
		Tools.initTItle(this, R.string.request_uncover);
		app = (CustomApplication) getApplication();

		isAuthor = getIntent().getBooleanExtra("isAuthor", false);
		statusID = getIntent().getStringExtra("statusID");
		initView();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.listview);
		lv.setSelector(new ColorDrawable(0));
		footer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.foot_refresh, null, false);
		// The footer is added before any adapter is set, and handler adds it again if it was
		// removed while more pages may remain.
		lv.addFooterView(footer);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row, usually the footer, is on screen. getOldFinish is
				// cleared after the call because getUncoverData checks it first; later scroll
				// events are then ignored until handler sets it back.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)) {

					if ((dataRequest != null) && dataRequest.size() > 0
							&& !isEnd) {

						getOld = true;
						getUncoverData(next);
						// 取原数据结束后，设置为true
						getOldFinish = false;

					}
				}
			}
		});

		if (!isAuthor) {
			// Only readers can open a requester's profile; the author's rows use the adapter for
			// their actions.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					System.out.println("click");
					new Thread(new Runnable() {

						@Override
						public void run() {
							boolean getUserOK = false;
							// Clicking the footer gives a position equal to dataRequest.size():
							// with 20 items the footer is position 20, so no lookup is made and
							// the error toast is shown.
							if (position < dataRequest.size()) {
								getUserOK = ParseJson.getUserByID(
										dataRequest.get(position).getUserID(),
										Tools.getUserID());
							}

							if (getUserOK) {
								// startActivity is called from the worker thread once the user
								// lookup has succeeded.
								startActivity(new Intent().setClass(
										UncoverRequestActivity.this,
										MySpaceActivity.class));
							} else {
								handlerUserInfoError.sendEmptyMessage(0);
							}

						}
					}).start();
				}
			});
		}
		layoutRefresh = (RelativeLayout) findViewById(R.id.layoutRefresh);
		layoutRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A manual retry always does a full reload from the current time rather than
				// appending a page.
				getOld = false;
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.GONE);
				getUncoverData(System.currentTimeMillis() + "");
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvError = (TextView) findViewById(R.id.tvError);
		ivNoInternet = (ImageView) findViewById(R.id.ivNoInternet);
		ivNoInternet.setImageResource(R.drawable.noperson);

		tvEdit = (ImageView) findViewById(R.id.tvBlacklist);
		tvCancel = (ImageView) findViewById(R.id.tvCancel);
		layoutOnekey = (RelativeLayout) findViewById(R.id.layoutOnekey);
		btnAllAgree = (RelativeLayout) findViewById(R.id.btnAgreeOnekey);
		btnAllReject = (RelativeLayout) findViewById(R.id.btnRejectOnekey);

		// 默认不显示
		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvError.setVisibility(View.GONE);
		ivNoInternet.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);

		tvEdit.setBackgroundResource(R.drawable.btn_agree_edit_selector);
		tvEdit.setOnClickListener(mClick);
		tvCancel.setOnClickListener(mClick);
		btnAllAgree.setOnClickListener(mClick);
		btnAllReject.setOnClickListener(mClick);
	}

	// 获取半露脸的数据
	private void getUncoverData(final String time) {
		// Skips the call while a previous load has not yet been finished by handler.
		if (getOldFinish) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Cleared on every load, so a full reload lets scrolling fetch older pages
					// again.
					isEnd = false;
					if (getOld) {
						data = ParseJson.getUncoverRequest(
								UncoverRequestActivity.this, statusID,
								time);
						if ((data != null) && data.size() > 0) {
							final ArrayList<RequestEntity> page = data;
							// The page is appended through handler because the adapter's list may
							// only change on the main thread. This post is queued before the empty
							// message below, so the list is already extended when handleMessage
							// runs.
							handler.post(new Runnable() {
								@Override
								public void run() {
									dataRequest.addAll(page);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							});
						} else {
							// An empty or null page marks the end, and handler then removes the
							// footer.
							isEnd = true;
						}
					} else {
						// A full reload replaces the list object, so handler builds a new adapter
						// for it.
						dataRequest = ParseJson.getUncoverRequest(
								UncoverRequestActivity.this, statusID,
								time);
					}

					handler.sendEmptyMessage(0);
				}
			}).start();

		}

	}

	private void showEdit() {
		Animation animationin = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in2);

		Tools.initTItle(this, R.string.edit);
		layoutOnekey.setVisibility(View.VISIBLE);
		layoutOnekey.startAnimation(animationin);
		tvEdit.setVisibility(View.GONE);
		tvCancel.setVisibility(View.VISIBLE);
		isEdit = true;
	}

	private void hideEdit() {
		Animation animationout = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_out2);
		Tools.initTItle(this, R.string.request_uncover);

		// 收到一键回答请求之后，隐藏
		tvEdit.setVisibility(View.VISIBLE);
		tvCancel.setVisibility(View.GONE);
		layoutOnekey.startAnimation(animationout);
		// layoutOnekey is hidden only after the exit animation ends, so the slide-out stays
		// visible; the buttons can still be tapped until then.
		animationout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layoutOnekey.setVisibility(View.GONE);
			}
		});
		isEdit = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ParseJson.resetNotification(this, app.getmQueue(), 1, null);
		// Every return to the screen clears the unread count for this notification type and
		// reloads from the first page.
		getOld = false;
		getUncoverData(System.currentTimeMillis() + "");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
