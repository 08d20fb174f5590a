/*
 * Lists the requests made on one status in a paged grid, showing the request count in the toolbar
 * and the agreed count in a header, with an empty-state text while the list is empty. It follows
 * the same path as the author screen: onCreate reads the status id and calls loadStatus, a worker
 * fetches the status and a page, and a main-thread callback appends the page and builds the
 * adapter once. It has no bulk buttons, builds the adapter with false and -1, and sends message
 * code 1 when a page fetch returns null and 0 otherwise. Only code 0 with an empty page stops
 * paging, so a failed page fetch lets a later scroll try again.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.UncoverRequestGridAdapter;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.entity.StatusEntityForRequest;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.view.FooterGridView;

import java.util.ArrayList;

public class UncoverRequestGridActivity extends BaseActivity {
	private FooterGridView gridView;
	private Toolbar toolbar;
	private UncoverRequestGridAdapter adapter;
	/** 请求列表的时间标记 */
	public static String requestTag = "0";
	/**
	 * Set by the handler only for an empty page with code 0; the retry layout does not clear it.
	 */
	private boolean noMoreData = false;
	/** 是否有请求正在加载 */
	private boolean loading = false;
	private ArrayList<RequestEntity> requests;
	/** 临时保存新增的请求 */
	private ArrayList<RequestEntity> newRequests;
	private String statusId;
	private StatusEntityForRequest statusEntity;
	private View footerView;
	private RelativeLayout refreshLayout;
	private ProgressBar progressBar;
	private LinearLayout noInternetLayout;
	private TextView successCountView,noSuccessView;
	/**
	 * Runs on the main thread for each finished fetch and clears loading before anything else.
	 */
	private Handler.Callback messageCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			loading = false;
			if (newRequests == null || newRequests.size() <= 0) {
				// The |= keeps the flag set once true. Example: a failed fetch sends code 1 with
				// an empty page, the footer hides and noMoreData stays false.
				noMoreData |= msg.what == 0;
				footerView.setVisibility(View.GONE);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// Hides the empty-state text so it is not shown together with the retry layout.
			if (statusEntity == null) {
				refreshLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				noInternetLayout.setVisibility(View.VISIBLE);
				noSuccessView.setVisibility(View.GONE);
			} else {
				if (newRequests != null && newRequests.size() > 0) {
					requests.addAll(newRequests);
				}
				refreshLayout.setVisibility(View.GONE);

				// Replaces the title set in onCreate with the request count once a status is
				// known.
				toolbar.setTitle(getString(R.string.request_count, statusEntity.getRequestCount()));

				// A missing countDetail shows 0 instead of leaving the previous text.
				if(statusEntity.getCountDetail() == null){
					successCountView.setText(getString(R.string.request_success, 0));
				} else{
					successCountView.setText(getString(R.string.request_success,
							statusEntity.getCountDetail().getAgree()));
				}

				// The adapter is created only after the first non-empty page; until then the empty
				// text shows and the scroll listener finds adapter null.
				if (requests.size() <= 0) {
					noSuccessView.setVisibility(View.VISIBLE);
				} else {
					noSuccessView.setVisibility(View.GONE);

					if (adapter == null) {
						// Built with false and -1, unlike the author screen, which passes true and
						// the pending request count.
						adapter = new UncoverRequestGridAdapter(
								UncoverRequestGridActivity.this, requests,false,
								-1);
						gridView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
			return false;
		}
	};
	/**
	 * Bound to the main thread's looper through the field initializer, so the callback can update
	 * views.
	 */
	private Handler uiHandler = new Handler(messageCallback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this,R.color.default_color);
		setContentView(R.layout.activity_pull_to_refresh_for_gridview_for_uncover_request);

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
				UncoverRequestGridActivity.this.finish();
			}
		});

		Intent intent = getIntent();
		statusId = intent.getStringExtra("statusID");

		requests = new ArrayList<RequestEntity>();
		// Reused for each page; loadRequests clears and refills it before the handler copies it.
		newRequests = new ArrayList<RequestEntity>();
		// Paging starts from this time tag; getRequestList moves it on to the next page's.
		requestTag = System.currentTimeMillis() + "";

		initViews();

		loadStatus();
	}

	private void initViews() {
		gridView = (FooterGridView) findViewById(R.id.gridView);
		footerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.foot_refresh, null, false);
		gridView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Set to first visible plus visible count; with 12 requests, first visible 6 and 6
			// visible gives 12, so an idle stop starts a load.
			private int lastVisibleItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (requests != null && lastVisibleItem >= requests.size()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!noMoreData && !loading) {
						// Set before the worker starts so only one page fetch runs at a time.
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
		noInternetLayout.setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					refreshLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					noInternetLayout.setVisibility(View.GONE);
					noSuccessView.setVisibility(View.GONE);

					// Fetches the status again and continues paging from the current requestTag;
					// requests already shown are kept.
					loadStatus();
				}
			}
		);

		// Bound after the retry listener above refers to it, which is fine because that listener
		// runs only on a later click.
		noSuccessView = (TextView) findViewById(R.id.tvNoSuccess);
		successCountView = (TextView) findViewById(R.id.tvRequestSuccessCount);
		successCountView.setText(getString(R.string.request_success, "0"));
	}

	private void loadStatus() {
		// Keeps scroll loads from starting until this first fetch reports back.
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The status is fetched before the page on the same worker, so one message reports
				// both.
				statusEntity = ParseJson.getStatusForRequest(statusId);
				loadRequests();
			}
		}).start();
	}

	/** 加载新请求 */
	private void loadRequests() {
		// Cleared first, so a null result reaches the handler as an empty page; the message code
		// tells a failed load from the end of data.
		newRequests.clear();
		ArrayList<RequestEntity> moreRequests = ParseJson.getRequestList(this, statusId, requestTag, "3", 1);
		if(moreRequests != null){
			newRequests.addAll(moreRequests);
		}
		uiHandler.sendEmptyMessage(moreRequests != null ? 0 : 1);
	}

}
