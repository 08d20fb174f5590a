/*
 * Shows the users for one status in a RecyclerView, fetched from ParseJson.getUncoverUsers with
 * the user token, statusId and the static page. loadFirstPage and loadMore run fetchPage on a new
 * thread, leave the rows in newUsers and post to handler. The handler callback copies newUsers
 * into userList and sets the adapter's loading-footer flag. refreshing tells the callback which
 * kind of load produced the message, and noMore together with loadingMore gate the scroll
 * listener.
 */
package com.calridex.facecover.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.UncoverUserListAdapter;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.LoadingLayout;

import java.util.ArrayList;

public class UncoverUserListActivity extends BaseActivity {
    private LoadingLayout loadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UncoverUserListAdapter adapter;
    private ArrayList<RequestEntity> userList;
    private ArrayList<RequestEntity> newUsers;
    private String statusId;
    private boolean noMore = false;
    /**
     * true for first-page loads; loadMore sets it to false on its worker thread.
     */
    private boolean refreshing = true;
    private boolean loadingMore = false;
    /**
     * Reset to "0" in each onCreate and passed unchanged to every fetch. This class never changes
     * it after onCreate.
     */
    public static String page = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_uncover_list);
        page = "0";
        statusId = getIntent().getStringExtra("statusID");
        userList = new ArrayList<RequestEntity>();
        initViews();
    }
    
    private void initViews(){
    	Tools.initToolbar(this, R.string.uncover_request, true);
    	loadingLayout = (LoadingLayout) findViewById(R.id.uncover_loading_layout);
    	swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.uncover_sr_layout);
    	swipeRefreshLayout.setEnabled(false);
    	recyclerView = (RecyclerView) findViewById(R.id.uncover_rv);
    	layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The trigger fires when the total minus the visible count is at most the first
                // visible position, meaning the last item is on screen. Example: 10 items, 4
                // visible, first at 6 gives 6 ≤ 6.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (!noMore && !loadingMore) {
                    if ((totalItemCount - visibleItemCount) <= pastVisiblesItems) {
                        // The last item, the footer, is switched to loading before the fetch.
                        // loadingMore blocks repeat triggers until the callback clears it.
                        adapter.setLoadingMore(true);
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        loadingMore = true;
                        loadMore();
                    }
                }
            }
        });
        // The load starts before showProgress is called. Its message is handled on the main thread
        // only after initViews returns, so the spinner always shows first.
        loadFirstPage();
        loadingLayout.showProgress();
    }

    private void loadFirstPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                noMore = false;
                refreshing = true;
                newUsers = fetchPage();
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private ArrayList<RequestEntity> fetchPage() {
        return ParseJson.getUncoverUsers(Tools.getUserToken(), statusId, page);
    }

    /**
     * Shows the spinner again and repeats the first-page load.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadingLayout.showProgress();
            loadFirstPage();
        }
    };
    
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Content is shown first; the error layout below replaces it if there are no rows.
            loadingLayout.showContent();

            // userList is replaced wholesale. loadMore appends to newUsers, so after paging
            // newUsers holds every row fetched so far. A null or empty result keeps the old rows.
            if (newUsers != null && newUsers.size() > 0) {
                userList.clear();
                userList.addAll(newUsers);
            }

            // The adapter is built on the first non-empty first-page result and only notified
            // after that.
            if (refreshing && userList != null && userList.size() > 0) {
                if (adapter == null) {
                    adapter = new UncoverUserListAdapter(UncoverUserListActivity.this, userList, recyclerView);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // With no rows, the retry error is shown in either mode. After a more-load, the
                // footer is cleared and loadingMore is released so scrolling can trigger again.
                if (userList == null || userList.size() <= 0) {
                    loadingLayout.showError(retryListener);
                } else if (!refreshing && userList != null && adapter != null) {
                    adapter.setLoadingMore(false);
                    adapter.notifyDataSetChanged();
                    loadingMore = false;
                }
            }

            // The footer is hidden when there are fewer than 5 rows or paging has ended.
            if (userList == null || userList.size() < 5 || noMore) {
                if (adapter != null) {
                    adapter.setLoadingMore(false);
                    adapter.notifyDataSetChanged();
                }
            }

            // This step runs after the one above, so after a more-load without noMore the footer
            // is turned back on. For example, 3 rows with noMore false end with the footer
            // showing.
            if (!noMore && !refreshing && adapter != null) {
                adapter.setLoadingMore(true);
                adapter.notifyDataSetChanged();
            }
            swipeRefreshLayout.setRefreshing(false);

            // Returning false lets Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    };
    
    /**
     * Created while the activity is being constructed on the main thread, so the callback runs
     * there.
     */
    private Handler handler = new Handler(handlerCallback);
    
    public void loadMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                // With no connection nothing is fetched, but the message is still posted so the
                // callback clears loadingMore.
                if (Tools.ConnectionIsAvailable(UncoverUserListActivity.this)) {
                    ArrayList<RequestEntity> moreUsers = fetchPage();
                    if (moreUsers != null && moreUsers.size() > 0) {
                        if (newUsers == null) {
                            newUsers = new ArrayList<RequestEntity>();
                        }
                        newUsers.addAll(moreUsers);
                    } else {
                        // An empty or null page sets noMore, which stops the scroll listener from
                        // loading again.
                        noMore = true;
                    }
                }
                handler.sendEmptyMessage(0);
            }
        }).start();
    }
}
