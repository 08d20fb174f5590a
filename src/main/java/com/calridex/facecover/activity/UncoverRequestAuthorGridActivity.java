/*
 * Shows the author of one status the requests made on it, in a paged grid under a header with the
 * status's counts, description and image. onCreate reads the status id, resets the shared time tag
 * and calls loadStatus, which on a worker thread fetches the status and then the first page of
 * requests and posts one message to uiHandler. The callback runs on the main thread: it appends
 * the page, refills the header and builds the adapter once. Scrolling to the end while idle
 * fetches the next page through the same loadRequests path, with loading and noMoreData deciding
 * whether a fetch may start. The agree-all and reject-all buttons send one server call and then
 * relabel the waiting requests in place.
 */
package com.calridex.facecover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.UncoverRequestGridAdapter;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.entity.StatusEntityForRequest;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;
import com.calridex.facecover.view.FooterGridView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 看请求页面，作者角度
 */
public class UncoverRequestAuthorGridActivity extends BaseActivity {
	private FooterGridView gridView;
	private Toolbar toolbar;
	private UncoverRequestGridAdapter adapter;
	/** 请求列表的时间标记 */
	public static String requestTag = "0";
	/**
	 * Set once an empty page arrives and cleared on retry, so scrolling to the bottom stops starting
	 * new loads.
	 */
	private boolean noMoreData = false;
	/** True while a worker thread is fetching, so only one load runs at a time. */
	private boolean loading = false;
	/**
	 * Every page shown so far; the adapter holds this same list, so appended pages appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<RequestEntity> requests;
	/** 临时保存新增的请求 */
	private ArrayList<RequestEntity> newRequests;
	private RelativeLayout agreeAllButton, rejectAllButton;
	private CustomApplication app;
	private String statusId;
	private ImageView photoView;
	private TextView requestCountView, successCountView, descriptionView;
	private StatusEntityForRequest statusEntity;
	private View footerView;
	private RelativeLayout titleStatusLayout, refreshLayout;
	private ProgressBar progressBar;
	private LinearLayout noInternetLayout;
	/**
	 * Handles the single message sent after each fetch, whether it came from loadStatus or from
	 * the scroll listener; loading is cleared first so the next scroll can fetch again.
	 */
	private Handler.Callback messageCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			loading = false;
			// loadRequests clears newRequests before fetching, so a null result from
			// getRequestList also arrives here as an empty page and ends paging until a retry.
			if (newRequests == null || newRequests.size() <= 0) {
				noMoreData = true;
				footerView.setVisibility(View.GONE);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// A null status shows the retry layout, and the fetched page is not appended; its
			// click clears noMoreData and calls loadStatus again.
			if (statusEntity == null) {
				refreshLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				noInternetLayout.setVisibility(View.VISIBLE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				if (newRequests != null && newRequests.size() > 0) {
					requests.addAll(newRequests);
				}
				// The header is refilled on every message, but statusEntity is fetched again only
				// by loadStatus, so later pages show the same counts.
				requestCountView.setText(getString(
						R.string.request_count, statusEntity.getRequestCount()));

				if (statusEntity.getCountDetail() != null) {
					successCountView.setText(getString(
							R.string.request_success, statusEntity.getCountDetail()
									.getAgree()));
				}

				descriptionView.setText(statusEntity.getDescription());

				// The image URL is the status's present value with the suffix from
				// Tools.get7NImageSuffix(80) appended; the same drawable serves as placeholder and
				// on error.
				Glide.with(getApplicationContext())
						.load(statusEntity.getPresent() + Tools.get7NImageSuffix(80))
						.fitCenter().crossFade().placeholder(R.drawable.default_notification_imgage)
						.error(R.drawable.default_notification_imgage)
						.into(photoView);

				// The adapter is built only once countDetail exists, taking its request count; if
				// it is null the grid stays without an adapter and each later message tries again.
				if (adapter == null) {
					if (statusEntity.getCountDetail() != null) {
						adapter = new UncoverRequestGridAdapter(
								UncoverRequestAuthorGridActivity.this, requests,
								true, statusEntity.getCountDetail().getRequest());
						gridView.setAdapter(adapter);
					}
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			return false;
		}
	};
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread, which lets the callback touch views.
	 */
	private Handler uiHandler = new Handler(messageCallback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this,R.color.default_color);
		setContentView(R.layout.activity_pull_to_refresh_for_gridview_for_uncover_request_author);

		app = (CustomApplication) getApplication();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setVisibility(View.VISIBLE);
		toolbar.setTitle(R.string.request_uncover);
		setSupportActionBar(toolbar);

		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				UncoverRequestAuthorGridActivity.this.finish();
			}
		});

		Intent intent = getIntent();
		statusId = intent.getStringExtra("statusID");

		requests = new ArrayList<RequestEntity>();
		// Reused for every page: loadRequests empties and refills it on the worker thread, and the
		// handler copies it into requests.
		newRequests = new ArrayList<RequestEntity>();
		// Paging starts from this time tag; getRequestList moves it on to the next page's.
		requestTag = System.currentTimeMillis() + "";

		// Views must be bound before loadStatus starts, since the handler callback uses the footer
		// and header views.
		initViews();

		loadStatus();
	}

	private void initViews() {
		gridView = (FooterGridView) findViewById(R.id.gridView);
		footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null, false);
		gridView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// One past the last visible position. Example: first visible 14 with 6 visible gives
			// 20, which reaches requests.size() of 20 and allows a load once scrolling stops.
			private int lastVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (requests != null && lastVisibleItem >= requests.size()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!noMoreData && !loading) {
						// Set on the main thread before the worker starts, so a second idle event
						// arriving before the result cannot start another fetch.
						loading = true;
						// 显示尾部 footerView
						footerView.setVisibility(View.VISIBLE);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						new Thread(new Runnable() {

							@Override
							public void run() {
								loadRequests();
							}
						}).start();
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount;
			}
		});

		refreshLayout = (RelativeLayout) findViewById(R.id.layoutRefresh);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		noInternetLayout = (LinearLayout) findViewById(R.id.layoutNoInternet);
		// The retry keeps the requests already shown and continues from the current requestTag
		// rather than starting over.
		noInternetLayout.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					noInternetLayout.setVisibility(View.GONE);

					noMoreData = false;
					loadStatus();
				}
			}
		);

		titleStatusLayout = (RelativeLayout) findViewById(R.id.titleStatus);
		titleStatusLayout.setOnClickListener(clickListener);

		successCountView = (TextView) findViewById(R.id.tvRequestSuccessCount);
		successCountView.setText(getString(R.string.request_success, "0"));

		requestCountView = (TextView) findViewById(R.id.tvRequestCount);
		requestCountView.setText(getString(R.string.request_count, "0"));

		descriptionView = (TextView) findViewById(R.id.tvDescriptionRequest);

		photoView = (ImageView) findViewById(R.id.ivPhotoRequest);

		rejectAllButton = (RelativeLayout) findViewById(R.id.btnRejectOnekey);
		agreeAllButton = (RelativeLayout) findViewById(R.id.btnAgreeOnekey);
		rejectAllButton.setOnClickListener(clickListener);
		agreeAllButton.setOnClickListener(clickListener);
	}

	private void loadStatus() {
		// Blocks scroll loads until the first status-and-page fetch has reported back.
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Status and first page are fetched in sequence on one worker, so the single
				// message that follows sees both.
				statusEntity = ParseJson.getStatusForRequest(statusId);
				loadRequests();
			}
		}).start();
	}

	/** 加载新请求 */
	private void loadRequests() {
		// Runs on a worker thread; the handler reads newRequests once the message arrives.
		newRequests.clear();
		ArrayList<RequestEntity> moreRequests = ParseJson.getRequestList(this, statusId,
				requestTag, "", 2);
		if (moreRequests != null) {
			newRequests.addAll(moreRequests);
		}
		uiHandler.sendEmptyMessage(0);
	}

	/**
	 * One listener shared by the three clickable views, dispatching on view id.
	 */
	private class HLClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnAgreeOnekey: // 点击选“全部同意”按钮
					// 友盟统计
					MobclickAgent.onEvent(UncoverRequestAuthorGridActivity.this,
							"all_agree");
					// talkingdata 统计--所有同意
					TCAgent.onEvent(UncoverRequestAuthorGridActivity.this, "all_agree");
					if (requests == null)
						return;
					// The server call is made only when the status and its id are known; the local
					// relabelling below runs either way.
					if (statusEntity != null && statusEntity.getID() != null) {
						ParseJson.handleAllRequests(UncoverRequestAuthorGridActivity.this, statusEntity.getID(),
								Tools.getUserToken(), true, null);
					}
					for (RequestEntity requestEntity : requests) {
						// 等待中的请求改为已同意
						if (requestEntity.getStatus() == 2) {
							requestEntity
									.setStatus(3);
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					// Sets the status's pending request count to zero to match the relabelled
					// list.
					if (statusEntity != null && statusEntity.getCountDetail() != null)
						statusEntity.getCountDetail().setRequest(0);
					// Result code 1 with an empty intent goes back to the caller when this screen
					// finishes.
					setResult(1, new Intent());
					break;
				case R.id.btnRejectOnekey: // 点击选“全部拒绝”按钮
					MobclickAgent.onEvent(UncoverRequestAuthorGridActivity.this,
							"all_reject");
					// talkingdata 统计--所有拒绝
					TCAgent.onEvent(UncoverRequestAuthorGridActivity.this, "all_reject");
					if (requests == null)
						return;
					if (statusEntity != null && statusEntity.getID() != null) {
						ParseJson.handleAllRequests(UncoverRequestAuthorGridActivity.this, statusEntity.getID(),
								Tools.getUserToken(), false, null);
					}
					for (RequestEntity requestEntity : requests) {
						// 等待中的请求改为已拒绝
						if (requestEntity.getStatus() == 2) {
							requestEntity
									.setStatus(4);
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					if (statusEntity != null && statusEntity.getCountDetail() != null)
						statusEntity.getCountDetail().setRequest(0);
					setResult(1, new Intent());
					break;
				case R.id.titleStatus: // 点击状态标题
					// Opens the detail page of the status this screen was started for.
					Utils.openDetailPage(UncoverRequestAuthorGridActivity.this, statusId);
					break;
			}
		}
	}

	private HLClick clickListener = new HLClick();
}
