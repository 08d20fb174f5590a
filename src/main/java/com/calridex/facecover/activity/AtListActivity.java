/*
 * Lets the user pick people to @-mention from their relation list, with paging and a server-side
 * search. Worker threads fetch pages and hand them to two main-thread handlers, which merge them
 * into allRelations (the full list) or into displayedRelations (the list the adapter shows).
 * Before a fetched page is shown, each entry whose user ID is in atUsers is flagged as at. The
 * adapter is built once, and its count callback keeps atUsers and avatarUrls in step. On done,
 * both lists are returned to the caller under RESULT_AT_DONE.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.AtListAdapter;
import com.calridex.facecover.entity.AtListUploadEntity;
import com.calridex.facecover.entity.RelationEntity;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;

public class AtListActivity extends BaseActivity {

	public static final int REQUEST_AT_CODE = 13;
	/**
	 * Result code set when the user confirms the selection, with the atUserList and avatarList
	 * extras.
	 */
	public static final int RESULT_AT_DONE = 12;
	private EditText atEditText;
	private ListView listView;
	private View footerView;
	private CustomApplication app;
	/**
	 * Every page loaded in non-search mode, in arrival order, and the source that
	 * displayedRelations is refilled from when the search is cleared.
	 */
	private ArrayList<RelationEntity> allRelations;
	/**
	 * Written by a worker thread and read by relationHandler once the empty message arrives, so it
	 * only ever holds the most recent fetch.
	 */
	private ArrayList<RelationEntity> fetchedRelations;
	private boolean searchMode = false;
	private AtListAdapter adapter;
	private TextView completeText;

	private boolean noMoreAll = false;
	private boolean searchNoMore = false;
	private boolean loadingMore = false;
	/**
	 * Tells relationHandler whether the last fetch replaces the lists (true) or appends a page to
	 * them (false).
	 */
	private boolean refreshingAll = true;
	private Toolbar toolbar;
	private int atCount = 0;
	private TextView countText;
	/**
	 * Kept index-parallel with avatarUrls: additions append to both, and removal deletes the same
	 * index from both.
	 */
	private ArrayList<AtListUploadEntity> atUsers;
	/**
	 * Handed to the adapter by reference, so it is always cleared and refilled and never
	 * reassigned once the adapter exists.
	 */
	private ArrayList<RelationEntity> displayedRelations;
	private ArrayList<String> avatarUrls;
	private SearchView searchView;
	private String searchKeyword = "";
	/**
	 * Paging cursors passed to the load-more fetches, while first pages use -1, which the fetch
	 * helpers turn into the current time.
	 */
	public static long lastUserCursor;
	public static long lastSearchCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);
		setContentView(R.layout.activity_release_at);
		app = (CustomApplication) getApplication();
		allRelations = new ArrayList<RelationEntity>();
		displayedRelations = new ArrayList<RelationEntity>();
		// 这是方便用户@的人，不再@时，将其去掉
		avatarUrls = getIntent().getStringArrayListExtra("avatarList");
		atUsers = getIntent().getParcelableArrayListExtra("atUserList");
		atCount = getIntent().getIntExtra("atCount", 0);
		// Missing extras become empty lists, so the marking loops and the result bundle never see
		// null.
		if (atUsers == null) {
			atUsers = new ArrayList<AtListUploadEntity>();
		}
		if (avatarUrls == null) {
			avatarUrls = new ArrayList<String>();
		}
		initViews();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.activity_relese_at_actionbar);
		searchView = (SearchView) findViewById(R.id.editTextSearch);
		searchView.setQueryHint(getText(R.string.at_search_attention));
		searchView.onActionViewExpanded();
		searchView.setIconified(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// A non-empty query switches to search mode and fetches from the server, while
				// clearing the query restores the full list without a fetch.
				if (displayedRelations == null) {
					displayedRelations = new ArrayList<RelationEntity>();
				}
				displayedRelations.clear();
				if (TextUtils.isEmpty(newText)) {
					searchMode = false;
					displayedRelations.addAll(allRelations);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					searchKeyword = newText;
					searchMode = true;
					startSearch(newText);
				}
				return true;
			}
		});
		// Keeps the soft keyboard hidden on entry even though the search view is expanded.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The first page is loaded in the background, and the adapter is created when it arrives.
		refreshAllRelations();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lvAttention);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.foot_refresh, null, false);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Index just past the last visible row, counting the footer, e.g. first 15 plus 6
			// visible gives 21.
			private int lastVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 滑到了底部，并且还有更多数据的情况下，才加载更多
					if ((allRelations != null && lastVisible >= allRelations.size() && allRelations.size() > 0
							&& noMoreAll == false && searchMode == false)
							|| (displayedRelations != null && lastVisible >= displayedRelations.size()
									&& displayedRelations.size() > 0 && searchNoMore == false && searchMode == true)) {

						// Puts back the loading footer if an earlier short page removed it.
						if (noMoreAll == false && listView.getFooterViewsCount() <= 0) {
							listView.addFooterView(footerView);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						// loadingMore stays set until a handler receives the page, so repeated
						// idle events do not start duplicate fetches.
						if (loadingMore == false) {
							loadingMore = true;
							if (searchMode == true) {
								loadMoreSearch(searchKeyword, lastSearchCursor);
							} else {
								loadMoreRelations(lastUserCursor);
							}
						}

					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisible = firstVisibleItem + visibleItemCount;
			}
		});
		atEditText = (EditText) findViewById(R.id.etAt);
		atEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// 最终的搜索结果
			@Override
			public void afterTextChanged(Editable s) {
				if (displayedRelations == null) {
					displayedRelations = new ArrayList<RelationEntity>();
				}
				displayedRelations.clear();
				if (TextUtils.isEmpty(s.toString())) {
					displayedRelations.addAll(allRelations);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					for (RelationEntity relationEntity : allRelations) {
						if (relationEntity.getNick().indexOf(s.toString()) != -1) {
							displayedRelations.add(relationEntity);
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		completeText = (TextView) findViewById(R.id.tvComplete);
		completeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the same result as the done menu item.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("atUserList", atUsers);
				bundle.putStringArrayList("avatarList", avatarUrls);
				intent.putExtras(bundle);
				AtListActivity.this.setResult(RESULT_AT_DONE, intent);
				AtListActivity.this.finish();
			}
		});
		countText = (TextView) findViewById(R.id.tvCount);
		// Shows the count passed in by the caller against a fixed limit of 10.
		countText.setText("(" + atCount + "/10" + ")");
	}

	private void refreshAllRelations() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Flags are set on the worker thread before the fetch so that the handler sees
				// refresh mode when the message arrives.
				noMoreAll = false;
				refreshingAll = true;
				fetchedRelations = fetchRelations(-1);
				relationHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void loadMoreRelations(final long cursor) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				refreshingAll = false;
				fetchedRelations = fetchRelations(cursor);
				relationHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private ArrayList<RelationEntity> fetchRelations(long cursor) {
		// -1 means first page, so the current time is used as the starting cursor.
		if (cursor == -1) {
			return ParseJson.getRelationList(Tools.getUserID(), Tools.getUserID(),
					System.currentTimeMillis(), "at");
		} else {
			return ParseJson.getRelationList(Tools.getUserID(), Tools.getUserID(), cursor, "at");
		}
	}
	/**
	 * Created on the main thread during activity construction, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler relationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loadingMore = false;
			if (allRelations == null) {
				allRelations = new ArrayList<RelationEntity>();
			}
			// A refresh replaces both lists, while a load-more appends, and an empty page marks
			// the list as exhausted.
			if (refreshingAll == true) {
				allRelations.clear();
				displayedRelations.clear();
				if (fetchedRelations != null) {
					allRelations.addAll(fetchedRelations);
				}
				// For each selected user, only the first entry with a matching user ID is flagged,
				// so duplicate IDs after it stay unflagged.
				for (int i = 0; i < atUsers.size(); i++) {
					for (int j = 0; j < allRelations.size(); j++) {
						if (allRelations.get(j).getUserID().equals(atUsers.get(i).getUserID())) {
							allRelations.get(j).setAt(true);
							break;
						}
					}
				}
				displayedRelations.addAll(allRelations);
			} else {
				if (fetchedRelations == null || fetchedRelations.size() <= 0) {
					noMoreAll = true;
				} else {
					allRelations.addAll(fetchedRelations);
					for (int i = 0; i < atUsers.size(); i++) {
						for (int j = 0; j < allRelations.size(); j++) {
							if (allRelations.get(j).getUserID().equals(atUsers.get(i).getUserID())) {
								allRelations.get(j).setAt(true);
								break;
							}
						}
					}
				}
				displayedRelations.clear();
				displayedRelations.addAll(allRelations);
			}
			// The adapter gets the lists by reference and is created once, whichever handler runs
			// first, and later data changes only notify it.
			if (adapter == null) {
				adapter = new AtListAdapter(AtListActivity.this, displayedRelations, allRelations,
						new AtListAdapter.OnAtCountChangeListener() {

							@Override
							public void onAtCountChanged(int count, String nick, String userID, String headImgUrl,
									boolean isAdd) {
								countText.setText("(" + count + "/10" + ")");
								if (isAdd == false) {
									// Removes the same index from atUsers and avatarUrls, which
									// relies on both lists having been appended together.
									for (int i = 0; i < atUsers.size(); i++) {
										if (atUsers.get(i).getUserID().equals(userID)) {
											atUsers.remove(i);
											avatarUrls.remove(i);
											break;
										}
									}
								} else {
									AtListUploadEntity atListUploadEntity = new AtListUploadEntity();
									atListUploadEntity.setNick(nick);
									atListUploadEntity.setUserID(userID);
									atUsers.add(atListUploadEntity);
									avatarUrls.add(headImgUrl);
								}
							}
						}, atCount, app);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Drops the footer when the list is exhausted or holds fewer than 20 items in total,
			// e.g. a first page of 12.
			if (noMoreAll == true || allRelations == null || allRelations.size() < 20) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	private void startSearch(final String newText) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A new keyword (arg1 == 1) resets search paging and replaces the displayed results
				// instead of appending.
				ArrayList<RelationEntity> result = fetchSearchRelations(newText, -1);
				Message msg = searchHandler.obtainMessage(0, 1, 0, result);
				// The keyword travels with the message so the handler can drop results for a query
				// the user has already replaced.
				msg.getData().putString("keyword", newText);
				msg.sendToTarget();
			}
		}).start();
	}

	private void loadMoreSearch(final String newText, final long offset) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<RelationEntity> result = fetchSearchRelations(newText, offset);
				// arg1 of 0 marks a page to append to the current results.
				Message msg = searchHandler.obtainMessage(0, 0, 0, result);
				msg.getData().putString("keyword", newText);
				msg.sendToTarget();
			}
		}).start();
	}

	private ArrayList<RelationEntity> fetchSearchRelations(String newText, long offset) {
		if (offset == -1) {
			return ParseJson.searchRelationList(Tools.getUserID(), newText,
					System.currentTimeMillis());
		} else {
			return ParseJson.searchRelationList(Tools.getUserID(), newText, offset);
		}

	}
	private Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// loadingMore is cleared before the stale check so that a dropped page cannot block
			// later loads.
			if (msg.arg1 == 0) {
				loadingMore = false;
			}
			// Results are ignored if search was left or the query changed while the fetch ran.
			if (searchMode == false || !searchKeyword.equals(msg.getData().getString("keyword"))) {
				return;
			}
			boolean searchRefresh = msg.arg1 == 1;
			if (searchRefresh == true) {
				searchNoMore = false;
			}
			ArrayList<RelationEntity> searchFetched = (ArrayList<RelationEntity>) msg.obj;
			if (searchFetched == null) {
				searchFetched = new ArrayList<RelationEntity>();
			}
			// A new keyword replaces the shown results, while a further page is appended, and an
			// empty page sets searchNoMore.
			if (searchRefresh == true) {
				displayedRelations.clear();
				for (int i = 0; i < atUsers.size(); i++) {
					for (int j = 0; j < searchFetched.size(); j++) {
						if (searchFetched.get(j).getUserID().equals(atUsers.get(i).getUserID())) {
							searchFetched.get(j).setAt(true);
							break;
						}
					}
				}
				displayedRelations.addAll(searchFetched);
			} else {
				if (searchFetched == null || searchFetched.size() <= 0) {
					searchNoMore = true;
				} else {
					for (int i = 0; i < atUsers.size(); i++) {
						for (int j = 0; j < searchFetched.size(); j++) {
							if (searchFetched.get(j).getUserID().equals(atUsers.get(i).getUserID())) {
								searchFetched.get(j).setAt(true);
								break;
							}
						}
					}
				}
				displayedRelations.addAll(searchFetched);
			}
			if (adapter == null) {
				// If the search answers before the first list load, the adapter is built here with
				// this batch as its second list.
				adapter = new AtListAdapter(AtListActivity.this, displayedRelations, searchFetched,
						new AtListAdapter.OnAtCountChangeListener() {

							@Override
							public void onAtCountChanged(int count, String nick, String userID, String headImgUrl,
									boolean isAdd) {
								countText.setText("(" + count + "/10" + ")");
								if (isAdd == false) {
									for (int i = 0; i < atUsers.size(); i++) {
										if (atUsers.get(i).getUserID().equals(userID)) {
											atUsers.remove(i);
											avatarUrls.remove(i);
											break;
										}
									}
								} else {
									AtListUploadEntity atListUploadEntity = new AtListUploadEntity();
									atListUploadEntity.setNick(nick);
									atListUploadEntity.setUserID(userID);
									atUsers.add(atListUploadEntity);
									avatarUrls.add(headImgUrl);
								}
							}
						}, atCount, app);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Unlike the list handler, this tests the size of this batch: a batch of 20 keeps the
			// footer, and 7 removes it.
			if (searchNoMore == true || searchFetched == null || searchFetched.size() < 20) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_at, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		boolean result = true;
		// The done item returns the selection in the same way as the complete text.
		if (id == R.id.action_done) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("atUserList", atUsers);
			bundle.putStringArrayList("avatarList", avatarUrls);
			intent.putExtras(bundle);
			AtListActivity.this.setResult(RESULT_AT_DONE, intent);
			AtListActivity.this.finish();
		} else if (id == android.R.id.home) {
			// The toolbar's up arrow is routed to onBackPressed, which does not set a result here.
			onBackPressed();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}



}
