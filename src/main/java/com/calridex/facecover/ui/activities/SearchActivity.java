/*
 * Searches by keyword and shows matches grouped as statuses, users and tags, with a stored search
 * history shown while the query is empty. The toolbar's SearchView sends text changes and submits
 * through a DebouncedQueryListener into search, which cancels any running request and rebuilds the
 * results list. The history is read from AppPreferences as a JSON string array on every onResume,
 * and recordSearchHistory writes it back after a result row is clicked. Clicking a result opens
 * its page, while clicking a group's trailing "more" row opens SearchDetailActivity with that
 * group's type and the current query.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.model.SearchDetailEntity;
import com.calridex.facecover.data.model.SearchEntity;
import com.calridex.facecover.data.model.SearchItem;
import com.calridex.facecover.data.model.SearchMoreEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.adapters.SearchHistoryAdapter;
import com.calridex.facecover.ui.adapters.SearchResultAdapter;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.DebouncedQueryListener;
import com.calridex.facecover.view.LoadingLayout;
import com.google.gson.Gson;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.lv_search_history) ListView lvSearchHistory;
	@BindView(R.id.lv_search_result) ListView lvSearchResult;
	@BindView(R.id.loading_layout) LoadingLayout loadingLayout;
	/**
	 * Not bound by ButterKnife; setupToolbar finds it in the action bar's custom view, so it stays
	 * null when there is no support action bar.
	 */
	SearchView searchView;
	private SearchHistoryAdapter historyAdapter;
	private SearchResultAdapter resultAdapter;
	/**
	 * Kept newest first; it is rebuilt from preferences in onResume and persisted as a JSON array.
	 */
	private LinkedList<String> historyItems;
	private List<SearchItem> results;
	/**
	 * The single search in flight; it is unsubscribed before a new search starts and in onDestroy.
	 */
	private Subscription searchSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ButterKnife.bind(this);
		ActivityHelper.init(this);
		results = new ArrayList<>();
		historyItems = new LinkedList<>();
		resultAdapter = new SearchResultAdapter(this, results, Glide.with(this));
		lvSearchResult.setAdapter(resultAdapter);
		lvSearchResult.setOnItemClickListener(this);
		setupToolbar();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Cleared first so that repeated resumes do not append the stored entries twice.
		historyItems.clear();
		String data = AppPreferences.getInstance(getApplicationContext()).getSearchHistory();
		if (!TextUtils.isEmpty(data))
		{
			Gson gson = new Gson();
			// Arrays.asList returns a fixed-size list, so its entries are copied into the
			// LinkedList, which later code modifies.
			List<String> items = Arrays.asList(gson.fromJson(data, String[].class));
			if (!CollectionUtils.isEmpty(items))
			{
				historyItems.addAll(items);
			}
		}
		// The history adapter and listeners are set up only when there are entries; with an empty
		// history the list keeps whatever adapter it had before.
		if (!CollectionUtils.isEmpty(historyItems))
		{
			historyAdapter = new SearchHistoryAdapter(this, historyItems);
			lvSearchHistory.setAdapter(historyAdapter);
			lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// A click at position historyItems.size(), one past the last entry, means
					// clear all. It empties the list, stores an empty JSON array and hides the
					// history list.
					if (position == historyItems.size())
					{
						historyItems.clear();
						AppPreferences.getInstance(getApplicationContext()).setSearchHistory("[]");
						lvSearchHistory.setVisibility(View.GONE);
						if (historyItems != null)
						{
							historyAdapter.notifyDataSetChanged();
						}
					} else
					{
						// Passing true submits the query, which runs onQueryTextSubmit and so
						// starts a search.
						searchView.setQuery(historyItems.get(position), true);
					}

				}
			});
			historyAdapter.setEmptyListener(new SearchHistoryAdapter.OnHistoryEmptyListener()
			{
				@Override
				public void onHistoryEmpty()
				{
					lvSearchHistory.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		if (searchSubscription != null)
		{
			searchSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	private void setupToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		ActionBar ab = getSupportActionBar();
		if (ab != null)
		{
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowCustomEnabled(true);
			// The SearchView lives in the custom view layout, so it can only be found after
			// setCustomView has inflated it into the action bar.
			ab.setCustomView(R.layout.view_search_view);
			searchView = (SearchView) findViewById(R.id.searchView);
			searchView.setQueryHint(getText(R.string.search_hint));
			// The view is expanded and not iconified, so the search field is open as soon as the
			// page appears.
			searchView.onActionViewExpanded();
			searchView.setIconified(false);
			// The real listener is wrapped in a DebouncedQueryListener with a delay argument of
			// 200L.
			searchView.setOnQueryTextListener(new DebouncedQueryListener(new SearchView.OnQueryTextListener()
			{
				@Override
				public boolean onQueryTextSubmit(String query)
				{
					// An empty submit starts nothing but still returns true, which marks the event
					// as handled.
					if (!TextUtils.isEmpty(query))
					{
						loadingLayout.showProgress();
						search(query);
					}
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText)
				{
					// Non-empty text swaps the history for the results and searches. Empty text
					// brings the history back and hides both the results and the loading layout.
					if (newText != null && !TextUtils.isEmpty(newText))
					{
						lvSearchHistory.setVisibility(View.GONE);
						lvSearchResult.setVisibility(View.VISIBLE);
						loadingLayout.showProgress();
						search(newText);
					} else
					{
						lvSearchHistory.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						lvSearchResult.setVisibility(View.GONE);
					}
					return true;
				}
			}, 200L));
		}
	}

	private void search(String keyword)
	{
		// Unsubscribing the previous search means only the latest keyword's response can update
		// results.
		if (searchSubscription != null)
		{
			searchSubscription.unsubscribe();
		}
		searchSubscription = DataManager.getInstance(getApplicationContext()).search(keyword)
				.subscribe(new Action1<SearchEntity>()
				{
					@Override
					public void call(SearchEntity entity)
					{
						// Each non-empty group is tagged with its type (1 statuses, 2 users, 3
						// tags) and followed by a SearchMoreEntity of the same type. For example,
						// 2 statuses, no users and 1 tag give [status, status, more(1), tag,
						// more(3)], five rows.
						results.clear();
						if (entity != null)
						{
							if (!CollectionUtils.isEmpty(entity.getStatuses()))
							{
								List<SearchDetailEntity> detailEntityList = entity.getStatuses();
								for (SearchDetailEntity detailEntity : detailEntityList)
								{
									detailEntity.setType(1);
								}
								results.addAll(detailEntityList);
								results.add(new SearchMoreEntity(1));
							}
							if (!CollectionUtils.isEmpty(entity.getUsers()))
							{
								List<SearchDetailEntity> userEntityList = entity.getUsers();
								for (SearchDetailEntity detailEntity : userEntityList)
								{
									detailEntity.setType(2);
								}
								results.addAll(userEntityList);
								results.add(new SearchMoreEntity(2));
							}
							if (!CollectionUtils.isEmpty(entity.getTags()))
							{
								List<SearchDetailEntity> tagEntityList = entity.getTags();
								for (SearchDetailEntity detailEntity : tagEntityList)
								{
									detailEntity.setType(3);
								}
								results.addAll(tagEntityList);
								results.add(new SearchMoreEntity(3));
							}
							// If all three groups are empty, only the empty state is shown.
							if (results.isEmpty())
							{
								loadingLayout.showEmpty();
							} else
							{
								lvSearchResult.setVisibility(View.VISIBLE);
								loadingLayout.showContent();
								resultAdapter.notifyDataSetChanged();
							}
						} else
						{
							// A null response shows a toast, hides the result list and shows the
							// empty state.
							Toast.makeText(SearchActivity.this, R.string.msg_no_data, Toast.LENGTH_SHORT).show();
							lvSearchResult.setVisibility(View.GONE);
							loadingLayout.showEmpty();
						}
					}
				}, new Action1<Throwable>()
				{
					@Override
					public void call(Throwable throwable)
					{
						throwable.printStackTrace();
						lvSearchResult.setVisibility(View.GONE);
						loadingLayout.showEmpty();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows where isResult is true are SearchDetailEntity objects routed by the type search
		// gave them. Every other row is a group's SearchMoreEntity. History is recorded after
		// either kind of click.
		SearchItem item = results.get(position);
		if (item.isResult())
		{
			SearchDetailEntity detailEntity = (SearchDetailEntity) item;
			switch (detailEntity.getType())
			{
				case 3:
					startActivity(new Intent(this, TagDetailActivity.class).putExtra("tag", detailEntity.getSearchText()));
					break;
				case 2:
					StatusNavigator.openPersonalPage(this, detailEntity.getSearchId());
					break;
				case 1:
					StatusNavigator.openPhotoDetail(this, new StatusIdEntity(detailEntity.getSearchId()), null);
					break;
			}
		} else
		{
			SearchMoreEntity moreEntity = (SearchMoreEntity) item;
			// The query is trimmed before it is passed on; the history keeps it untrimmed.
			startActivity(new Intent(this, SearchDetailActivity.class).putExtra("type", moreEntity.getType()).putExtra("query", searchView.getQuery().toString().trim()));
		}
		recordSearchHistory();
	}

	/**
	 * Moves the current query text to the front of the history, removing one earlier equal entry,
	 * then stores the whole list as JSON.
	 */
	private void recordSearchHistory()
	{
		String searchText = searchView.getQuery().toString();
		for (String item : historyItems)
		{
			if (item.equals(searchText))
			{
				historyItems.remove(searchText);
				// Stopping right after the removal avoids iterating further over a list that has
				// just been modified, which would throw ConcurrentModificationException.
				break;
			}
		}
		historyItems.add(0, searchText);
		int count = historyItems.size();
		if (count > 20)
		{
			for (int i = 20; i < historyItems.size(); i++)
			{
				historyItems.remove(i);
			}
		}
		Gson gson = new Gson();
		String json = gson.toJson(historyItems);
		AppPreferences.getInstance(getApplicationContext()).setSearchHistory(json);
	}
}
