/*
 * Shows a grid of story entries that loads its first page on a worker thread, appends older pages
 * when the user stops scrolling at the footer, and reloads from the start on pull-to-refresh or a
 * tap on the retry layout. getNew and getOld fetch through initData off the main thread and report
 * back by a message to handler, which updates the list, adapter, footer and empty-state views on
 * the handler's thread. The flags isEnd, getOldFinish and getNew are shared between those threads
 * and the handler: getNew tells the handler whether to rebuild the adapter or only refresh it, and
 * getOldFinish keeps a second older-page request from starting while one is pending.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.TabFindStatusAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.TabFindStatusEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.view.FooterGridView;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 发现-故事
 * */
public class TabFindStatusFragment extends Fragment{
	
	/**
	 * Static, so shared by every instance of this fragment; the scroll listener passes it to
	 * getOld as the cursor for the next older page.
	 */
	public static String next;			// 下一页数据的时间戳
	private ArrayList<TabFindStatusEntity> entities;
	private PullToRefreshLayout mPullToRefreshLayout;
	private FooterGridView gv;
	private View foot;
	private TabFindStatusAdapter adapter;
	private CustomApplication app;
	private Activity activity;
	private RelativeLayout layoutRefresh;
	private ProgressBar progressBar;
	private ImageView ivNoInternet;
	
	/**
	 * Set once an older-page request returns nothing; it stops further load-more attempts and
	 * hides the footer until getNew clears it.
	 */
	private boolean isEnd = false;
	/**
	 * Cleared when a request starts and set back by handler after each result, new or old.
	 */
	private boolean getOldFinish = true;		// 获取旧数据的请求是否完成
	/**
	 * True while the latest result came from getNew, so handler builds a fresh adapter; false
	 * after getOld, so it only notifies the existing one.
	 */
	private boolean getNew = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pull_to_refresh_for_gridview, container, false);
	}
	
	/** actionbar pull-to-refresh listener */
	private class refreshListener implements OnRefreshListener{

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
		mPullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.ptr_layout);
		// Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                // Mark All Children as pullable
                .allChildrenArePullable()
                // Set the OnRefreshListener
                .listener(new refreshListener())
                // Finally commit the setup to our PullToRefreshLayout
                .setup(mPullToRefreshLayout);
        
        gv = (FooterGridView) getView().findViewById(R.id.gridView);
        foot = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null,false);
        gv.addFooterView(foot);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
        });
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
        	
            // Index just past the last visible row, counting the footer; e.g. first visible 15
            // with 6 visible gives 21, which with 20 entities meets the load-more test below.
            private int lastItemIndex;
            
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// LOADING_MORE
				if (entities != null && entities.size() > 0 && !isEnd && lastItemIndex >= entities.size() ){
					// Waiting for the idle state makes one request per stop at the bottom rather
					// than one per scroll frame.
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						getOld(next);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});
        
        layoutRefresh = (RelativeLayout) getView().findViewById(R.id.layoutRefresh);
        layoutRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 重新刷新
				layoutRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				ivNoInternet.setVisibility(View.GONE);
				
				getNew();
			}
		});
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        ivNoInternet = (ImageView) getView().findViewById(R.id.ivNoInternet);
        // 第一次进入的时候获取故事
        layoutRefresh.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		ivNoInternet.setVisibility(View.GONE);
		
        getNew();
	}
	
	/**
	 * Resets paging state and replaces entities with the first page; the empty message carries no
	 * list, so handler does not append and treats entities as a new result.
	 */
	private void getNew(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				isEnd = false;
				getNew = true;
				getOldFinish = false;
				entities = initData("-1");
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Synchronized so the test and clear of getOldFinish cannot interleave between callers; the
	 * fetched page travels as the message object for handler to append.
	 */
	private synchronized void getOld(final String lastTime){
		
		if(getOldFinish){
			getOldFinish = false;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getNew = false;
					ArrayList<TabFindStatusEntity> entitiesOld = initData(lastTime);
					if (entitiesOld == null || entitiesOld.size() <= 0)
						isEnd = true;
					handler.obtainMessage(0, entitiesOld).sendToTarget();
				}
			}).start();
		}
	}
	
	/**
	 * Created without a looper argument, so messages run on the thread that constructs the
	 * fragment, where the views are touched.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only getOld messages carry a list; getNew sends none, so a fresh first page is not
			// appended onto itself.
			if (msg.obj != null && entities != null)
				entities.addAll((ArrayList<TabFindStatusEntity>) msg.obj);
			// 隐藏
			layoutRefresh.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			ivNoInternet.setVisibility(View.GONE);
			
			if(!isEnd){
				foot.setVisibility(View.VISIBLE);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			
			// 如果entities有值并且当前为获取新数据的情况下，将获取到的新数据放入adapter中
			if (getNew && entities != null && entities.size() > 0) {
				adapter = new TabFindStatusAdapter(activity, entities, app);
				gv.setAdapter(adapter);
			} else if (!getNew && entities != null && adapter != null) {
				adapter.notifyDataSetChanged();
			}else{
				// Reached for an empty first page or when entities is null; only then the
				// no-network icon is shown over the grid.
				if(entities == null || entities.size() <= 0){
					layoutRefresh.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					ivNoInternet.setVisibility(View.VISIBLE);
				}
			}

			// With fewer than 5 entries or no more pages, the footer row is hidden so no loading
			// indicator sits below a short or finished grid.
			if ( (entities == null || entities.size() < 5 || isEnd) && gv.getFooterViewCount() > 0 && gv.getAdapter() != null) {
				foot.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
			
			mPullToRefreshLayout.setRefreshComplete();
			
			// Reset after every result, so a failed older-page request still lets the next scroll
			// retry.
			getOldFinish = true;
		}
	};
	
	/**
	 * The sentinel -1 means first page and is sent as 0; any other value is passed on as the
	 * paging cursor.
	 */
	private ArrayList<TabFindStatusEntity> initData(String time){
		if (time.equals("-1")) {
			return ParseJson.getFindStatus("0");
		}else {
			return ParseJson.getFindStatus(time);
		}
	}
	
	/**
	 * Only results with resultCode 5 and a non-negative position change the list; everything else
	 * is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( data != null && resultCode == 5 && data.getIntExtra("position" , -1) >= 0){
			updateDetail(data);
		}
	}

	/**
	 * Type 0 copies the cover status from the returned LauncherEntity into the entry at position;
	 * type 1 removes that entry by index, so later positions shift down by one.
	 */
	private void updateDetail(Intent data) {
		if ( data.getIntExtra("type", -1) == 0 && data.getIntExtra("position" , -1) >= 0) {
			entities.get(data.getIntExtra("position" , -1)).setUncover_status(((LauncherEntity)data.getSerializableExtra("dataDetail") ).getCoverStatus());
			adapter.notifyDataSetChanged();
		}else if (data.getIntExtra("type", -1) == 1 && data.getIntExtra("position" , -1) >= 0) {
			entities.remove(data.getIntExtra("position" , -1));
			adapter.notifyDataSetChanged();
		}
	}
}
