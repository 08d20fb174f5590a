/*
 * Shows one user's fans or followed users in a swipeable list, loading pages from the server on
 * worker threads and drawing the results on the main thread through a Handler. onResume calls
 * getNew, which replaces data with the newest page. Reaching the list bottom calls getOld, which
 * appends an older page. The getNew, isEnd and getOldFinish flags are shared between the threads
 * and handleMessage, which uses them to rebuild the adapter, refresh it, show the no-network view,
 * or drop the footer. A long press plus confirmation, or a swipe, blacklists that user and removes
 * the row locally.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.AttentionAdapter;
import com.calridex.facecover.entity.RelationEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.SideCutListView;
import com.calridex.facecover.view.SideCutListView.RemoveDirection;
import com.calridex.facecover.view.SideCutListView.RemoveListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 *@description 粉丝和关注
 *@fileName AttentionActivity.java
 */
public class AttentionActivity extends Activity {
	/**
	 * Must equal the "FansOrFollow" extra; initData compares against these, so any other value
	 * loads nothing and shows the no-network view.
	 */
	public static final int TYPE_FANS = 0;
	public static final int TYPE_FOLLOW = 1;

	/**
	 * True while the last load was a refresh, so handleMessage builds a new adapter; false for an
	 * appended page, so it only notifies the existing one.
	 */
	private boolean getNew = true;
	private int fansOrFollow;
	private ArrayList<RelationEntity> data;
	private AttentionAdapter adapter;
	private SideCutListView lv;
	private View footer;
	/**
	 * Guards getOld: false until handleMessage has processed a load, so only one older-page
	 * request runs at a time.
	 */
	private boolean getOldFinish = false;
	/**
	 * Set when an older page comes back null; it stops paging and removes the footer until getNew
	 * resets it.
	 */
	private boolean isEnd = false;
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private CustomApplication app;
	private String userID = "";
	private ImageView ivNoInternet, tvBlacklist;

	/** 下一个消息队列第一个消息的时间 */
	public static long next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_refresh_for_fans);
		// A missing extra defaults to 0, which is TYPE_FANS.
		fansOrFollow = getIntent().getIntExtra("FansOrFollow", 0);

		app = (CustomApplication) getApplication();
		if (fansOrFollow == TYPE_FANS) {
			Tools.initTItle(this, R.string.fans);
			ParseJson.resetNotification(this, app.getmQueue(),
					6, null);
		}

		else {
			Tools.initTItle(this, R.string.attention);
		}
		userID = getIntent().getStringExtra("userID");
		// Without a usable userID extra, the screen shows the signed-in user's own list, read from
		// preferences.
		if (Tools.isNull(userID)) {
			userID = Tools.readStringPeference(AttentionActivity.this,
					Constants.XML_NAME_USER, "uid");
		}
		initView();
	}

	private void initView() {
		layoutRefresh = (RelativeLayout) findViewById(R.id.layoutRefresh);
		layoutRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The refresh area doubles as a retry button after a failed load: it brings back
				// the spinner and hides the empty image before reloading.
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				ivNoInternet.setVisibility(View.GONE);
				getNew();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		lv = (SideCutListView) findViewById(R.id.listview);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated on every onCreate and held per instance, so each screen keeps its own footer.
		footer = mInflater.inflate(R.layout.foot_refresh, null, false);
		// The footer is added before any adapter is set; ListView on Android versions before 4.4
		// accepts footers only before setAdapter.
		lv.addFooterView(footer);
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				System.out.println(position);
				// ListView positions count header views, so subtracting them gives the data index.
				// With no headers and 5 rows, a long press on the footer gives index 5, and 5 >= 5
				// ignores it.
				if (data == null || position - lv.getHeaderViewsCount() >= data.size()) {
					return false;
				}
				new AlertDialog.Builder(AttentionActivity.this)
						.setTitle(R.string.add_to_blacklist)
						.setMessage(R.string.confirm_add_to_blacklist)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										ParseJson.addBlackList(
												AttentionActivity.this, app
														.getmQueue(), data
														.get(position - lv.getHeaderViewsCount())
														.getUserID());
										// The cached follow count of the signed-in user is lowered
										// at once, without waiting for the server.
										Tools.userEntity
												.setFollowCount(Tools.userEntity
														.getFollowCount() - 1);
										data.remove(position - lv.getHeaderViewsCount());
										adapter.notifyDataSetChanged();
									}
								}).setNegativeButton(R.string.cancel, null)
						.show();
				// Returning false leaves the long press unconsumed; the item-click listener below
				// is empty, so nothing else happens.
				return false;
			}
		});
		lv.setOnScrollListener(new OnScrollListener() {
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {// 当滚动见底时总数和最后可见item数相等
				// The bottom is reached when first visible plus visible count equals the total,
				// footer included. For example, 7 + 5 == 12 loads older rows, but only when the
				// list is non-empty and not at its end.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& data != null && data.size() > 0 && !isEnd) {
					getOld(next);
					// getOld checks the flag before starting its thread. Clearing it here means
					// that repeated onScroll calls during a load start nothing until handleMessage
					// sets it again.
					getOldFinish = false;

				}
			}
		});
		lv.setRemoveListener(new RemoveListener() {

			@Override
			public void removeItem(RemoveDirection direction, int position) {

				// The "#" placeholder in the string is replaced by the nick.
				Toast.makeText(
						AttentionActivity.this,
						getString(R.string.added_blacklist).replace("#",
								data.get(position).getNick()), Toast.LENGTH_SHORT).show();
				// The request goes out through the app's queue while the row is removed locally
				// right away.
				ParseJson.addBlackList(AttentionActivity.this, app.getmQueue(),
						data.get(position).getUserID());
				Tools.userEntity
						.setFollowCount(Tools.userEntity.getFollowCount() - 1);
				adapter.remove(position);

			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		ivNoInternet = (ImageView) findViewById(R.id.ivNoInternet);
		ivNoInternet.setImageResource(R.drawable.noperson);
		// Initial state: a spinner over a hidden list until the first handler message arrives.
		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		ivNoInternet.setVisibility(View.GONE);
		tvBlacklist = (ImageView) findViewById(R.id.tvBlacklist);
		tvBlacklist.setVisibility(View.VISIBLE);
		tvBlacklist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(AttentionActivity.this, "block");
				startActivity(new Intent().setClass(AttentionActivity.this,
						BlackListActivity.class));
			}
		});
	}

	/** 刷新 */
	private void getNew() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread; clearing isEnd lets paging resume after a refresh.
				isEnd = false;
				getNew = true;
				// The -1 selects the newest page. A null result leaves data null, which
				// handleMessage shows as the no-network view.
				data = initData(-1);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void getOld(final long lastTime) {
		if (getOldFinish) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					getNew = false;
					final ArrayList<RelationEntity> dataOld = initData(lastTime);
					if (dataOld != null) {

						// addAll is posted to the main looper before sendEmptyMessage, so the list
						// grows before handleMessage notifies the adapter.
						handler.post(new Runnable() {

							@Override
							public void run() {
								data.addAll(dataOld);
							}
						});
					}
					else{
						// A null page counts as the end: handleMessage removes the footer and
						// onScroll stops calling getOld.
						isEnd = true;
					}
					handler.sendEmptyMessage(0);
				}
			}).start();
		}

	}

	/**
	 * Maps a cursor to the fans or follow request; -1 means "now" (System.currentTimeMillis()),
	 * and any other value is passed through as the cursor. A fansOrFollow outside the two
	 * constants returns null.
	 */
	private ArrayList<RelationEntity> initData(long time) {
		if (time == -1) {
			if (fansOrFollow == TYPE_FANS) {
				return ParseJson.getFansNew(userID, Tools.readStringPeference(
						AttentionActivity.this, Constants.XML_NAME_USER, "uid"),
						System.currentTimeMillis());
			} else if (fansOrFollow == TYPE_FOLLOW) {
				return ParseJson.getFollowNew(userID, Tools.readStringPeference(
						AttentionActivity.this, Constants.XML_NAME_USER, "uid"), System.currentTimeMillis());
			}
		} else {
			if (fansOrFollow == TYPE_FANS) {
				return ParseJson.getFansNew(userID, Tools.readStringPeference(
						AttentionActivity.this, Constants.XML_NAME_USER, "uid"), time);
			} else if (fansOrFollow == TYPE_FOLLOW) {
				return ParseJson.getFollowNew(userID, Tools.readStringPeference(
						AttentionActivity.this, Constants.XML_NAME_USER, "uid"), time);
			}
		}

		return null;
	}

	/** 消息 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message first hides the loading views and shows the list; the branches below
			// may undo this.
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			// A refresh clears isEnd, so a footer removed by an earlier end of list is put back
			// here.
			if (!isEnd && lv.getFooterViewsCount() <= 0) {
				lv.addFooterView(footer);
				adapter.notifyDataSetChanged();
			}
			// A new adapter is built whenever a refresh returns a list, even an empty one.
			if (getNew && data != null) {
				// The adapter wraps the same list object, so later addAll and remove calls on data
				// show up after a notify.
				adapter = new AttentionAdapter(AttentionActivity.this, data,
						app, fansOrFollow);
				lv.setAdapter(adapter);
			} else if (!getNew && data != null && adapter != null) {
				adapter.notifyDataSetChanged();
			} else if (data == null) {
				// With data null, the no-network image appears inside the clickable refresh area,
				// which acts as retry.
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
			if (isEnd) {
				lv.removeFooterView(footer);
				adapter.notifyDataSetChanged();
			}
			// Re-enables getOld after any load, whether it succeeded or failed.
			getOldFinish = true;
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads on every resume, so returning from the blacklist screen shows the current list.
		getNew();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
