/*
 * Shows the user's blacklist as a paged list and opens a user's personal page on tap. onCreate
 * shows progress and requests the first page. For each response, extractData saves the next cursor
 * in nextPage before handleUsers appends the users. An idle scroll at the end of the list requests
 * the page named by nextPage, and loadingMore blocks a second request until a result arrives.
 * firstPage decides whether an empty or failed page shows the empty state or only hides the
 * footer.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.adapters.BlackListAdapter;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity2 implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    private BlackListAdapter adapter;

    /**
     * Backing list shared with the adapter, so appending here and then calling
     * notifyDataSetChanged shows the new rows.
     */
    private List<RelationUserEntity> users;

    /**
     * One past the index of the last visible row, footer included, updated by onScroll.
     */
    private int lastVisibleItem;

    private boolean loadingMore = false;

    private boolean firstPage = true;

    /**
     * Cursor for the next request, taken from the latest response. It stays unchanged if a
     * response is null.
     */
    private String nextPage;

    View footerView;

    private DataManager dataManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        users = new ArrayList<>();
        dataManager = DataManager.getInstance(getApplicationContext());
        footerView = LayoutInflater.from(this).inflate(R.layout.view_foot_refresh, null);
        // The footer sits after the user rows and is made visible only while a later page is
        // loading.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        adapter = new BlackListAdapter(this, R.layout.adapter_black_list, users, com.bumptech.glide.Glide.with(this));
        listView.setAdapter(adapter);
        loadingLayout.showProgress();
        loadPage("0"); //第一次加载，next为0
    }

    private void loadPage(String next) {
        addSubscription(dataManager.getBlacklist(next)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return extractData((NextResponse<List<RelationUserEntity>>) o);
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure loadingMore is cleared, so a later idle scroll at the end
                        // retries the same nextPage.
                        loadingMore = false;
                        if (firstPage) {
                            loadingLayout.showEmpty();
                        } else {
                            if (footerView != null)
                                footerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleUsers((List<RelationUserEntity>) o);
                    }
                }));
    }

    public List<RelationUserEntity> extractData(NextResponse<List<RelationUserEntity>> nextResponse) {
        List<RelationUserEntity> list = null;
        if (nextResponse != null) {
            nextPage = nextResponse.getNext();
            list = nextResponse.getData();
        }
        return list;
    }

    public void handleUsers(List<RelationUserEntity> newUsers) {
        // An empty later page hides the footer but leaves loadingMore true, so no further page is
        // requested after the end is reached.
        if (!CollectionUtils.isEmpty(newUsers)) {
            loadingLayout.showContent();
            loadingMore = false;
            firstPage = false;
            if (footerView != null)
                footerView.setVisibility(View.GONE);
            users.addAll(newUsers);
            adapter.notifyDataSetChanged();
        } else {
            if (firstPage) {
                loadingLayout.showEmpty();
            } else {
                if (footerView != null)
                    footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_black_list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past users.size() are the footer row and are ignored.
        if (position >= users.size())
            return;
        StatusNavigator.openPersonalPage(this, users.get(position).getUserId());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 20 users, 11 as the first visible row and 9 rows visible, lastVisibleItem
        // is 20. The last user row is then on screen, so the next page loads once scrolling stops.
        if (!CollectionUtils.isEmpty(users) && !loadingMore && lastVisibleItem >= users.size() && scrollState == SCROLL_STATE_IDLE) {
            loadPage(nextPage);
            // Set right after the request starts, so further idle events do not fetch the same
            // page twice.
            loadingMore = true;
            if (footerView != null)
                footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

}
