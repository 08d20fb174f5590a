/*
 * Lists photo search results and fetches more pages as the user scrolls onto a loading footer. A
 * keyword from setSearchContent starts the first fetch in onCreateView, and addData installs that
 * page. After that, an idle scroll to the footer sends -1 to mHandler, whose callback runs
 * loadMoreData. Fetches run on a worker thread through ParseJson with mHandler. page rises before
 * each fetch and falls back when the fetch fails or finds no more data.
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
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.adapter.SearchPhotoAdapter;
import com.calridex.facecover.entity.SearchPhotoEntity;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class SearchPhotoFragment extends Fragment implements OnScrollListener {
	
	private View mMainView;
	private CustomApplication app;
	private RequestQueue mRequestQueue;
	
	private ListView mListView;
	private SearchPhotoAdapter mSpAdapter;
	
	private List<SearchPhotoEntity> mSpList;
	private String content;

	/**
	 * Number of the last page requested; it starts at 0, so the first loadMoreData asks for page
	 * 1.
	 */
	private int page;
	/**
	 * Set when a scroll triggers a load and cleared by a reply, end of data or failure, so
	 * repeated idle scrolls cannot start parallel fetches.
	 */
	private boolean loading;
	private int lastItem;
	/**
	 * Adapter count without the footer, which is also the footer's position, so lastItem equal to
	 * it means the footer is on screen.
	 */
	private int count;//数据到底的count值
	private View moreView; //更多

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_search_photo, (ViewGroup)getActivity().findViewById(R.id.search_vp), false);
		
		mListView = (ListView)mMainView.findViewById(R.id.search_photo_lv);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Footer taps arrive with a position equal to the list size and are ignored.
				if (position >= mSpList.size())
					return;
				startActivity(new Intent().setClass(getActivity(), PhotoDetailAndCommentActivity.class)
						.putExtra("statusID", mSpList.get(position).getId())
						.putExtra("photoID", mSpList.get(position).getId()));
			}
		});
		//加载更多的footview
		moreView = inflater.inflate(R.layout.loading_view, null);
		
		mHandler = new Handler(callback);
		
		app = (CustomApplication) getActivity().getApplication();
		mRequestQueue = app.getmQueue();
		
		if (content != null && mSpList == null) {
			loadMoreData();
		} else if (mSpList != null) {
			// addData forces page back to 1, so the real value is saved and restored; after three
			// pages the next fetch must still ask for page 4.
			int loadedPage = page;
			addData(mSpList, content, true);
			page = loadedPage;
		}
		return mMainView;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop");
		if(mRequestQueue!=null){
			mRequestQueue.cancelAll(this);
		}
	}
	
	/**
	 * Only isFirst calls do anything: a null list empties the view and drops the footer, while a
	 * real list resets page to 1, wraps that same list object in a new adapter and arms the scroll
	 * listener.
	 */
	public void addData(List<SearchPhotoEntity> spList, String content, boolean isFirst){
		System.out.println("isFirst = "+isFirst);
		if (isFirst) {
			if (spList == null) {
				mListView.setAdapter(null);
				if (mListView.getFooterViewsCount() > 0)
					mListView.removeFooterView(moreView);
			} else {
				page = 1;
				this.content = content;
				mSpList = spList;

				// The footer goes on before setAdapter, which older ListView versions require, and
				// is never added twice on a re-bind.
				if (mListView.getFooterViewsCount() == 0)
					mListView.addFooterView(moreView);
				
				mSpAdapter = new SearchPhotoAdapter(getActivity(), mSpList, app, mRequestQueue);
				mListView.setBackgroundResource(android.R.color.white);
				mListView.setAdapter(mSpAdapter);
				
				// 如果得到数据小于一页,去除footview
				if (mSpList.size() < 20)
					mListView.removeFooterView(moreView);

				count = mSpAdapter.getCount();
				System.out.println("count = "+count);
				mListView.setOnScrollListener(this);
			}
		}
	}
	
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// what 0 means no more data, -1 requests the next page and 6 carries a page of photos
			// in msg.obj; returning false lets the plain Handler's empty handleMessage run too.
			switch (msg.what) {
			case 0: // 核心数据到底
				// Undo the increment for the empty page; with the footer gone lastItem can never
				// reach count, so loading stops for good.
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
			case 6:
				loading = false;
				if (mSpList == null) { // the first page of setSearchContent's search
					addData((List<SearchPhotoEntity>) msg.obj, content, true);
					break;
				}
				// Later pages join the list the adapter already holds, so notifyDataSetChanged is
				// enough; count moves to the new end, e.g. 20 to 40, again the footer's position.
				mSpList.addAll((List<SearchPhotoEntity>) msg.obj);
				mSpAdapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				count = mSpAdapter.getCount();
				break;
				
			default:
				break;
			}
			return false;
		}
	};
	
	private Handler mHandler;

	/**
	 * The keyword whose results this fragment lists by itself (SearchDetialActity); their first
	 * page loads once the list is made.
	 */
	public void setSearchContent(String content) {
		this.content = content;
	}
	
	private void loadMoreData() {
		++page;
		System.out.println("loadMoreData content = "+content+" page = "+page);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ParseJson.getSearchPhoto(getActivity(), content, page, mHandler);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					onLoadFailed();
				} catch (JSONException e) {
					e.printStackTrace();
					onLoadFailed();
				}
			}
		}).start();
	}

	/**
	 * Posted so the rollback runs on the UI thread rather than the worker.
	 */
	private void onLoadFailed() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				--page;
				loading = false;
				moreView.setVisibility(View.GONE);
			}
		});
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println("lastItem = "+lastItem);
		// Example: 20 entries with rows 12 to 20 visible gives lastItem 20, equal to count, so the
		// next page is requested once scrolling stops.
		if (!loading && lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			loading = true;
			HlLog.i("tracer", "pull to botton");
			moreView.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(-1); 
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		HlLog.i("tracer", "firstVisibleItem="+firstVisibleItem+"\nvisibleItemCount=" +
			visibleItemCount+"\ntotalItemCount"+totalItemCount);
		lastItem = firstVisibleItem + visibleItemCount - 1; 
	}

}
