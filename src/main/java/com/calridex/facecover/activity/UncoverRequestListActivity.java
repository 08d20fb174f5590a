/*
 * Shows a paged list of photo-uncover requests for one status. Loading runs on a background thread
 * and the results are applied on the main thread. onCreate reads the isAuthor flag and statusID
 * from the intent, builds the views, and requests the first page using the current time as the
 * cursor. Scrolling to the bottom while idle requests the next page using the static pageCursor.
 * loadRequests fills newRequests or moreRequests according to loadingMore, and MyHandler merges
 * that result into requestList, switches between the spinner, empty and list views, and removes
 * the footer once paging ends. In edit mode a bar offers bulk agree or reject, which calls the
 * server and updates rows with status 2 locally.
 */
package com.calridex.facecover.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.UncoverRequestListAdapter;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Utils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 申请查看照片的列表
 */
public class UncoverRequestListActivity extends BaseActivity {
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    private UncoverRequestListAdapter adapter;
    private RelativeLayout onekeyLayout;
    /**
     * Set from the intent. When true, item clicks are not wired up and the edit button can appear.
     */
    private boolean isAuthor = false;
    private ArrayList<RequestEntity> requestList;
    /**
     * Chooses where the next load writes: true appends through moreRequests, false replaces
     * through newRequests. MyHandler reads it to decide how to merge.
     */
    private boolean loadingMore = false;
    private CustomApplication app;
    private boolean pending = false;
    /**
     * loadRequests returns at once while this is false. The scroll trigger clears it, and
     * MyHandler sets it again after applying a result, so only one page load is pending at a time.
     */
    private boolean canLoad = true;
    /**
     * Used as the cursor for every next-page load. Because it is static, it is shared by all
     * instances of this activity.
     */
    public static String pageCursor = "";
    private RelativeLayout refreshLayout;
    private ProgressBar progressBar;
    private TextView errorText;
    private LinearLayout noInternetLayout;
    private View footerView;
    private TextView noDataText;
    private ImageView noDataImage;
    private ImageView rightImage;
    private boolean noMore = false;	//是否已经加载完全部消息
    /**
     * Written on the worker thread by loadRequests and read on the main thread by MyHandler; only
     * one of the two is filled per load.
     */
    private ArrayList<RequestEntity> moreRequests;
    private ArrayList<RequestEntity> newRequests;
    /**
     * True while the bulk agree/reject bar is showing. The right image toggles it, and back or any
     * bulk action clears it.
     */
    private boolean editMode = false;
    private RelativeLayout agreeOnekeyButton;
    private RelativeLayout rejectOnekeyButton;
    private mClick actionClickListener = new mClick();
    /**
     * Shared by page loads and the bulk agree/reject calls, so both end in the same handleMessage.
     */
    private MyHandler handler = new MyHandler(this);
    private String statusId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_pull_to_refresh);

        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.request_uncover);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        app = (CustomApplication) getApplication();

        isAuthor = getIntent().getBooleanExtra("isAuthor", false);
        statusId = getIntent().getStringExtra("statusID");
        initViews();

        ParseJson.resetNotification(this, app.getmQueue(), 1, null);

        // With loadingMore false, the first result goes into newRequests and replaces the list.
        // The cursor is the current time in milliseconds, passed as a string.
        loadingMore = false;
        //加载第一页
        loadRequests("" + System.currentTimeMillis());
    }

    //初始化控件
    private void initViews() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        // Pull-to-refresh is disabled. The only reload path is tapping refreshLayout.
        swipeRefreshLayout.setEnabled(false);
        listView = (ListView)findViewById(R.id.listview);
        listView.setSelector(new ColorDrawable(0));
        listView.setDividerHeight(0);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent and added before any adapter is set. MyHandler
        // removes it once paging ends, and this is the only place it is added, so later refreshes
        // leave it off.
        footerView = mInflater.inflate(R.layout.foot_refresh, null, false);
        listView.addFooterView(footerView);

        // 给ListView设置监听事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the index just past the last visible row. The footer counts as a row, so with
            // 20 requests the value can reach 21.
            private int visibleEnd;

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                // Paging starts only when rows already exist and the last result did not set
                // noMore.
                if (requestList != null && requestList.size() > 0 && !noMore) {
                    // 滚动到当到底部，并且空闲时，去加载下一页
                    if (visibleEnd >= requestList.size()
                            && scrollState == SCROLL_STATE_IDLE) {
                        // loadingMore must be set before the call so the worker fills
                        // moreRequests. canLoad is cleared after the call, which lets this load
                        // start but blocks repeat idle events until MyHandler runs.
                        loadingMore = true;
                        loadRequests(pageCursor);
                        canLoad = false;
                    }
                }
            }

            // 滑动时，记录最后一个可见Item之后的位置，来判断是否到底部
            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                // Example: first visible position 15 with 6 rows visible gives 21, which is at
                // least a 20-row list, so the next idle state loads more.
                visibleEnd = arg1 + arg2;
            }
        });

        // Only non-authors can open a requester's space by tapping a row.
        if (!isAuthor) {
            // 点击条目查看用户
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {

                    HlLog.d("tester", "click");
                    // Positions at or past the list size belong to the footer, so taps there are
                    // ignored.
                    if (arg2 >= requestList.size()) {
                        return;
                    }
                    Utils.openUserSpaceThrottled(UncoverRequestListActivity.this, requestList.get(arg2).getUserID());
                }
            });
        }

        refreshLayout = (RelativeLayout) findViewById(R.id.layoutRefresh);
        // The progress and error views it uses are assigned just below, before any tap can happen.
        // A tap resets to replace mode and reloads the first page.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingMore = false;
                refreshLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                //刷新
                loadRequests("" + System.currentTimeMillis());
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorText = (TextView) findViewById(R.id.tvError);

        noInternetLayout = (LinearLayout) findViewById(R.id.layoutNoInternet);
        noDataText = (TextView) findViewById(R.id.tvNoInternet);
        // The shared empty-state layout is reused with a "no person" message and image.
        noDataText.setText(R.string.no_person);
        noDataImage = (ImageView) findViewById(R.id.ivNoInternet);
        noDataImage.setImageResource(R.drawable.noperson);
        onekeyLayout = (RelativeLayout) findViewById(R.id.layoutOnekey);
        rightImage = (ImageView) findViewById(R.id.ivRight);
        agreeOnekeyButton = (RelativeLayout) findViewById(R.id.btnAgreeOnekey);
        rejectOnekeyButton = (RelativeLayout) findViewById(R.id.btnRejectOnekey);

        // Initial state: the spinner is shown and the list stays hidden until the first result
        // arrives.
        refreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // Starts as the edit icon. Its visibility is changed only in MyHandler, for authors with a
        // status-2 row.
        rightImage.setBackgroundResource(R.drawable.btn_agree_edit_selector);
        rightImage.setOnClickListener(actionClickListener);

        agreeOnekeyButton.setOnClickListener(actionClickListener);
        rejectOnekeyButton.setOnClickListener(actionClickListener);

    }

    /**
     * One listener serves the right image and both bulk buttons, dispatching on the view id.
     */
    class mClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivRight: {
                    MobclickAgent.onEvent(UncoverRequestListActivity.this, "requestedit");
                    TCAgent.onEvent(UncoverRequestListActivity.this, "requestedit");
                    if (!editMode) {
                        showEditBar();
                        editMode = true;
                    }
                    else {
                        hideEditBar();
                        editMode = false;
                    }
                }
                break;
                case R.id.btnAgreeOnekey: {
                    MobclickAgent.onEvent(UncoverRequestListActivity.this, "all_agree");
                    TCAgent.onEvent(UncoverRequestListActivity.this, "all_agree");
                    // Any message the server call posts to handler runs the full merge logic,
                    // because handleMessage does not look at the message.
                    if (requestList != null) {
                        ParseJson.allAgreeOrRejectUncover(UncoverRequestListActivity.this, app.getmQueue(), true, handler);

                        // Rows are updated locally without waiting for the server: status 2
                        // becomes 3. The adapter is notified once for each matching row.
                        for (RequestEntity entity : requestList) {
                            if (entity.getStatus() == 2) {
                                entity.setStatus(3);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        hideEditBar();
                        editMode = false;
                    }
                }
                break;
                case R.id.btnRejectOnekey: {
                    MobclickAgent.onEvent(UncoverRequestListActivity.this, "all_reject");
                    TCAgent.onEvent(UncoverRequestListActivity.this, "all_reject");
                    if (requestList != null) {
                        ParseJson.allAgreeOrRejectUncover(UncoverRequestListActivity.this, app.getmQueue(), false, handler);

                        for (RequestEntity entity : requestList) {
                            // Same as agree, but status 2 becomes 4.
                            if (entity.getStatus() == 2) {
                                entity.setStatus(4);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        hideEditBar();
                        editMode = false;
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, the first back press only closes the bar and is consumed. The next one
        // takes the default action.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            hideEditBar();
            editMode = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //加载申请列表
    private void loadRequests(final String cursor) {
        // Returns silently, without queuing, while a page load is pending.
        if (!canLoad) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reset on the worker before the fetch, so noMore stays false unless MyHandler
                // sets it for this result.
                noMore = false;
                if (loadingMore) {
                    moreRequests = ParseJson.getRequestList(UncoverRequestListActivity.this, statusId, cursor, "", 0);
                } else {
                    newRequests = ParseJson.getRequestList(UncoverRequestListActivity.this, statusId, cursor, "", 0);
                }
                // The message's what value is not read; handleMessage works from the activity's
                // fields.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Holds the activity through a WeakReference so a pending message does not keep it alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<UncoverRequestListActivity> activityRef;
        MyHandler(UncoverRequestListActivity activity) {
            this.activityRef = new WeakReference<UncoverRequestListActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            UncoverRequestListActivity activity = activityRef.get();
            // Append mode: a non-empty page is added to the list, and an empty non-null page sets
            // noMore. A null result changes nothing, so a later scroll can try again.
            if (activity.loadingMore) {
                if (activity.moreRequests != null && activity.moreRequests.size() > 0) {
                    if (activity.requestList != null) {
                        activity.requestList.addAll(activity.moreRequests);
                    } else{
                        activity.noMore = true;
                    }
                } else if (activity.moreRequests != null) {
                    activity.noMore = true;
                }
            } else {
                // Replace mode: the list is created once and then cleared and refilled, so the
                // adapter keeps the same list object. A null newRequests leaves the list empty.
                if (activity.requestList == null) {
                    activity.requestList = new ArrayList<RequestEntity>();
                }
                activity.requestList.clear();
                if (activity.newRequests != null) {
                    activity.requestList.addAll(activity.newRequests);
                }
            }

            activity.refreshLayout.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
            activity.errorText.setVisibility(View.GONE);
            activity.noInternetLayout.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.VISIBLE);


            // A new adapter is built only on replace loads. Append loads just notify, and only
            // when rows were actually added.
            if (activity.requestList != null && activity.requestList.size() > 0) {
                if (activity.loadingMore) {
                    if (activity.adapter != null && activity.moreRequests != null && activity.moreRequests.size() > 0) {
                        activity.adapter.notifyDataSetChanged();
                    }
                } else {
                    activity.adapter = new UncoverRequestListAdapter(activity, activity.requestList);
                    activity.listView.setAdapter(activity.adapter);
                }

            } else {
                // With no rows, the list is hidden and refreshLayout is shown with the empty
                // state, so tapping it retries the first page.
                activity.refreshLayout.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.errorText.setVisibility(View.GONE);
                activity.noInternetLayout.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
            }
            // The edit button becomes visible when an author has at least one status-2 row. This
            // code never hides it again.
            if (activity.isAuthor
                    && activity.requestList != null && activity.requestList.size() > 0) {
                for (int i = 0; i < activity.requestList.size(); i++) {
                    if (activity.requestList.get(i).getStatus() == 2) {
                        activity.rightImage.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The footer is dropped when noMore is set or the list has fewer than 20 rows. For
            // example, a first page of 12 removes it, while 20 keeps it.
            if (activity.noMore || (activity.requestList == null || activity.requestList.size() < 20)) {
                //删除加载中footer
                activity.listView.removeFooterView(activity.footerView);
                if(activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
            // Re-enables scroll-triggered loading only after the result has been applied.
            activity.canLoad = true;
        }
    }


    //显示编辑状态
    private void showEditBar() {
        // Slides the bar in, switches the right icon to cancel, and changes the title to edit.
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in2);
        onekeyLayout.setVisibility(View.VISIBLE);
        onekeyLayout.startAnimation(slideUp);
        rightImage.setBackgroundResource(R.drawable.btn_cancel_selector);

        toolbar.setTitle(R.string.edit);
    }

    //隐藏编辑状态
    private void hideEditBar() {
        // Restores the edit icon and the title. The bar is set to GONE only in onAnimationEnd, so
        // the slide-out stays visible.
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out2);
        rightImage.setBackgroundResource(R.drawable.btn_agree_edit_selector);

        toolbar.setTitle(R.string.request_uncover);

        onekeyLayout.startAnimation(slideDown);
        slideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onekeyLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Result code 1 marks the row at the adapter's static clickedPosition as read, provided
        // that index is below the list size.
        if (arg1 == 1 && requestList != null
                && UncoverRequestListAdapter.clickedPosition < requestList.size()) {
            requestList.get(UncoverRequestListAdapter.clickedPosition).setIsRead(true);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
