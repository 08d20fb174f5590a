/*
 * Lists tag search results, and a tap opens ListByTagActivity with the tag's name. onCreateView
 * fetches the first page when a keyword is set, or re-binds entries kept from an earlier view. An
 * idle scroll onto the loading footer sends -1 to mHandler, which runs loadMoreData on a worker
 * thread through ParseJson.getSearchTag. The callback then appends a page arriving as what 8, or
 * rolls back on what 0.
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

import com.calridex.facecover.R;
import com.calridex.facecover.activity.ListByTagActivity;
import com.calridex.facecover.adapter.SearchTagAdapter;
import com.calridex.facecover.entity.SearchTagEntity;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class SearchTagFragment extends Fragment implements OnScrollListener {
	
	private View mMainView;
	
	private ListView mListView;
	private SearchTagAdapter mStAdapter;
	
	private List<SearchTagEntity> mStList;
	private String content;

	/**
	 * Last page requested; loadMoreData raises it first, and failure or end of data lowers it
	 * again.
	 */
	private int page;
	private boolean loading;
	private int lastItem;
	/**
	 * Equals the footer's position, since the adapter count leaves the footer out.
	 */
	private int count;//数据到底的count值
	private View moreView; //更多

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_search_tag, (ViewGroup)getActivity().findViewById(R.id.search_vp), false);
		
		mListView = (ListView)mMainView.findViewById(R.id.search_tag_lv);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer row sits at position mStList.size(), so it opens nothing.
				if (position >= mStList.size())
					return;
				startActivity(new Intent().setClass(getActivity(), ListByTagActivity.class)
						.putExtra("tag", mStList.get(position).getName()));
			}
		});
		
		//加载更多的footview
		moreView = inflater.inflate(R.layout.loading_view, null);
		
		mHandler = new Handler(callback);
		
		if (content != null && mStList == null) {
			loadMoreData();
		} else if (mStList != null) {
			// Keeps the real page count across the re-bind, because addData would reset it to 1.
			int loadedPage = page;
			addData(mStList, content, true);
			page = loadedPage;
		}
		return mMainView;
	}
	
	/**
	 * A null first page clears the list; otherwise the list becomes the adapter's backing data,
	 * and the footer stays only if at least 20 entries arrived.
	 */
	public void addData(List<SearchTagEntity> stList, String content, boolean isFirst){
		System.out.println("isFirst = "+isFirst);
		if (isFirst) {
			if (stList == null) {
				mListView.setAdapter(null);
				if (mListView.getFooterViewsCount() > 0)
					mListView.removeFooterView(moreView);
			} else {
				page = 1;
				this.content = content;
				mStList = stList;

				if (mListView.getFooterViewsCount() == 0)
					mListView.addFooterView(moreView);
				
				mStAdapter = new SearchTagAdapter(getActivity(), mStList);
				mListView.setBackgroundResource(android.R.color.white);
				mListView.setAdapter(mStAdapter);
				
				// 如果得到数据小于一页,去除footview
				if (mStList.size() < 20)
					mListView.removeFooterView(moreView);

				// A first page of 20 gives count 20, so scrolling the footer into view can load
				// page 2.
				count = mStAdapter.getCount();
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
				// End of data: undo the page increment and drop the footer, after which
				// onScrollStateChanged can no longer match count.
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
			case 8:
				// Clearing loading first lets the next idle scroll at the new footer position
				// start another load.
				loading = false;
				if (mStList == null) { // the first page of setSearchContent's search
					addData((List<SearchTagEntity>) msg.obj, content, true);
					break;
				}
				mStList.addAll((List<SearchTagEntity>) msg.obj);
				mStAdapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				count = mStAdapter.getCount();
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
		// Incremented before the thread starts so the worker passes the new page number.
		++page;
		System.out.println("loadMoreData content = "+content+" page = "+page);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ParseJson.getSearchTag(getActivity(), content, page, mHandler);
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
	 * Runs through mHandler so the rollback happens on the UI thread.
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
		HlLog.i("tracer", "scrollState="+scrollState);
		// Loads only when scrolling is idle, no load is pending, and the bottom visible row is the
		// footer.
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
		// E.g. first row 11 and 10 rows visible gives 20, the footer's position after one full
		// page.
		lastItem = firstVisibleItem + visibleItemCount - 1; 
	}

}
