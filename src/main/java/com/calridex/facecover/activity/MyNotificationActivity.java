/*
 * Shows the current user's unread notifications in a ListView under a header of like, comment and
 * @ badges, and loads further pages as the user scrolls to the end. loadData runs a ParseJson
 * request on a new thread. A refresh stores a whole list in notifications and a page load stores
 * its page in moreNotifications; either way the thread then posts to MyHandler, which on the UI
 * thread either installs a new adapter or appends the page, and decides whether the loading footer
 * stays. The flags isLoadingMore, canLoad and noMoreData are shared by the scroll listener, the
 * worker thread and the handler. Callers must set isLoadingMore before calling loadData. Push is
 * unregistered while the screen is in front and registered again on pause.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.NotificationAdapter;
import com.calridex.facecover.entity.NotificationEntity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.PushUtil;
import com.calridex.facecover.util.Tools;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyNotificationActivity extends BaseActivity {

    private RelativeLayout refreshLayout;
    private LinearLayout noInternetLayout;
    private ProgressBar progressBar;
    private ImageView noInternetImage;
    private TextView noInternetText, errorView;
    private ListView listView;
    /**
     * The list shown by the adapter. A refresh replaces it wholesale; after a page load the
     * handler grows it with addAll and then calls notifyDataSetChanged.
     */
    private ArrayList<NotificationEntity> notifications;
    /**
     * The latest page from a load-more request. The handler reads it only when isLoadingMore is
     * true.
     */
    private ArrayList<NotificationEntity> moreNotifications;
    private NotificationAdapter adapter;
    private CustomApplication app;
    /**
     * Loading footer, inflated once. The scroll listener adds it when a page is requested, and the
     * handler removes it when there is no more data or fewer than 20 items.
     */
    private View footerView;
    private boolean initialLoad = true;
    /**
     * Chooses the branch in both loadData and the handler: true appends a page, false runs a full
     * refresh. Every caller sets it before calling loadData.
     */
    private boolean isLoadingMore = false;
    /**
     * Gate for loadData. The scroll listener clears it right after requesting a page, and the
     * handler sets it back to true after every result.
     */
    private boolean canLoad = true;
    /**
     * Set on the worker thread when a page comes back null or empty. It stops the scroll listener
     * from requesting more pages and makes the handler drop the footer. Each load resets it to
     * false.
     */
    private boolean noMoreData = false;
    private ImageView settingButton;
    private TextView likeCountView, atCountView, commentCountView;
    public static final int REFRESH_TYPE = 0, LOAD_MORE_TYPE = 1;
    /**
     * Static cursor sent with each load-more request; this class only reads it.
     */
    public static String nextCursor;
    private MyClick clickListener = new MyClick();
    /**
     * The Handler is built in a field initializer, so it binds to the main thread's looper;
     * results posted by the worker thread are therefore handled on the UI thread.
     */
    private MyHandler handler = new MyHandler(this);

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_pull_to_refresh_for_notification);
        Tools.initToolbar(this, R.string.my_notification, true);
        app = (CustomApplication) getApplication();
        ParseJson.resetNotification(this, app.getmQueue(), 5, null);
        // initViews must run before initHeader, because initHeader adds its header to the listView
        // that initViews looks up.
        initViews();
        initHeader();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        // A transparent ColorDrawable as the selector hides the default pressed highlight on rows.
        listView.setSelector(new ColorDrawable(0));
        footerView = ((LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foot_refresh, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // One past the last visible position, counting the header row; every onScroll callback
            // updates it.
            private int visibleEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only when scrolling stops with visibleEnd at or past the
                // item count. Example: with a header and 20 items, first visible 15 and 6 visible
                // give visibleEnd 21 >= 20, so a load starts. A null or empty list never pages.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && notifications != null
                        && visibleEnd >= notifications.size()
                        && notifications.size() > 0 && !noMoreData) {
                    // isLoadingMore is set before loadData so the worker takes the page branch.
                    // canLoad is cleared after loadData, so this request still starts but later
                    // idle events are ignored until the handler re-enables loading.
                    isLoadingMore = true;
                    loadData();
                    canLoad = false; // 获取下一页的数据时不能再继续加载
                    // The footer is added only when none is attached, so repeated idle events do
                    // not stack footers.
                    if (listView.getFooterViewsCount() <= 0) {
                        listView.addFooterView(footerView);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                visibleEnd = firstVisibleItem + visibleItemCount;
            }
        });
        refreshLayout = (RelativeLayout) findViewById(R.id.layoutRefresh);
        // Tapping the retry area shows the spinner again and runs a full refresh, not a page load.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                isLoadingMore = false;
                loadData();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorView = (TextView) findViewById(R.id.tvError);
        noInternetLayout = (LinearLayout) findViewById(R.id.layoutNoInternet);
        noInternetText = (TextView) findViewById(R.id.tvNoInternet);
        // The no-connection layout is reused as the empty-message view, with its own text and
        // image.
        noInternetText.setText(R.string.no_message);
        noInternetImage = (ImageView) findViewById(R.id.ivNoInternet);
        noInternetImage.setImageResource(R.drawable.nomassage);
        refreshLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        // The list stays hidden until the handler receives the first result and makes it visible.
        listView.setVisibility(View.GONE);
        isLoadingMore = false;
        loadData();
        // The toolbar's right-hand button opens PushSettingActivity.
        settingButton = (ImageView) findViewById(R.id.ivRight);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setBackgroundResource(R.drawable.btn_myspace_setting_selector);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(MyNotificationActivity.this, PushSettingActivity.class));
            }
        });
    }

    private void initHeader() {
        // All three badge buttons share clickListener, which dispatches on the view id.
        View view = getLayoutInflater().inflate(R.layout.view_my_notification_title, null);
        view.findViewById(R.id.btnLike).setOnClickListener(clickListener);
        view.findViewById(R.id.btnComment).setOnClickListener(clickListener);
        view.findViewById(R.id.btnAt).setOnClickListener(clickListener);
        likeCountView = (TextView) view.findViewById(R.id.tvLikeCount);
        commentCountView = (TextView) view.findViewById(R.id.tvCommentCount);
        atCountView = (TextView) view.findViewById(R.id.tvAtCount);
        // The badges are filled from Tools.userEntity before the header is attached to the list.
        updateCounts();
        if (listView != null) {
            listView.addHeaderView(view);
        }
    }

    /**
     * A zero count hides its badge. Tools.userEntity must already be set.
     */
    private void updateCounts() {
        // Counts come from the shared Tools.userEntity. MyClick sets a count to 0 when its badge
        // is opened, so a later call here keeps that badge hidden.
        UserEntity notificationCounts = Tools.userEntity;
        if (notificationCounts.getLikeNotificationCount() == 0) {
            likeCountView.setVisibility(View.GONE);
        } else {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(Tools.getStringFromCount(notificationCounts.getLikeNotificationCount()));
        }
        if (notificationCounts.getCommentNotificationCount() == 0) {
            commentCountView.setVisibility(View.GONE);
        } else {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(Tools.getStringFromCount(notificationCounts.getCommentNotificationCount()));
        }
        if (notificationCounts.getAtNotificationCount() == 0) {
            atCountView.setVisibility(View.GONE);
        } else {
            atCountView.setVisibility(View.VISIBLE);
            atCountView.setText(Tools.getStringFromCount(notificationCounts.getAtNotificationCount()));
        }
    }

    // 刷新或加载更多
    private void loadData() {
        // Does nothing while canLoad is false, that is, between a page request and the handler's
        // reply.
        if (canLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every load clears noMoreData; only an empty or null page sets it again.
                    noMoreData = false;
                    if (isLoadingMore) {
                        moreNotifications = ParseJson.getNotificationUnread(
                                MyNotificationActivity.this, app.getmQueue(), 5, 0, nextCursor);
                        // A page is appended to the existing list by the handler on the UI
                        // thread. The refresh branch below replaces the whole list, which may
                        // then be null.
                        if (moreNotifications == null || moreNotifications.size() == 0) {
                            noMoreData = true;
                        }
                    } else {
                        // A refresh passes the current time in milliseconds, turned into a string
                        // by concatenation, as its cursor.
                        notifications = ParseJson.getNotificationUnread(MyNotificationActivity.this, app.getmQueue(), 5,
                                1, System.currentTimeMillis() + "");
                    }
                    // Posts in both branches, even for a null result, so the handler always runs
                    // and re-enables canLoad.
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * Static, holding the activity through a WeakReference, so a pending message does not keep a
     * finished activity in memory. A message that arrives after the activity has been collected is
     * dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MyNotificationActivity> activityRef;

        MyHandler(MyNotificationActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyNotificationActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.refreshLayout.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.errorView.setVisibility(View.GONE);
            activity.noInternetLayout.setVisibility(View.GONE);
            // With items present, a page load appends the new page and notifies the adapter, while
            // a refresh builds a new adapter on the fresh list. An empty page changes nothing
            // here.
            if (activity.notifications != null && activity.notifications.size() > 0) {
                if (activity.isLoadingMore) {
                    if (activity.adapter != null) {
                        if(activity.moreNotifications != null && activity.moreNotifications.size() > 0) {
                            activity.notifications.addAll(activity.moreNotifications);
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    activity.adapter = new NotificationAdapter(
                            activity, activity.app.getmQueue(), activity.notifications);
                    activity.listView.setAdapter(activity.adapter);
                    activity.listView.setVisibility(View.VISIBLE);
                }
            } else {
                // For a null or empty list, the list is shown with no adapter, leaving only the
                // header.
                activity.listView.setAdapter(null);
                activity.listView.setVisibility(View.VISIBLE);
            }
            // 全部通知都加载完毕时，去掉加载更多的提示
            if ((activity.noMoreData || activity.notifications == null ||
                    activity.notifications.size() < 20)) {
                if (activity.listView.getFooterViewsCount() > 0) {
                    activity.listView.removeFooterView(activity.footerView);
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            }
            // Re-enables loadData after every result, whether or not it succeeded.
            activity.canLoad = true;
        }
    }

    /**
     * Opens NotificationActivity for the tapped badge, then hides that badge and sets its count on
     * Tools.userEntity to 0.
     */
    private class MyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnLike:
                    // Type 3 here, and 7 and 4 in the @ and comment cases, have the same values as
                    // TYPE_LIKE, TYPE_AT_ME and TYPE_COMMENT in PushSettingActivity.
                    startActivity(new Intent().setClass(
                            MyNotificationActivity.this, NotificationActivity.class)
                            .putExtra("title", getString(R.string.like_count))
                            .putExtra("type", 3)
                            .putExtra("hasUnread", likeCountView.getVisibility() == View.VISIBLE));
                    // The badge is hidden only after the Intent has read its visibility for
                    // hasUnread; in the reverse order, hasUnread would always be false.
                    likeCountView.setVisibility(View.GONE);
                    Tools.userEntity.setLikeNotificationCount(0);
                    break;
                case R.id.btnAt:
                    startActivity(new Intent().setClass(
                            MyNotificationActivity.this, NotificationActivity.class)
                            .putExtra("title", getString(R.string.at_count))
                            .putExtra("type", 7)
                            .putExtra("hasUnread", atCountView.getVisibility() == View.VISIBLE));
                    atCountView.setVisibility(View.GONE);
                    Tools.userEntity.setAtNotificationCount(0);
                    break;
                case R.id.btnComment:
                    startActivity(new Intent().setClass(
                            MyNotificationActivity.this, NotificationActivity.class)
                            .putExtra("title", getString(R.string.comment))
                            .putExtra("type", 4)
                            .putExtra("hasUnread", commentCountView.getVisibility() == View.VISIBLE));
                    commentCountView.setVisibility(View.GONE);
                    Tools.userEntity.setCommentNotificationCount(0);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push is unregistered each time the screen resumes; onPause registers it again.
        PushUtil.unregisterPush(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(MyNotificationActivity.this);
        // Registers push again under the current user's id, reversing the unregister in onResume.
        PushUtil.registerPush(getApplicationContext(), Tools.userEntity.getId());
    }

}
