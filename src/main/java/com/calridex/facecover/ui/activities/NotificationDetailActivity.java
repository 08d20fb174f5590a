/*
 * Lists notifications of one type, given by the "notification_type" extra, in a vertical list
 * paged by a cursor. onCreate titles the toolbar for types 1 to 4, builds the list with a scroll
 * listener and loads the first page with cursor "0". loadPage asks DataManager for that type and
 * cursor, and extractData takes the next cursor and the items from the response. handleData or
 * handleError then updates the list, footer and loading layout. isLoading, isFirstPage and
 * nextCursor carry state between the scroll listener and those handlers.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.NotificationGroupEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.adapters.NotifyDetailMsgAdapter;
import com.calridex.facecover.view.LoadingLayout;

import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class NotificationDetailActivity extends BaseActivity2 {


    @BindView(R.id.notify_rv)
    RecyclerView recyclerView;


    private NotifyDetailMsgAdapter adapter;

    private List<NotificationGroupEntity> items;

    private static final String EXTRA_NOTIFICATION_TYPE = "notification_type";
    private DataManager repository;
    private boolean isLoading = false;
    private boolean isFirstPage = true;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    private int notificationType;
    /**
     * Null until the first response arrives; the first request uses "0" instead, and each non-null
     * response replaces it with its next value.
     */
    private String nextCursor;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        repository = DataManager.getInstance(getApplicationContext());
        items = new ArrayList<>();
        // A missing extra gives 0, which matches no case below, so the toolbar title is not set
        // here.
        notificationType = getIntent().getIntExtra(EXTRA_NOTIFICATION_TYPE, 0);
        switch (notificationType) {
            case 1:
                setToolbarTitle("推荐通知");
                break;
            case 2:
                setToolbarTitle("活动通知");
                break;
            case 3:
                setToolbarTitle("处罚通知");
                break;
            case 4:
                setToolbarTitle("遮器通知");
                break;
        }
        // The adapter gets a Glide request manager tied to this activity for loading its images.
        adapter = new NotifyDetailMsgAdapter(this, items, com.bumptech.glide.Glide.with(this));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading) {
                    // The next page is requested once the first visible position reaches the
                    // number of items off screen. For 15 items with 5 visible, this happens when
                    // position 10 is first on screen, since 15 - 5 = 10.
                    if ((totalItemCount - visibleItemCount) <= firstVisibleItemPosition) {
                        loadPage(nextCursor);
                        // Later scroll events send no request until handleData receives a
                        // non-empty page.
                        isLoading = true;
                        adapter.setShowFooter(true);
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    }
                }
            }
        });
        loadingLayout.showProgress();
        loadPage("0");
    }

    private void loadPage(String cursor) {
        // No scheduler is set here, so extractData and both handlers run on whatever thread the
        // observable from getNotifications delivers on.
        addSubscription(repository.getNotifications(notificationType, cursor)
                .map(new Func1<NextResponse<List<NotificationGroupEntity>>, List<NotificationGroupEntity>>() {
                    @Override
                    public List<NotificationGroupEntity> call(NextResponse<List<NotificationGroupEntity>> nextResponse) {
                        return extractData(nextResponse);
                    }
                })
                .subscribe(new Action1<List<NotificationGroupEntity>>() {
                    @Override
                    public void call(List<NotificationGroupEntity> notifyDetailEntities) {
                        handleData(notifyDetailEntities);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                }));
    }

    protected void handleData(List<NotificationGroupEntity> data) {
        // A non-empty page clears both flags, appends to items (the list the adapter was
        // constructed with), hides the footer and redraws the whole list.
        if (!CollectionUtils.isEmpty(data)) {
            loadingLayout.showContent();
            isLoading = false;
            isFirstPage = false;
            items.addAll(data);
            adapter.setShowFooter(false);
            adapter.notifyDataSetChanged();
        } else {
            // An empty later page hides the footer but leaves isLoading set, so no further page is
            // requested.
            if (isFirstPage) {
                loadingLayout.showEmpty();
            } else {
                adapter.setShowFooter(false);
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        }
    }

    protected void handleError(Throwable throwable) {
        throwable.printStackTrace();
        // isLoading is left as it was, so after a failed later page the scroll listener requests
        // nothing more. On the first page, the empty state is shown.
        if (isFirstPage) {
            loadingLayout.showEmpty();
        } else {
            adapter.setShowFooter(false);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    protected List<NotificationGroupEntity> extractData(NextResponse<List<NotificationGroupEntity>> response) {
        List<NotificationGroupEntity> data = null;
        if (response != null) {
            nextCursor = response.getNext();
            data = response.getData();
        }
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_detail;
    }

    @Override
    protected CharSequence getTitleText() {
        return "";
    }
}
