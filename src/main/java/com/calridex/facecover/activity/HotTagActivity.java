/*
 * Shows recommended tags in a grid, loaded ten at a time with cursor paging, with pull-to-refresh
 * and load-more at the end of the grid. loadHotTags is the single entry point: the loading flag
 * stops requests from overlapping, and an empty nextCursor means start over and replace the list.
 * The server's next cursor drives later pages or, when blank, sets noMore. The scroll listener
 * tracks a last-visible index, and when scrolling stops at the tag count it posts a message whose
 * handler calls loadHotTags. After each response hideLoading clears the swipe spinner, the
 * first-load dialog and the footer.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.HotTagAdapter;
import com.calridex.facecover.entity.HotTagEntity;
import com.calridex.facecover.entity.HotTagsEntity;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomProgressDialog;
import com.calridex.facecover.view.FooterGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HotTagActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private SwipeRefreshLayout refreshLayout;
    private FooterGridView gridView;
    private View footerView;
    private CustomProgressDialog progressDialog;
    private HotTagAdapter adapter;
    private List<HotTagsEntity> tags;
    /**
     * Empty means load the first page; otherwise it is the cursor sent for the next page.
     */
    private String nextCursor = "";
    /**
     * Computed in onScroll and compared with count to detect the end of the grid.
     */
    private int lastVisibleIndex;
    /**
     * Number of tags held after the last successful load.
     */
    private int count;
    private Handler handler;
    /**
     * True while a request is in flight; both callbacks clear it.
     */
    private boolean loading;
    /**
     * Set when the server returns no next cursor; it blocks load-more until a refresh resets it.
     */
    private boolean noMore;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_hottag);
        initViews();
    }

    private void initViews() {
        // The dialog covers only the first load; hideLoading dismisses it and sets it to null, so
        // later loads never show it.
        if (progressDialog == null) {
            progressDialog = Tools.createProgressDialog(this);
        }
        progressDialog.show();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.ht_SRLayout);
        gridView = (FooterGridView) findViewById(R.id.ht_gv);
        footerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null, false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ht_toolbar);
        toolbar.setTitle(R.string.hot_tag_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        handler = new Handler(callback);
        tags = new ArrayList<>();
        loadHotTags();
        initListeners();
    }

    private void loadHotTags() {
        if (loading) {
            return;
        }
        loading = true;
        // Captured before the request, so the callback knows whether to replace or append even if
        // nextCursor changes meanwhile.
        final boolean reload = TextUtils.isEmpty(nextCursor);
        Tools.getRetrofitService(this).getTagsByRecommend(nextCursor, "10", new Callback<HotTagEntity>() {
            @Override
            public void success(HotTagEntity hotTagEntity, Response response) {
                System.out.println("getHotTagList = " + hotTagEntity.toString());
                loading = false;
                hideLoading();
                List<HotTagsEntity> data = hotTagEntity.getTags();
                final String next = hotTagEntity.getNext();
                if (data != null) {
                    if (reload) {
                        tags.clear();
                    }
                    tags.addAll(data);
                    count = tags.size();
                    System.out.println("mCount = " + count);
                    // The first successful response adds the footer before setting the adapter;
                    // later responses only notify.
                    if (adapter == null) {
                        gridView.addFooterView(footerView);
                        adapter = new HotTagAdapter(HotTagActivity.this, tags);
                        gridView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Fewer than ten tags in total drops the footer, so 7 tags remove it and 10
                    // keep it.
                    if (tags.size() < 10) {
                        gridView.removeFooterView(footerView);
                    }
                    // A blank next cursor marks the last page; otherwise it is stored for the
                    // following request.
                    if (!TextUtils.isEmpty(next)) {
                        nextCursor = next;
                        System.out.println("next = " + nextCursor);
                    } else {
                        noMore = true;
                    }
                } else {
                    // A null tag list leaves the current items and cursor unchanged.
                    Toast.makeText(HotTagActivity.this, R.string.no_more_hottag, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println("getHotTagList = " + error.toString());
                loading = false;
                hideLoading();
                Toast.makeText(HotTagActivity.this, R.string.get_hottag_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideLoading() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The footer is hidden after every response, success or failure.
        footerView.setVisibility(View.GONE);
    }

    private void initListeners() {
        refreshLayout.setColorSchemeResources(R.color.btn_green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset happens only when idle, so a pull during a load does not restart
                // paging. loadHotTags then returns at once, and the spinner stays until that
                // load's hideLoading runs.
                if (!loading) {
                    nextCursor = "";
                    noMore = false;
                }
                loadHotTags();
            }
        });
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes tags directly.
                startActivity(new Intent().setClass(HotTagActivity.this, TagDetailActivity.class).putExtra("tag", tags.get(i).getName()));
            }
        });
    }

    /**
     * Message 0 loads the next page through loadHotTags, which ignores it if a load is already
     * running.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadHotTags();
                    break;
            }
            return false;
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        HlLog.i("devlog", "mLastItem = " + lastVisibleIndex + " mCount = " + count);
        // Loads more only when scrolling stops, the last-visible index equals the tag count, and
        // the server has reported more pages.
        if (lastVisibleIndex == count && i == SCROLL_STATE_IDLE && !noMore) {
            HlLog.i("devlog", "onScrollStateChanged");
            footerView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        HlLog.i("devlog", "firstVisibleItem=" + firstVisibleItem + "\nvisibleItemCount=" + visibleItemCount + "\ntotalItemCount" + totalItemCount);
        // For example, firstVisibleItem 5 with 7 visible items gives 5 + 7 - 2 = 10, which matches
        // a count of 10 tags and lets onScrollStateChanged request the next page.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
    }
}
