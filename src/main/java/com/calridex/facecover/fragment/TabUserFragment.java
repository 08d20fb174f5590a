/*
 * Shows a paged list of recommended users with pull-to-refresh, endless scrolling and a loading
 * and no-network panel; tapping a user loads that user's details and then opens MySpaceActivity
 * for a result. Background threads fetch pages of ten, then post a runnable to the handler's
 * thread that writes isEnd, getNew and entities before sending message 0, which only redraws from
 * those fields. A next-page result is applied only while entities is still the list object it
 * started from. isGetUser keeps one user lookup running at a time, and the returned result updates
 * the relation status of the row at the returned position.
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
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.adapter.FindTabUserAdapter;
import com.calridex.facecover.entity.FindTabUserEntity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 找人
 * 
 */
public class TabUserFragment extends Fragment {
	private RequestQueue mQueue;
	public ListView lv;
	private CustomApplication app;
	private Activity activity;
	private ArrayList<FindTabUserEntity> entities;
	
	/**
	 * Set when a next-page result is null or empty; stops scroll paging until a refresh clears it.
	 */
	private boolean isEnd = false;
	public static String next;
	/**
	 * True when no next-page request is running; cleared by getNew and the scroll listener, set
	 * again by the handler.
	 */
	private boolean getOldFinish = true;
	/**
	 * True after a refresh until a next page is applied; chooses between a new adapter and a
	 * notify.
	 */
	private boolean getNew = true;
	/**
	 * Written on the lookup thread and read on the main thread, hence volatile.
	 */
	private volatile boolean isGetUser = false;
	
	private View foot;
	
	private FindTabUserAdapter adapter;
	
	private PullToRefreshLayout mPullToRefreshLayout;
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private TextView tvError;
	private ImageView ivNoInternet;
	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pull_to_refresh, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (CustomApplication)getActivity().getApplication();
		activity = getActivity();
		
		mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.ptr_layout);
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(new refreshListener()).setup(mPullToRefreshLayout);
		
		lv = (ListView)getView().findViewById(R.id.listview);
		foot = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null, false);
		// Added before any adapter is set, so the loading row shows during the first load.
		lv.addFooterView(foot);
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Bottom reached when, say, first 5 plus 6 visible equals 11 rows, ten users plus
				// the footer.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (entities != null && entities.size() > 0 && !isEnd) {
						// getOld reads getOldFinish before it is cleared here, so repeated bottom
						// events start only one request.
						getOld(next);
						getOldFinish = false;
					}
				}
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Taps on the footer row, whose position is entities.size(), are ignored.
				if (entities == null || position >= entities.size()) {
					return;
				}
				// Further taps are ignored while a lookup is still running.
				if (isGetUser) {
					return;
				}
				isGetUser = true;
				final FindTabUserEntity entity = entities.get(position);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The row is opened only when the lookup reports success; request code 4
						// and the position travel with the intent so the result can be matched
						// back to the row.
						boolean getUserOK = ParseJson.getUserByID(entity.getUserID(), Tools.getUserID());
						if (getUserOK) {
							activity.startActivityForResult(new Intent().setClass(activity, MySpaceActivity.class).putExtra("request_code", 4).putExtra("position", position), 4);
						}
						// Cleared whether or not the lookup succeeded, so the next tap can start
						// another.
						isGetUser = false;
					};
				}).start();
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
	 * Paging is blocked at once; the fields are only written later on the handler's thread, so the
	 * handler never sees a half-applied refresh.
	 */
	private void getNew() {
		getOldFinish = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<FindTabUserEntity> entitiesNew = initData("-1");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A refresh reopens paging and makes the handler build a new adapter.
						isEnd = false;
						getNew = true;
						entities = entitiesNew;
						handler.sendEmptyMessage(0);
					}
				});
			}
		}).start();
	}

	private void getOld(final String lastTime) {
		if (getOldFinish) {
			// The list object present when the request starts; compared again when the result
			// arrives.
			final ArrayList<FindTabUserEntity> current = entities;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final ArrayList<FindTabUserEntity> entitiesOld = initData(lastTime);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A refresh that replaced the list meanwhile makes this page stale.
							if (current != entities) {
								return;
							}
							// Any next-page result, even an empty one, switches the handler to
							// notifying the existing adapter.
							getNew = false;
							if (entitiesOld != null && entitiesOld.size() > 0) {
								entities.addAll(entitiesOld);
							} else {
								isEnd = true;
							}
							// Redraws after every next-page result, which also sets getOldFinish
							// back to true.
							handler.sendEmptyMessage(0);
						}
					});
				}
			}).start();
		}
	}
	
	/**
	 * "-1" asks for the first page with cursor "0"; any other value is the cursor. Each call asks
	 * for ten users.
	 */
	private ArrayList<FindTabUserEntity> initData(String time) {
		if (time.equals("-1")) {
			return ParseJson.getUserByRecommend("0", 10);
		} else {
			return ParseJson.getUserByRecommend(time, 10);
		}
	}
	
	/**
	 * The loads update the fields on this thread and then post message 0, so all view changes
	 * happen here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Hides the loading panel first; the branches below may show it again.
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			
			// Puts the loading row back after a refresh has cleared isEnd.
			if (!isEnd && lv.getFooterViewsCount() <= 0) {
				lv.addFooterView(foot);
				adapter.notifyDataSetChanged();
			}
			
			// A new adapter is built only for a non-empty first page; later pages just notify the
			// existing one.
			if (getNew && entities != null && entities.size() > 0) {
				// 清除旧数据
				adapter = new FindTabUserAdapter(activity, entities, app, lv);
				lv.setAdapter(adapter);
			} else if (!getNew && entities != null && adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				// An empty or failed load shows the no-network icon without a spinner.
				if (entities == null || entities.size() <= 0) {
					layoutRefresh.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					ivNoInternet.setVisibility(View.VISIBLE);
				}
			}
			
			// After the last page the loading row is removed.
			if (isEnd && lv.getFooterViewsCount() > 0) {
				if (lv.getAdapter() != null) {
					lv.removeFooterView(foot);
					adapter.notifyDataSetChanged();
				}
			}
			
			getOldFinish = true;
			mPullToRefreshLayout.setRefreshComplete();
		};
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only result code 4 with a position extra of zero or more; a missing position
		// reads as -1 and is skipped.
		if (data != null && resultCode == 4 && data.getIntExtra("position", -1) >= 0) {
			// Copies the relation from the returned UserEntity into the stored row and redraws it.
			entities.get(data.getIntExtra("position", -1)).setRelation_status(((UserEntity)data.getSerializableExtra("entity")).getRelation());
			adapter.notifyDataSetChanged();
		}
	}
	
	private class refreshListener implements OnRefreshListener {
		@Override
		public void onRefreshStarted(View view) {
			getNew();
		}
	}
}
