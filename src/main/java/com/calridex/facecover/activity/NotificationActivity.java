/*
 * Shows a paged list of notifications of one type, chosen by the intent's "type" extra. Each
 * resume fetches the newest page on a background thread, and scrolling to the bottom fetches older
 * pages. Both kinds of result come back to the main-thread handler as a message whose what is
 * GET_NEW or GET_OLD. The handler replaces or extends the shared entities list, switches between
 * the list and an empty-state panel, and adds or removes the loading footer. The flags getOld,
 * getOldFinish and isEnd, shared by the scroll listener, the fetch method and the handler, keep
 * one older-page load running at a time and stop paging once an empty page arrives.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.NotificationAdapter;
import com.calridex.facecover.entity.NotificationEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.PushUtil;
import com.calridex.facecover.util.Tools;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NotificationActivity extends Activity {
	/**
	 * Notification categories; the chosen one comes from the "type" extra, which defaults to 1,
	 * and is sent with every request.
	 */
	public final static int TYPE_NOTIFICATION_UNCOVER = 1;
	public final static int TYPE_NOTIFICATION_AGREE = 2;
	public final static int TYPE_NOTIFICATION_LIKE = 3;
	public final static int TYPE_NOTIFICATION_COMMENT = 4;
	public final static int TYPE_NOTIFICATION_SYSTEM = 5;
	public final static int TYPE_NOTIFICATION_FANS = 6;
	
	/**
	 * Request modes, used both as the mode argument of ParseJson.getNotificationUnread and as the
	 * what of the result message, so the handler knows whether to append or replace.
	 */
	public final static int GET_OLD = 0;
	public final static int GET_NEW = 1;
	
	private ListView lv;
	private View footer;
	
	/**
	 * Cursor sent as the starting point when an older page is requested.
	 */
	public static String next;
	
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private TextView tvError;
	private ImageView ivNoInternet;
	
	/**
	 * Rows shown by the adapter; a fresh load replaces this list and an older-page load appends to
	 * it, both on the main thread.
	 */
	private ArrayList<NotificationEntity> entities;
	private NotificationAdapter adapter;
	private CustomApplication app;
	
	private boolean isFirst = true;
	/**
	 * getOld is the mode of the latest request, getOldFinish is false from the start of an
	 * older-page request until its result is handled, and isEnd is set when an older page came
	 * back empty.
	 */
	private boolean getOld = false;
	private boolean getOldFinish = true;
	private boolean isEnd = false;
	
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_refresh_for_notification);

		// Uses the "title" extra unless it is missing, empty or the literal text "null", in which
		// case the app name is shown.
		String titleName = getIntent().getStringExtra("title");
		
		if(titleName != null && !titleName.equals("") && !titleName.equals("null")) {
			Tools.initTItle(NotificationActivity.this, titleName);
		} else {
			Tools.initTItle(NotificationActivity.this, R.string.app_name);
		}
		
		app = (CustomApplication) getApplication();
		
		// Defaults to 1, TYPE_NOTIFICATION_UNCOVER, when the extra is absent.
		type = getIntent().getIntExtra("type", 1);
		
		// Runs once per creation, before onResume starts the first fetch.
		ParseJson.resetNotification(this, app.getmQueue(), type, null);
		
		initView();
	}
	
	private void initView() {
		lv = (ListView) findViewById(R.id.listview);
		// Color 0 is fully transparent, so tapped rows show no highlight.
		lv.setSelector(new ColorDrawable(0));
		
		footer = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null, false);
		// The footer is attached before any adapter is set, which older Android versions require
		// for footer views.
		lv.addFooterView(footer);
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last item, counting the footer, is on screen, e.g. first 10 plus
				// 11 visible equals 21 total.
				if(firstVisibleItem + visibleItemCount == totalItemCount) {
					// Pages further only once a non-empty list exists and no empty older page has
					// been seen. onScroll fires repeatedly, so getOldFinish, cleared right after
					// the request starts, makes later calls skip. The handler runs on this same
					// main thread, so it cannot set the flag back before this callback returns.
					if(entities != null && entities.size() > 0 && !isEnd) {
						getOld = true;
						getNotificationData(Tools.next);
						getOldFinish = false;
					}
				}
			}
		});
		
		layoutRefresh = (RelativeLayout) findViewById(R.id.layoutRefresh);
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the empty-state panel retries a fresh load with the spinner shown; the
				// views are read at click time, after they are assigned below.
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.GONE);
				getOld = false;
				getNotificationData(System.currentTimeMillis() + "");
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvError = (TextView) findViewById(R.id.tvError);
		ivNoInternet = (ImageView) findViewById(R.id.ivNoInternet);
		ivNoInternet.setImageResource(R.drawable.nomassage);
		
		// Starts in the loading state: panel with spinner visible, and the list hidden until the
		// first result.
		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvError.setVisibility(View.GONE);
		ivNoInternet.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
	}
	
	private void getNotificationData(String time) {
		// Skipped while an older-page load is pending, which also drops a fresh-load request made
		// in that window.
		if(getOldFinish){
			// getOld is copied before the thread starts, so a later change by a listener cannot
			// switch the mode of this request.
			final boolean old = getOld;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					ArrayList<NotificationEntity> result;
					if(old) {
						result = ParseJson.getNotificationUnread(NotificationActivity.this, app.getmQueue(), type, GET_OLD, next);
					} else {
						// Fresh loads ask from the current time in milliseconds.
						result = ParseJson.getNotificationUnread(NotificationActivity.this, app.getmQueue(), type, GET_NEW, System.currentTimeMillis() + "");
					}
					// The result list, possibly null, goes to the main-thread handler; what tells
					// it which mode produced it.
					handler.obtainMessage(old ? GET_OLD : GET_NEW, result).sendToTarget();
				}
			}).start();
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The mode is taken from the message, and isEnd is recomputed for each result.
			getOld = msg.what == GET_OLD;
			isEnd = false;
			ArrayList<NotificationEntity> entitiesOld = null;
			if(getOld) {
				entitiesOld = (ArrayList<NotificationEntity>) msg.obj;
				
				// An empty or null older page marks the end; a non-empty one is appended only if a
				// list already exists.
				if(entitiesOld != null && entitiesOld.size() > 0){
					if(entities != null) {
						entities.addAll(entitiesOld);
					}
				} else {
					isEnd = true;
				}
			} else {
				// A fresh load replaces the list outright, even with null or an empty list.
				entities = (ArrayList<NotificationEntity>) msg.obj;
			}
			
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			
			// Puts the footer back if an earlier result removed it and paging may continue.
			if(!isEnd && lv.getFooterViewsCount() <= 0){
				lv.addFooterView(footer);
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			
			// Older pages only need the existing adapter refreshed; a fresh load builds a new
			// adapter and shows the list.
			if(entities != null && entities.size() > 0){
				if(getOld) {
					if(adapter != null && entitiesOld != null && entitiesOld.size() > 0) {
						adapter.notifyDataSetChanged();
					}
				} else {
					adapter = new NotificationAdapter(NotificationActivity.this, app.getmQueue(), entities);
					lv.setAdapter(adapter);
					
					lv.setVisibility(View.VISIBLE);
				}
			} else {
				// Nothing to show: the panel returns with the empty-state image and no spinner, so
				// a tap retries.
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
			// The footer is dropped at the end of paging or when fewer than 20 rows are held, e.g.
			// a first load of 12 rows shows no footer while 20 rows keep it.
			if(isEnd || entities == null || entities.size() < 20) {
				lv.removeFooterView(footer);
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			
			// Reopens the gate for the next older-page request.
			getOldFinish = true;
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Every resume, including the first, reloads the newest page.
		getOld = false;
		getNotificationData(System.currentTimeMillis() + "");
		
		// Push is unregistered while this screen is in front and registered again in onPause with
		// the current user's id, which needs Tools.userEntity to be set.
		PushUtil.unregisterPush(getApplicationContext());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		XGPushManager.onActivityStoped(this);	
		PushUtil.registerPush(getApplicationContext(), Tools.userEntity.getId());
	}
}
