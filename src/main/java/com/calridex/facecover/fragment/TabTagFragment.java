/*
 * Shows a paged list of recommended tags with pull-to-refresh, endless scrolling and a full-screen
 * loading and no-network panel, and opens ListByTagActivity for a tapped tag. getNew and getOld
 * each fetch a page of ten on a background thread and post it to the handler, which alone writes
 * the list fields and views. loadGen ties each result to the refresh that was current when its
 * request started. getOldFinish lets one next-page request run at a time, and isEnd stops paging
 * once a page comes back empty.
 */
package com.calridex.facecover.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.ListByTagActivity;
import com.calridex.facecover.adapter.FindTabTagAdapter;
import com.calridex.facecover.entity.FindTabTagEntity;
import com.calridex.facecover.util.ParseJson;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class TabTagFragment extends Fragment {
	private RequestQueue mQueue;
	public ListView lv;
	private CustomApplication app;
	private Activity activity;
	private ArrayList<FindTabTagEntity> entities;
	
	/**
	 * Set when a next-page result is null or empty; blocks further scroll paging until getNew
	 * clears it.
	 */
	private boolean isEnd = false;
	public static String next;
	/**
	 * True when no next-page request is running; getNew and the scroll listener clear it, the
	 * handler sets it again.
	 */
	private boolean getOldFinish = true;
	/**
	 * Stays true after a refresh until a next-page result arrives, and picks between building a
	 * new adapter and notifying the current one.
	 */
	private boolean getNew = true;
	/**
	 * Bumped by each getNew; a result carries the value from when its request began, and the
	 * handler drops any that no longer match.
	 */
	private int loadGen = 0;
	
	private PullToRefreshLayout mPullToRefreshLayout;
	
	private View foot;
	
	private FindTabTagAdapter adapter;
	
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private TextView tvError;
	private ImageView ivNoInternet;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app=(CustomApplication)getActivity().getApplication();
		activity = getActivity();
		
		mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.ptr_layout);
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(new refreshListener()).setup(mPullToRefreshLayout);
		
		lv = (ListView)getView().findViewById(R.id.listview);
		foot = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null, false);
		// Added before any adapter is set, so the loading row shows while the first page loads.
		lv.addFooterView(foot);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row's position equals entities.size(), so taps on the loading row do
				// nothing.
				if (entities == null || position >= entities.size()) {
					return;
				}
				startActivity(new Intent().setClass(getActivity(), ListByTagActivity.class).putExtra("tag", entities.get(position).getTag()));
			}
		});
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires at the bottom: with ten tags plus the footer, first 5 plus 6 visible
				// equals a total of 11.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (entities != null && entities.size() > 0 && !isEnd) {
						// getOld reads getOldFinish before it is cleared on the next line, so only
						// the first bottom event starts a request until the handler sets the flag
						// again.
						getOld(next);
						getOldFinish = false;
					}
				}
			}
		});
		
		layoutRefresh = (RelativeLayout)getView().findViewById(R.id.layoutRefresh);
		// Tapping the error panel shows the spinner again and retries the first page.
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.GONE);
				getNew();
			}
		});
		progressBar = (ProgressBar)getView().findViewById(R.id.progressBar);
		tvError = (TextView)getView().findViewById(R.id.tvError);
		ivNoInternet = (ImageView)getView().findViewById(R.id.ivNoInternet);
		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvError.setVisibility(View.GONE);
		ivNoInternet.setVisibility(View.GONE);
		getNew();
	}

	/**
	 * Clears isEnd, marks the result as a first page and blocks paging before the thread starts.
	 */
	private void getNew() {
		isEnd = false;
		getNew = true;
		getOldFinish = false;
		final int gen = ++loadGen;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<FindTabTagEntity> entitiesNew = initData("-1");
				handler.obtainMessage(0, gen, 0, entitiesNew).sendToTarget();
			}
		}).start();
	}

	/**
	 * Keeps the current loadGen rather than bumping it, so a refresh started meanwhile makes this
	 * page stale.
	 */
	private void getOld(final String lastTime) {
		if (getOldFinish) {
			final int gen = loadGen;
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<FindTabTagEntity> entitiesOld = initData(lastTime);
					handler.obtainMessage(1, gen, 0, entitiesOld).sendToTarget();
				}
			}).start();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pull_to_refresh, container, false);
	}
	
	/**
	 * "-1" asks for the first page, sent as cursor "0"; any other value is passed as the cursor.
	 * Each call asks for ten tags.
	 */
	private ArrayList<FindTabTagEntity> initData(String time) {
		if (time.equals("-1")) {
			return ParseJson.getTagByRecommend("0", 10);
		} else {
			return ParseJson.getTagByRecommend(time, 10);
		}
	}
	
	
	/**
	 * The worker threads only post their results (0 for the first page, 1 for a next page), so all
	 * field and view changes happen here. Results from before the latest refresh are dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// For example, a page requested under generation 1 is ignored once a refresh has moved
			// loadGen to 2.
			if (msg.arg1 != loadGen) {
				return;
			}
			@SuppressWarnings("unchecked")
			ArrayList<FindTabTagEntity> result = (ArrayList<FindTabTagEntity>) msg.obj;
			// Message 0 replaces the list, message 1 appends to it; a null first page leaves
			// entities null.
			if (msg.what == 0) {
				entities = result;
			} else {
				getNew = false;
				if (result != null && result.size() > 0) {
					entities.addAll(result);
				} else {
					isEnd = true;
				}
			}
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			
			// Puts the loading row back after a refresh has cleared isEnd.
			if (!isEnd && lv.getFooterViewsCount() <= 0) {
				lv.addFooterView(foot);
				adapter.notifyDataSetChanged();
			}
			
			// A fresh adapter is built only for a non-empty first page; later pages just notify
			// the existing one.
			if (getNew && entities != null && entities.size() > 0) {
				// 清除旧数据
				adapter = new FindTabTagAdapter(activity, entities, app);
				lv.setAdapter(adapter);
			} else if (!getNew && entities != null && adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				// An empty or failed load leaves the panel up with the no-network icon and no
				// spinner.
				if (entities == null || entities.size() <= 0) {
					layoutRefresh.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					ivNoInternet.setVisibility(View.VISIBLE);
				}
			}
			
			// Once the last page is reached the loading row is removed.
			if (isEnd && lv.getFooterViewsCount() > 0) {
				if (lv.getAdapter() != null) {
					lv.removeFooterView(foot);
					adapter.notifyDataSetChanged();
				}
			}
			
			// Reopens paging and stops the pull-to-refresh indicator for either message.
			getOldFinish = true;
			mPullToRefreshLayout.setRefreshComplete();
		};
	};
	
	private class refreshListener implements OnRefreshListener {
		@Override
		public void onRefreshStarted(View view) {
			getNew();
		}
	}
}
