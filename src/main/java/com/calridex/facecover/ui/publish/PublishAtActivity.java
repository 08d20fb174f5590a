/*
 * Lets the user pick people to mention from a paged list of related users, with a search bar that
 * swaps that list for paged search results, and hands the picks back to the caller. Incoming
 * extras seed three selection lists: request entries, avatars and users. The adapter's check
 * callback keeps them in step, and the done action, back press and up arrow all return them with
 * RESULT_AT_SELECTED. loadIdols and searchIdols append each page to defaultEntities or
 * searchEntities and copy only that page into shownEntities, the list the adapter draws.
 * isLoading, the footer view and scrollBottom together decide when onScrollStateChanged asks for
 * the next page with the stored cursor.
 */
package com.calridex.facecover.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.data.model.AtEntity;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.PublishAtAdapter;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class PublishAtActivity extends BaseActivity
        implements AbsListView.OnScrollListener {

  public static final int REQUEST_AT_SELECT = 13;
  public static final int RESULT_AT_SELECTED = 12;

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.tv_at_count)
  TextView tvAtCount;

  @BindView(R.id.lv_idol)
  ListView listView;

  /**
   * Cursors for the next page of each list. "0" asks for the first page, and each accepted
   * response overwrites the cursor with its next value.
   */
  private String defaultNextCursor = "0", searchNextCursor = "0";
  /**
   * isLoading blocks further page requests while one is pending. isSearching picks which list and
   * cursor the scroll handler uses.
   */
  private boolean isLoading = false, isSearching = false;
  private View footerView;
  /**
   * Position just past the last visible row, set in onScroll and compared with the shown list size
   * to detect the end of the list.
   */
  private int scrollBottom;
  private SearchView searchView;
  private DataManager repository;
  private PublishAtAdapter adapter;
  /**
   * defaultEntities keeps every loaded related user and searchEntities every page for the current
   * keyword, so clearing the search restores the default list without a new request.
   */
  private List<AtEntity> shownEntities, searchEntities, defaultEntities;
  private int atCount = 0;
  private String searchKeyword;
  /**
   * Selection state returned to the caller. Each check or uncheck adds to or removes from all
   * three lists in the same step.
   */
  private ArrayList<AddStatusRequest.AtListEntity> atList;
  private ArrayList<RelationUserEntity> atUsers;
  private ArrayList<String> atAvatars;
  /**
   * Limit shown in the counter label. It is replaced by the first page's size when that page holds
   * ten or fewer users.
   */
  private int maxAtCount = 10;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_publish_at);
    // Order matters: views are bound before the toolbar and list are used, and the lists exist
    // before the adapter takes them. The adapter exists before the first load, whose results call
    // notifyDataSetChanged.
    ButterKnife.bind(this);
    ActivityHelper.init(this);
    initData();
    initSearchBar();
    initAdapter();
    loadIdols("0");
  }

  private void initData() {
    repository = DataManager.getInstance(getApplicationContext());
    shownEntities = new ArrayList<>();
    defaultEntities = new ArrayList<>();
    searchEntities = new ArrayList<>();
    atAvatars = getIntent().getStringArrayListExtra("at_avatar_list");
    atUsers = getIntent().getParcelableArrayListExtra("at_user_list");
    atList = getIntent().getParcelableArrayListExtra("at_list");
    // Starting checked count, later handed to the adapter.
    atCount = getIntent().getIntExtra("at_count", 0);
    // Any missing list extra becomes an empty list, so later add and remove calls never meet null.
    if (atList == null) {
      atList = new ArrayList<>();
    }
    if (atAvatars == null) {
      atAvatars = new ArrayList<>();
    }
    if (atUsers == null) {
      atUsers = new ArrayList<>();
    }
  }

  private void initSearchBar() {
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setCustomView(R.layout.view_search_view);

      // The SearchView lives in the custom action bar view, so it can only be found after
      // setCustomView; without an action bar no search is wired up.
      searchView = (SearchView) findViewById(R.id.searchView);
      searchView.setQueryHint(getText(R.string.search_idol_hint));
      // Expanding it and clearing iconified shows the text field open at once.
      searchView.onActionViewExpanded();
      searchView.setIconified(false);
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
          // Submit is consumed and does nothing, since searching already runs on every text
          // change.
          return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
          // Empty text restores the loaded default list with no request. The adapter is created
          // after this listener is set, hence the null check.
          if (TextUtils.isEmpty(newText)) {
            isSearching = false;
            shownEntities.clear();
            shownEntities.addAll(defaultEntities);
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          } else {
            // Each text change starts a fresh search from cursor "0". searchKeyword records the
            // latest text so responses for older text can be dropped.
            searchKeyword = newText;
            isSearching = true;
            searchIdols(newText, "0", true);
          }
          return true;
        }
      });
    }
  }

  @Override
  public void onBackPressed() {
    // Back returns the current selection with RESULT_AT_SELECTED, the same as the done action, so
    // leaving keeps any changes.
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("at_list", atList);
    bundle.putStringArrayList("at_avatar_list", atAvatars);
    bundle.putParcelableArrayList("at_user_list", atUsers);
    intent.putExtras(bundle);
    setResult(RESULT_AT_SELECTED, intent);
    finish();
  }

  private void initAdapter() {
    adapter = new PublishAtAdapter(this,
            atCount,
            defaultEntities,
            shownEntities, Glide.with(this));
    adapter.setListener(new PublishAtAdapter.OnAtCheckedListener() {
      @Override
      public void onAtChecked(int checkedCount, AtEntity atEntity, boolean isChecked) {
        atCount = checkedCount;
        tvAtCount.setText(String.format("(%s/%s)", checkedCount, maxAtCount));
        // The entry carries only the user id and nick. On uncheck, each remove call takes out the
        // first equal element, if any.
        AddStatusRequest.AtListEntity atListEntity = new AddStatusRequest.AtListEntity();
        atListEntity.setUserId(atEntity.getUser().getUserId());
        atListEntity.setUserNick(atEntity.getUser().getUserNick());
        if (isChecked) {
          atList.add(atListEntity);
          atAvatars.add(atEntity.getUser().getUserAvatar());
          atUsers.add(atEntity.getUser());
        } else {
          atList.remove(atListEntity);
          atAvatars.remove(atEntity.getUser().getUserAvatar());
          atUsers.remove(atEntity.getUser());
        }
      }
    });
    listView.setAdapter(adapter);
    // Footer row shown while a further page is loading.
    footerView = LayoutInflater.from(this).inflate(R.layout.view_foot_refresh, null);
    listView.addFooterView(footerView);
    listView.setOnScrollListener(this);
    tvAtCount.setText(String.format("(%s/%s)", atCount, maxAtCount));
  }

  private void searchIdols(final String searchName, String nextCursor, final boolean isNew) {
    addSubscription(repository.searchIdols(searchName, nextCursor)
            .map(new Func1<NextResponse<List<RelationUserEntity>>, List<RelationUserEntity>>() {
              @Override
              public List<RelationUserEntity> call(NextResponse<List<RelationUserEntity>> entities) {
                List<RelationUserEntity> users = null;
                // A response is kept only if its keyword is still the current one; otherwise it
                // maps to null and leaves the cursor alone. For example, after typing "ab" then
                // "abc", a late "ab" reply is discarded.
                if (entities != null && searchName.equals(searchKeyword)) {
                  searchNextCursor = entities.getNext();
                  users = entities.getData();
                }
                return users;
              }
            })
            .subscribe(new Subscriber<List<RelationUserEntity>>() {
              @Override
              public void onNext(List<RelationUserEntity> users) {
                showUsers(users);
              }

              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
                // The footer is hidden and isLoading is cleared, so scrolling can request the page
                // again.
                e.printStackTrace();
                isLoading = false;
                if (footerView != null) {
                  footerView.setVisibility(View.GONE);
                }
              }

              public void showUsers(List<RelationUserEntity> users) {
                // Results are dropped if the search was cleared or the keyword changed. Only a
                // scroll request resets isLoading here, because a new search never set it.
                if (!isSearching || !searchName.equals(searchKeyword)) {
                  if (!isNew) {
                    isLoading = false;
                  }
                  return;
                }
                // An empty or null page hides the footer without clearing isLoading, so no later
                // scroll in this mode requests another page.
                if (!CollectionUtils.isEmpty(users)) {
                  isLoading = false;
                  if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                  }
                  // A new query starts from an empty result list
                  if (isNew) {
                    searchEntities.clear();
                  }
                  // start marks where this page begins, so start + i is the entity just added.
                  // With 20 results already held, a page of 10 fills indexes 20 to 29.
                  int start = searchEntities.size();
                  for (int i = 0; i < users.size(); i++) {
                    searchEntities.add(new AtEntity(users.get(i), false));
                    // Users already in atList are pre-checked, so earlier picks stay ticked across
                    // pages and searches.
                    for (int j = 0; j < atList.size(); j++) {
                      if (atList.get(j).getUserId().equals(users.get(i).getUserId())) {
                        searchEntities.get(start + i).setChecked(true);
                      }
                    }
                  }
                  if (isNew) {
                    shownEntities.clear();
                  }
                  // Only the new page is appended. After a new search cleared the shown list, it
                  // holds just this keyword's results.
                  shownEntities.addAll(searchEntities.subList(start, searchEntities.size()));
                  adapter.notifyDataSetChanged();
                } else {
                  if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                  }
                }
              }
            }));
  }

  private void loadIdols(String nextCursor) {
    String uid = SessionManager.getInstance(getApplicationContext()).getUserId();
    addSubscription(repository.getRelationUsers(1, uid, nextCursor)
            .map(new Func1<NextResponse<List<RelationUserEntity>>, List<RelationUserEntity>>() {
              @Override
              public List<RelationUserEntity> call(NextResponse<List<RelationUserEntity>> entities) {
                List<RelationUserEntity> users = null;
                // Unlike the search path, no keyword check applies here, so every non-null
                // response updates the default cursor.
                if (entities != null) {
                  defaultNextCursor = entities.getNext();
                  users = entities.getData();
                }
                return users;
              }
            })
            .subscribe(new Subscriber<List<RelationUserEntity>>() {
              @Override
              public void onNext(List<RelationUserEntity> users) {
                showUsers(users);
              }

              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
                isLoading = false;
                if (footerView != null) {
                  footerView.setVisibility(View.GONE);
                }
              }

              public void showUsers(List<RelationUserEntity> users) {
                if (!CollectionUtils.isEmpty(users)) {
                  isLoading = false;
                  if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                  }
                  // The counter limit follows a first page of ten or fewer users. For example, 4
                  // users shows "(0/4)".
                  if (defaultEntities.isEmpty() && users.size() <= 10) {
                    maxAtCount = users.size();
                    tvAtCount.setText(String.format("(%s/%s)", atCount, maxAtCount));
                  }
                  // Only the newly loaded page is appended to the shown list
                  int start = defaultEntities.size();
                  for (int i = 0; i < users.size(); i++) {
                    // Users already picked in atList are marked checked as their entities are
                    // created.
                    defaultEntities.add(new AtEntity(users.get(i), false));
                    for (int j = 0; j < atList.size(); j++) {
                      if (atList.get(j).getUserId().equals(users.get(i).getUserId())) {
                        defaultEntities.get(start + i).setChecked(true);
                      }
                    }
                  }
                  shownEntities.addAll(defaultEntities.subList(start, defaultEntities.size()));
                  adapter.notifyDataSetChanged();
                } else {
                  if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                  }
                }
              }
            }));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_done, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    // Done returns the same extras and result code as back.
    if (item.getItemId() == R.id.action_done) {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("at_list", atList);
      bundle.putStringArrayList("at_avatar_list", atAvatars);
      bundle.putParcelableArrayList("at_user_list", atUsers);
      intent.putExtras(bundle);
      setResult(RESULT_AT_SELECTED, intent);
      finish();
      result = true;
    } else if (item.getItemId() == android.R.id.home) {
      // The up arrow goes through onBackPressed, so it returns the selection too.
      onBackPressed();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  // Loads the next page once the list has been scrolled to its end and comes to rest
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (isSearching) {
      // A page is requested only when the list is non-empty, no load is pending and the last row
      // is reached. With 20 rows, first visible 12 and 9 visible including the footer,
      // scrollBottom is 21, which is at least 20.
      if (!CollectionUtils.isEmpty(shownEntities) && !isLoading && scrollBottom >= shownEntities.size()) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          searchIdols(searchKeyword, searchNextCursor, false);
          // The flag and the visible footer are reset by the result or error handlers.
          isLoading = true;
          if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
          }
        }
      }
    } else {
      if (!CollectionUtils.isEmpty(shownEntities) && !isLoading && scrollBottom >= shownEntities.size()) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
          loadIdols(defaultNextCursor);
          isLoading = true;
          if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
          }
        }
      }
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Updated on every scroll, so onScrollStateChanged reads the latest position when scrolling
    // stops.
    scrollBottom = firstVisibleItem + visibleItemCount;
  }
}
