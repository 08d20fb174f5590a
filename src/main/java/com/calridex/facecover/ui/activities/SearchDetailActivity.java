/*
 * Lists further results for one search group, with the group type (1 photos, 2 users, 3 tags) and
 * the query read from the intent. loadPage fetches a page from a cursor on the io scheduler,
 * delivers it on the main thread, saves the next cursor and appends the items. When scrolling
 * stops with the footer in view, the next page is requested with nextCursor. A footer view added
 * below the list is shown while a page loads and hidden when the request ends.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.SearchDetailEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.adapters.SearchDetailAdapter;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.CollectionUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailActivity extends BaseActivity2 implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{

	@BindView(R.id.listView) ListView listView;
	View footerView;
	/**
	 * One past the last visible list position; onScroll updates it and onScrollStateChanged
	 * compares it with the item count.
	 */
	private int lastVisibleIndex;
	private String query;
	private int searchType;
	private DataManager dataRepository;
	private SearchDetailAdapter adapter;
	private List<SearchDetailEntity> items;
	private String nextCursor;
	/**
	 * Set when a next page is requested and cleared when a non-empty page arrives or the request
	 * fails, so an empty page stops further paging.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		items = new ArrayList<>();
		dataRepository = DataManager.getInstance(getApplicationContext());
		searchType = getIntent().getIntExtra("type", 0);
		query = getIntent().getStringExtra("query");
		switch (searchType)
		{
			case 1:
				toolbar.setTitle("更多照片");
				break;
			case 2:
				toolbar.setTitle("更多用户");
				break;
			case 3:
				toolbar.setTitle("更多标签");
				break;
		}
		// The footer is added before setAdapter, which older platform versions require for list
		// footers.
		footerView = LayoutInflater.from(this).inflate(R.layout.view_foot_refresh, null);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		adapter = new SearchDetailAdapter(this, searchType, R.layout.adapter_search_result_item, items, Glide.with(this));
		listView.setAdapter(adapter);
		loadPage("0");
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_search_detail;
	}

	@Override
	protected CharSequence getTitleText()
	{
		return "";
	}

	private void loadPage(String cursor)
	{
		Subscription subscription = dataRepository.searchByType(query, cursor, searchType)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<NextResponse<List<SearchDetailEntity>>, List<SearchDetailEntity>>()
				{
					@Override
					public List<SearchDetailEntity> call(NextResponse<List<SearchDetailEntity>> nextResponse)
					{
						List<SearchDetailEntity> result = null;
						if (nextResponse != null)
						{
							nextCursor = nextResponse.getNext();
							result = nextResponse.getData();
						}
						return result;
					}
				})
				.subscribe(new Subscriber<List<SearchDetailEntity>>()
				{
					@Override
					public void onCompleted()
					{

					}

					@Override
					public void onError(Throwable e)
					{
						e.printStackTrace();
						loading = false;
						if (footerView != null)
						{
							footerView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNext(List<SearchDetailEntity> list)
					{
						showItems(list);
					}

					private void showItems(List<SearchDetailEntity> entityList)
					{
						if (!CollectionUtils.isEmpty(entityList))
						{
							loading = false;
							if (footerView != null)
							{
								footerView.setVisibility(View.GONE);
							}
							items.addAll(entityList);
							adapter.notifyDataSetChanged();
						} else
						{
							if (footerView != null)
							{
								footerView.setVisibility(View.GONE);
							}
						}
					}
				});
		addSubscription(subscription);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions at or past items.size() belong to the footer row and are ignored.
		if (position >= items.size())
		{
			return;
		}
		switch (searchType)
		{
			case 3:
				startActivity(new Intent(this, TagDetailActivity.class).putExtra("tag", items.get(position).getSearchText()));
				break;
			case 2:
				StatusNavigator.openPersonalPage(this, items.get(position).getSearchId());
				break;
			case 1:
				StatusNavigator.openPhotoDetail(this, new StatusIdEntity(items.get(position).getSearchId()), null);
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (!CollectionUtils.isEmpty(items) && !loading)
		{
			// Paging needs at least one loaded item, the footer in view and the list idle. For
			// example, with 10 items, the first visible at 6 and 5 visible, lastVisibleIndex is
			// 11, and 11 >= 10 loads the next page.
			if (lastVisibleIndex >= items.size() && scrollState == SCROLL_STATE_IDLE)
			{
				loadPage(nextCursor);
				// Results are delivered on the main thread later, so this flag is set before any
				// result for this request can clear it.
				loading = true;
				if (footerView != null)
				{
					footerView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}
}
