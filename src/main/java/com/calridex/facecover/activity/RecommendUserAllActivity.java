/*
 * Lists recommended users in pages of 20, loading the first page on every resume and older pages
 * when the list is scrolled to its end. Requests run on plain threads that write the shared fields
 * recommendEntities, oldEntities and isEnd, then signal the main-thread handler. The handler
 * switches between the list and an empty-state panel and adds or removes the loading footer.
 * Tapping a row looks the user up in the background and opens MySpaceActivity on success or shows
 * a toast on failure. getOld, getOldFinish and isEnd coordinate the scroll listener, the fetch
 * method and the handler so that one older-page load runs at a time.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.calridex.facecover.adapter.RecommendUserAllAdapter;
import com.calridex.facecover.entity.RecommendUserEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

public class RecommendUserAllActivity extends Activity {
	private ListView lv;
	private View footer;
	private ArrayList<RecommendUserEntity> recommendEntities;
	/**
	 * Last older page fetched; the handler reads it to decide whether to refresh the adapter.
	 */
	private ArrayList<RecommendUserEntity> oldEntities;
	private RecommendUserAllAdapter adapter;

	public static String next = "";

	/**
	 * getOld picks the mode the next fetch thread reads, getOldFinish is false while an older-page
	 * load is pending, and isEnd marks an empty older page.
	 */
	private boolean getOld = false;
	private boolean getOldFinish = true;
	private boolean isEnd = false;
	
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private TextView tvError;
	private ImageView ivNoInternet;
	
	private CustomApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_refresh);
		Tools.initTItle(RecommendUserAllActivity.this, R.string.recommend);
		
		app = (CustomApplication) getApplication();
		
		initView();

	}

	private void initView() {
		lv = (ListView) findViewById(R.id.listview);
		lv.setSelector(new ColorDrawable(0));

		footer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null, false);
		lv.addFooterView(footer);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row, counting the footer, is visible; paging starts only once a
				// non-empty list exists and the end has not been reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (recommendEntities != null && recommendEntities.size() > 0 && !isEnd) {
						getOld = true;
						// Older pages are requested from RecommendUserEntity.next rather than the
						// current time. getOldFinish is cleared afterwards, which still happens
						// before the handler can run because both are on the main thread.
						getRecommendData(RecommendUserEntity.next);
						getOldFinish = false;
					}
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A click on the footer has a position equal to the list size, e.g. position 20
				// with 20 users, and is ignored here.
				if (recommendEntities == null || position >= recommendEntities.size()) {
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The lookup blocks, so it runs off the main thread; on success
						// MySpaceActivity is started straight from this thread, and on failure the
						// error handler shows a toast.
						boolean getUserOK = ParseJson.getUserByID(recommendEntities.get(position).getID(), Tools.getUserID());
						if (getUserOK) {
							startActivity(new Intent().setClass(RecommendUserAllActivity.this, MySpaceActivity.class));
						} else {
							handlerUserInfoError.sendEmptyMessage(0);
						}
					}
				}).start();
			}
		});

		layoutRefresh = (RelativeLayout) findViewById(R.id.layoutRefresh);
		layoutRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the empty-state panel: a fresh load from the current time, with the
				// spinner shown.
				getOld = false;
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.GONE);
				getRecommendData(System.currentTimeMillis());
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvError = (TextView) findViewById(R.id.tvError);
		ivNoInternet = (ImageView) findViewById(R.id.ivNoInternet);
		ivNoInternet.setImageResource(R.drawable.nopic2);
		
		// Initial loading state until the first result arrives.
		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvError.setVisibility(View.GONE);
		ivNoInternet.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
	}

	/**
	 * Runs on the main thread because its Handler is created with the activity; returning false
	 * leaves the message to the plain Handler's default handling.
	 */
	private Handler.Callback callbackUserInfoError = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(RecommendUserAllActivity.this, R.string.get_user_info_faile, Toast.LENGTH_SHORT).show();
			return false;
		}
	};
	private Handler handlerUserInfoError = new Handler(callbackUserInfoError);

	private void getRecommendData(final long time) {
		// Skipped entirely while an older-page load is pending.
		if (getOldFinish) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// getOld is read here, when the thread runs, not when the request was made.
					isEnd = false;
					if (getOld) {
						oldEntities = ParseJson.getRecommendUser(time, 20);

						if (oldEntities != null && oldEntities.size() > 0) {
							final ArrayList<RecommendUserEntity> fetched = oldEntities;
							// The append is posted before the empty message below on the same
							// handler, so it runs on the main thread and reaches the list before
							// handleMessage looks at it.
							handler.post(new Runnable() {
								@Override
								public void run() {
									recommendEntities.addAll(fetched);
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							});
						} else {
							// An empty or null older page ends paging; nothing is appended.
							isEnd = true;
						}
					} else {
						// A fresh load replaces the list from this background thread, with 20 as
						// the page size.
						recommendEntities = ParseJson.getRecommendUser(time, 20);
					}
					handler.sendEmptyMessage(0);
				}

			}).start();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Shows the list first; the branches below switch back to the empty panel when there
			// is nothing to show.
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
			
			// Puts the footer back if an earlier result removed it and paging may continue.
			if (!isEnd && lv.getFooterViewsCount() <= 0) {
				lv.addFooterView(footer);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			if (recommendEntities != null && recommendEntities.size() > 0) {
				// Older pages were already appended by the posted runnable, so only the adapter is
				// notified; a fresh load gets a new adapter.
				if (getOld) {
					if (adapter != null && oldEntities != null && oldEntities.size() > 0) {
						adapter.notifyDataSetChanged();
					}
				} else {
					adapter = new RecommendUserAllAdapter(RecommendUserAllActivity.this, recommendEntities, app);
					lv.setAdapter(adapter);
				}
			} else {
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
			// The threshold of 20 matches the requested page size: 15 users removes the footer,
			// while 20 keeps it for the next page.
			if (isEnd || recommendEntities == null || recommendEntities.size() < 20) {
				lv.removeFooterView(footer);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			// Reopens the gate for the next older-page load.
			getOldFinish = true;
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The newest page is reloaded on every resume, including the first.
		getOld = false;
		getRecommendData(System.currentTimeMillis());
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
