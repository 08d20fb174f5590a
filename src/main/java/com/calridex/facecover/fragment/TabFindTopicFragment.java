/*
 * Shows a list of topic entries that opens a status or user screen depending on each entry's type,
 * fetching pages from ParseJson on worker threads and applying results on the handler's thread.
 * getNew replaces the list with the first page; getOld, triggered when scrolling stops at the
 * footer, posts an append of older entries and then a message so handler refreshes views after the
 * append. The shared flags isEnd, getOldFinish and getNew tell handler whether to rebuild the
 * adapter, merely refresh it, or drop the footer. Pull-to-refresh and a tap on the retry layout
 * both go through getNew.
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
import com.calridex.facecover.activity.TopicStatusActivity;
import com.calridex.facecover.activity.TopicUserActivity;
import com.calridex.facecover.adapter.TabFindTopicAdapter;
import com.calridex.facecover.entity.TabFindTopicEntity;
import com.calridex.facecover.util.ParseJson;

import java.io.Serializable;
import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 发现-标签 fragment
 * */
public class TabFindTopicFragment extends Fragment {

	public ListView lv;
	private ArrayList<TabFindTopicEntity> entities;
	private TabFindTopicAdapter adapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	private RequestQueue mQueue;
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private TextView tvError;
	private ImageView ivNoInternet;
	private CustomApplication app;
	private Activity activity;
	
	private View foot;
	private boolean isEnd = false;
	private boolean getOldFinish = true;
	private boolean getNew = true;
	/**
	 * Entry types matched in the item click listener; an entry with any other type opens nothing.
	 */
	public static final int TOPIC_TYPE_STATUS = 1;
	public static final int TOPIC_TYPE_USER = 2;

	/**
	 * Static, so shared by every instance; passed to getOld as the cursor for the next older page.
	 */
	public static String next;            // 下一次刷新数据的时间戳

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pull_to_refresh, container, false);
	}

	/** actionbar pull-to-refresh listener */
	private class refreshListener implements OnRefreshListener {

		@Override
		public void onRefreshStarted(View view) {
				getNew();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (CustomApplication) getActivity().getApplication();
		activity = getActivity();
		mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.ptr_layout);
		// Now setup the PullToRefreshLayout
		ActionBarPullToRefresh
				.from(getActivity())
				// Mark All Children as pullable
				.allChildrenArePullable()
				// Set the OnRefreshListener
				.listener(new refreshListener())
				// Finally commit the setup to our PullToRefreshLayout
				.setup(mPullToRefreshLayout);

		lv = (ListView) getView().findViewById(R.id.listview);
		foot = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.foot_refresh, null, false);
		lv.addFooterView(foot);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks on the footer row give a position equal to entities.size(), so this check
				// ignores them.
				if (entities == null || position >= entities.size()) {
					return;
				}
				if (entities.get(position).getType() == TOPIC_TYPE_STATUS) {
					startActivity(new Intent().setClass(getActivity(),
							TopicStatusActivity.class).putExtra(
							"topicEntity", (Serializable) entities.get(position)));
				} else if (entities.get(position).getType() == TOPIC_TYPE_USER) {
					startActivity(new Intent().setClass(getActivity(),
							TopicUserActivity.class).putExtra(
							"topicEntity", (Serializable) entities.get(position)));
				}
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Computed in onScroll as first visible plus visible count, so it reaches
			// entities.size() once the footer row is on screen; e.g. 10 entries, first visible 5
			// and 6 visible gives 11.
			private int lastItemIndex; // 当前ListView中最后一个Item的索引

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (entities != null && entities.size() > 0 
						&& !isEnd && lastItemIndex >= entities.size()) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						getOld(next);
						// getOld does not clear the flag itself, so it is cleared here right after
						// the request starts; handler sets it back.
						getOldFinish = false;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});

		layoutRefresh = (RelativeLayout) getView().findViewById(
				R.id.layoutRefresh);
		layoutRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新刷新

				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tvError.setVisibility(View.GONE);
				ivNoInternet.setVisibility(View.GONE);
				getNew();
			}
		});
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
		tvError = (TextView) getView().findViewById(R.id.tvError);
		ivNoInternet = (ImageView) getView().findViewById(R.id.ivNoInternet);
		// 第一次进入的时候获取标签
		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvError.setVisibility(View.GONE);
		ivNoInternet.setVisibility(View.GONE);

		getNew();
	}

	private void getNew(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Clears isEnd so paging can resume, and marks the result as new so handler builds
				// a fresh adapter.
				isEnd = false;
				getNew = true;
				getOldFinish = false;
				entities = initData("-1");
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	/**
	 * Starts a request only while getOldFinish is set; the scroll listener clears it after
	 * calling.
	 */
	private void getOld(final String lastTime){
		if(getOldFinish){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getNew = false;
					final ArrayList<TabFindTopicEntity> entitiesOld = initData(lastTime);
					if (entitiesOld != null && entitiesOld.size() > 0)
						handler.post(new Runnable() {
							@Override
							public void run() {
								entities.addAll(entitiesOld);
							}
						});
					else {
						// A null or empty page ends paging: the footer is removed and scrolling
						// stops calling getOld.
						isEnd = true;
					}
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// 隐藏
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			
			if(!isEnd){
				// Re-adds the footer that an earlier short or final result removed, once paging is
				// possible again.
				if (lv.getFooterViewsCount() <= 0 ) {
					lv.addFooterView(foot);
					adapter.notifyDataSetChanged();
				}
			}
			
			// 如果entities有值并且当前为获取新数据的情况下，将获取到的新数据放入adapter中
			if (getNew && entities != null && entities.size() > 0) {
				adapter = new TabFindTopicAdapter(activity, entities, app.getmQueue());
				lv.setAdapter(adapter);
			} else if (!getNew && entities != null && adapter != null) {
				adapter.notifyDataSetChanged();
			}else{
				if(entities == null || entities.size() <= 0){
					layoutRefresh.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					ivNoInternet.setVisibility(View.VISIBLE);
				}
			}

			// Here the threshold is 10 entries: fewer than that, or no more pages, removes the
			// footer row outright instead of hiding it.
			if ((isEnd || entities == null || entities.size() < 10) && lv.getFooterViewsCount() > 0
					&& lv.getAdapter() != null) {
				lv.removeFooterView(foot);
				adapter.notifyDataSetChanged();
			}
			
			// Set back after every result, so the next stop at the bottom can request again even
			// if the last page failed.
			getOldFinish = true;

			mPullToRefreshLayout.setRefreshComplete();
		}
	};

	/**
	 * The -1 sentinel asks for the first page using the current time in milliseconds, converted to
	 * text, as cursor; other values pass through unchanged.
	 */
	private ArrayList<TabFindTopicEntity> initData(String time){
		if (time.equals("-1")) {
			return ParseJson.getTopic(System.currentTimeMillis() + "");
		}else {
			return ParseJson.getTopic(time);
		}
	}
}
