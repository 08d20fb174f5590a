/*
 * Lists user search results and pages in more users as the list is scrolled onto a loading footer.
 * Tapping your own entry opens MySpaceActivity directly. Tapping anyone else first runs a lookup
 * by id on a worker thread. A keyword from setSearchContent triggers the first fetch when the view
 * is built, and later pages come from idle scrolls that send -1 to mHandler. Replies arrive as
 * what 7 or 0, and fetch errors post mLoadFailed to undo the page increment.
 */
package com.calridex.facecover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.adapter.SearchUserAdapter;
import com.calridex.facecover.entity.SearchUserEntity;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class SearchUserFragment extends Fragment implements OnScrollListener {
	
	private View mMainView;
	private CustomApplication app;
	private RequestQueue mRequestQueue;
	
	private ListView mListView;
	private SearchUserAdapter mSuAdapter;
	
	private List<SearchUserEntity> mSuList;
	private String content;

	/**
	 * Last page requested, 0 until the first fetch raises it to 1.
	 */
	private int page;
	/**
	 * Guards against a second fetch while one is outstanding; every reply, end of data and failure
	 * clears it.
	 */
	private boolean loading;
	private int lastItem;
	/**
	 * The adapter's count excludes the footer, so this number is the footer's own position.
	 */
	private int count;//数据到底的count值
	private View moreView; //更多

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_search_user, (ViewGroup)getActivity().findViewById(R.id.search_vp), false);
		
		mListView = (ListView)mMainView.findViewById(R.id.search_user_lv);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// The footer's position is one past the last user, so footer taps are ignored.
				if (position >= mSuList.size())
					return;
				
				// A tap on the signed-in user opens their space with fromMy true and no lookup.
				if(Tools.getUserID().equals(mSuList.get(position).getId())){
					startActivity(new Intent().setClass(getActivity(), MySpaceActivity.class)
							.putExtra("fromMy", true));
				}else{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// position is final so this worker can read it; the space opens with
							// fromMy false only when the lookup returns true.
							boolean getUserOK = ParseJson.getUserByID(mSuList.get(position).getId(), Tools.getUserID());
							
							if(getUserOK){
								startActivity(new Intent().setClass(getActivity(), MySpaceActivity.class)
										.putExtra("fromMy", false));
							}
						}
					}).start();
				}
			}
		});
		
		//加载更多的footview
		moreView = inflater.inflate(R.layout.loading_view, null);
		
		mHandler = new Handler(callback);
		
		app = (CustomApplication) getActivity().getApplication();
		mRequestQueue = app.getmQueue();
		
		if (content != null && mSuList == null) {
			loadMoreData();
		} else if (mSuList != null) {
			// addData resets page to 1, so the saved value is put back and the next fetch
			// continues after the last loaded page.
			int loadedPage = page;
			addData(mSuList, content, true);
			page = loadedPage;
		}
		return mMainView;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Drops requests in the shared Volley queue tagged with this fragment.
		if(mRequestQueue!=null){
			mRequestQueue.cancelAll(this);
		}
	}
	
	/**
	 * With isFirst false nothing happens; a null list empties the view, and a real one resets page
	 * to 1 and rebuilds the adapter around that list.
	 */
	public void addData(List<SearchUserEntity> suList, String content, boolean isFirst){
		System.out.println("isFirst = "+isFirst);
		if (isFirst) {
			if (suList == null) {
				mListView.setAdapter(null);
				if (mListView.getFooterViewsCount() > 0)
					mListView.removeFooterView(moreView);
			} else {
				page = 1;
				this.content = content;
				mSuList = suList;

				// Attached before setAdapter, as older ListView versions require, and only when no
				// footer is present yet.
				if (mListView.getFooterViewsCount() == 0)
					mListView.addFooterView(moreView);
				
				mSuAdapter = new SearchUserAdapter(getActivity(), mSuList, app, mRequestQueue);
				mListView.setBackgroundResource(android.R.color.white);
				mListView.setAdapter(mSuAdapter);
				
				// 如果得到数据小于一页,去除footview
				if (mSuList.size() < 20)
					mListView.removeFooterView(moreView);

				// With 20 users count is 20, so the footer at position 20 can trigger page 2.
				count = mSuAdapter.getCount();
				System.out.println("count = "+count);
				mListView.setOnScrollListener(this);
			}
		}
	}
	
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 核心数据到底
				// The empty page does not count, so page drops back; removing the footer ends all
				// further loading.
				--page;
				loading = false;
				if (getActivity() != null)
					Toast.makeText(getActivity(), R.string.sorry_no_more_data, Toast.LENGTH_LONG).show();
				if (mListView.getFooterViewsCount() > 0)
					mListView.removeFooterView(moreView);
				break;
			case -1:
				loadMoreData();
				break;
			case 7:
				loading = false;
				if (mSuList == null) { // the first page of setSearchContent's search
					addData((List<SearchUserEntity>) msg.obj, content, true);
					break;
				}
				// Appends to the list object the adapter already uses, then moves count to the new
				// footer position, e.g. 20 to 40.
				mSuList.addAll((List<SearchUserEntity>) msg.obj);
				mSuAdapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				count = mSuAdapter.getCount();
				break;
				
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Built in onCreateView on the main thread, so callbacks and posted runnables run on the UI
	 * thread.
	 */
	private Handler mHandler;

	// Rolls back the ++page of loadMoreData and hides the footer when a page cannot be fetched.
	private Runnable mLoadFailed = new Runnable() {

		@Override
		public void run() {
			--page;
			loading = false;
			moreView.setVisibility(View.GONE);
		}
	};

	/**
	 * The keyword whose results this fragment lists by itself (SearchDetialActity); their first
	 * page loads once the list is made.
	 */
	public void setSearchContent(String content) {
		this.content = content;
	}
	
	private void loadMoreData() {
		// Raised before the worker starts; the worker reads the new value when it calls
		// ParseJson.getSearchUser.
		++page;
		System.out.println("loadMoreData content = "+content+" page = "+page);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ParseJson.getSearchUser(getActivity(), content, page, mHandler);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// One shared runnable serves both error types.
					mHandler.post(mLoadFailed);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.post(mLoadFailed);
				}
			}
		}).start();
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		HlLog.i("tracer", "scrollState="+scrollState);
        // Example: 40 users with rows 31 to 40 visible gives lastItem 40, matching count, so the
        // next page is requested once the list settles.
        if (!loading && lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            loading = true;
            HlLog.i("tracer", "pull to bottom");
            moreView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(-1); 
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		HlLog.i("tracer", "firstVisibleItem="+firstVisibleItem+"\nvisibleItemCount=" +
			visibleItemCount+"\ntotalItemCount"+totalItemCount);
		// Position of the bottom visible row, with the footer counted as a row.
		lastItem = firstVisibleItem + visibleItemCount - 1; 
	}

}
