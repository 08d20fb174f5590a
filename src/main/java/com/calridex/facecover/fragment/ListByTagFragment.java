/*
 * Shows one tag's statuses in a pull-to-refresh list, loading pages on worker threads and applying
 * each result on the main thread through handler. getNew replaces the list with the newest page.
 * loadMore appends the page after the cursor that ParseJson leaves in the static
 * ListByTagActivity.next. The flags getNew, isEnd and getOldFinish tell the handler how to apply a
 * result and keep loadMore from overlapping another load.
 */
package com.calridex.facecover.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.ListByTagActivity;
import com.calridex.facecover.adapter.LauncherAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The list tab of TagDetailActivity: the statuses of one tag, 10 a page, as ListByTagActivity
 * shows them (pull to refresh, the next page when the list is scrolled to its end or on loadMore).
 */
public class ListByTagFragment extends Fragment {

	private String tag;
	private ListView lv;
	private View foot;
	private PullToRefreshLayout pullToRefreshLayout;
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private ImageView ivNoInternet;
	private LauncherAdapter adapter;
	private ArrayList<LauncherEntity> data;
	/**
	 * True when the last result replaced the list and false when it was appended; the handler
	 * builds a new adapter or calls notifyDataSetChanged accordingly.
	 */
	private boolean getNew = true;
	/**
	 * Set once a next page comes back null; loadMore then does nothing until getNew clears it.
	 */
	private boolean isEnd = false;
	/**
	 * False while a load runs; loadMore returns early on false, and only the handler sets it back
	 * to true.
	 */
	private boolean getOldFinish = true;

	public static ListByTagFragment newInstance(String tag) {
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		ListByTagFragment fragment = new ListByTagFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/** Every load ends here on the main thread. */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A result can arrive after the view is destroyed, when the view fields point at old
			// views, so the message is dropped.
			if (getView() == null) {
				return false;
			}
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			if (!isEnd && lv.getFooterViewsCount() <= 0) {
				lv.addFooterView(foot);
			}
			// Example: a first page of 10 builds a fresh adapter, while an empty first page (size
			// 0) falls through every branch and leaves the list as it was, with no retry view.
			if (getNew && data != null && data.size() > 0) {
				adapter = new LauncherAdapter(getActivity(), 1, data,
						(CustomApplication) getActivity().getApplication(), lv, null);
				lv.setAdapter(adapter);
			} else if (!getNew && data != null && adapter != null) {
				adapter.notifyDataSetChanged();
				adapter.setListView(lv);
			} else if (data == null) {
				layoutRefresh.setVisibility(View.VISIBLE);
				ivNoInternet.setVisibility(View.VISIBLE);
			}
			if (isEnd && lv.getFooterViewsCount() > 0 && lv.getAdapter() != null) {
				lv.removeFooterView(foot);
			}
			getOldFinish = true;
			pullToRefreshLayout.setRefreshComplete();
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getArguments().getString("tag");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pull_to_refresh, container, false);
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
		lv = (ListView) view.findViewById(R.id.listview);
		layoutRefresh = (RelativeLayout) view.findViewById(R.id.layoutRefresh);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		ivNoInternet = (ImageView) view.findViewById(R.id.ivNoInternet);
		view.findViewById(R.id.progressView).setVisibility(View.GONE);
		foot = inflater.inflate(R.layout.foot_refresh, null, false);
		// Added before any adapter, as ListByTagActivity does.
		lv.addFooterView(foot);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last row, footer included, is visible; loadMore's own guards stop
				// repeat calls while a page loads.
				if (firstVisibleItem + visibleItemCount == totalItemCount && data != null && data.size() > 0) {
					loadMore();
				}
			}
		});
		layoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				ivNoInternet.setVisibility(View.GONE);
				getNew();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(new OnRefreshListener() {
			@Override
			public void onRefreshStarted(View view) {
				getNew();
			}
		}).setup(pullToRefreshLayout);
		layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		ivNoInternet.setVisibility(View.GONE);
		getNew();
	}

	/** "-1" asks for the newest statuses; ParseJson leaves the next page's cursor in ListByTagActivity.next. */
	private ArrayList<LauncherEntity> initData(String lastTime) {
		// Example: initData("-1") sends the current time in milliseconds as the cursor, while any
		// other value is sent unchanged; the page size is fixed at 10.
		String time = lastTime.equals("-1") ? System.currentTimeMillis() + "" : lastTime;
		return ParseJson.getLauncherDataByTag(time, 10, Tools.userEntity.getId(), tag);
	}

	private void getNew() {
		getOldFinish = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<LauncherEntity> dataNew = initData("-1");
				// Fields are written only inside the posted runnable, on the main thread, so the
				// handler never sees them half-updated.
				handler.post(new Runnable() {
					@Override
					public void run() {
						isEnd = false;
						getNew = true;
						data = dataNew;
						handler.dispatchMessage(handler.obtainMessage(0));
					}
				});
			}
		}).start();
	}

	/** The next page, unless one is loading or the last page was reached. */
	public void loadMore() {
		if (!getOldFinish || isEnd || data == null) {
			return;
		}
		getOldFinish = false;
		// The cursor and list are captured before the thread starts; if a refresh swaps data in
		// the meantime, the identity check below drops this page.
		final String lastTime = ListByTagActivity.next;
		final ArrayList<LauncherEntity> dataCur = data;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<LauncherEntity> dataOld = initData(lastTime);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (data != dataCur) {
							return;
						}
						getNew = false;
						if (dataOld != null) {
							data.addAll(dataOld);
						} else {
							// A null page is taken as the end of the list; an empty page still
							// counts as more and leaves isEnd false.
							isEnd = true;
						}
						handler.dispatchMessage(handler.obtainMessage(0));
					}
				});
			}
		}).start();
	}
}
