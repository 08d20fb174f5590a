/*
 * Shows a paged list of notifications with pull-to-refresh and load-more on scroll. onViewCreated
 * builds the RecyclerView around the fragment's items list and starts the first load. loadData
 * asks DataManager for a page, and its map step stores the next-page cursor, clears items on a
 * refresh and adds a fans header when one is present. showNotifications then appends the entries
 * and switches the LoadingLayout between progress, content and empty. The flags loadingMore and
 * firstPage are shared by the scroll listener and the subscriber callbacks: they decide whether
 * another page may be requested, and whether an empty or failed result shows the empty view or
 * only hides the footer.
 */
package com.calridex.facecover.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.RefreshEvent;
import com.calridex.facecover.data.model.FanEntity;
import com.calridex.facecover.data.model.NotificationEntity;
import com.calridex.facecover.data.model.NotificationItem;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.ui.adapters.NotifyMsgAdapter;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.DividerDecoration;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_notify_msg)
    RecyclerView rvNotifyMsg;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.sr_layout)
    SwipeRefreshLayout srLayout;
    private Unbinder unbinder;
    private DataManager repository;
    /**
     * Cursor returned by the latest response and passed to the next scroll-triggered load; it is
     * still null until a response has arrived.
     */
    private String nextPage;
    // true while the next page is being loaded
    private boolean loadingMore = false;
    /**
     * Stays true until a non-empty page has been shown; while it is true, an empty or failed
     * result shows the empty view instead of only hiding the footer. Nothing here sets it back to
     * true, including onRefresh.
     */
    private boolean firstPage = true;
    private NotifyMsgAdapter adapter;
    /**
     * The list the adapter is built with; loadData adds to it and clears it, then tells the
     * adapter to refresh.
     */
    private List<NotificationItem> items;

    /**
     * The argument bundle is empty; the fragment needs no arguments.
     */
    public static NotificationMsgFragment newInstance() {
        Bundle args = new Bundle();
        NotificationMsgFragment fragment = new NotificationMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than in a view callback, so the loaded items outlive a
        // destroyed and recreated view.
        items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Application context is used so the DataManager instance holds no reference to this
        // activity.
        repository = DataManager.getInstance(getActivity().getApplicationContext());
        srLayout.setOnRefreshListener(this);
        adapter = new NotifyMsgAdapter(getActivity(), items, repository, Glide.with(this));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvNotifyMsg.setLayoutManager(layoutManager);
        rvNotifyMsg.setHasFixedSize(true);
        rvNotifyMsg.addItemDecoration(new DividerDecoration
                .Builder(getActivity())
                .size(1)
                .colorRes(R.color.color_aaa)
                .build());
        rvNotifyMsg.setAdapter(adapter);
        rvNotifyMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // True once the last item is on screen. For example, with itemCount 20, childCount
                // 8 and first visible position 12, 20 - 8 = 12 <= 12 loads the next page; at
                // position 11 it does not.
                boolean hasBottomNextPage = itemCount - childCount <= firstVisiblePosition;
                // loadingMore is set right after the request so further scroll events do not ask
                // for the same page again. It is set back to false when a non-empty page is shown
                // or the request fails.
                if (!loadingMore && hasBottomNextPage) {
                    // isRefresh false keeps the current items, so the new page is appended after
                    // them.
                    loadData(nextPage, false);
                    loadingMore = true;
                    adapter.setFooterVisible(true);
                    // Only the last adapter position is redrawn, which is where the footer change
                    // has to show.
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        });

        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty view retries with the same starting cursor and refresh flag
                // as the first load below.
                loadData("10000000000000", true);
            }
        });

        // The progress view covers the list until the first result or failure replaces it.
        loadingLayout.showProgress();
        loadData("10000000000000", true);
    }

    /**
     * Subscribes to one page request, registered with addSubscription. With isRefresh true, the
     * old items are dropped before the new page goes in. The map step turns the response into its
     * entity list, and a null response becomes null, which showNotifications treats as empty.
     */
    private void loadData(String nextPage, final boolean isRefresh) {
        addSubscription(repository.getNotifications(nextPage)
                .map(new Func1<FanEntity<List<NotificationEntity>>, List<NotificationEntity>>() {
                    @Override
                    public List<NotificationEntity> call(FanEntity<List<NotificationEntity>> entity) {
                        List<NotificationEntity> notificationEntities;
                        if (null != entity) {
                            if(isRefresh) {
                                items.clear();
                            }
                            if (entity.getFans() != null) {
                                //网络获取到粉丝数据插入头部
                                //noinspection unchecked
                                items.add(new NotificationItem(0, entity.getFans()));
                            }
                            // The stored cursor is what the next scroll-triggered loadData sends.
                            NotificationMsgFragment.this.nextPage = entity.getNext();
                            notificationEntities = entity.getData();
                        } else {
                            notificationEntities = null;
                        }

                        return notificationEntities;
                    }
                }).subscribe(new Subscriber<Object>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object notificationEntities) {
                        // The map step emits a List<NotificationEntity> or null, so the Object is
                        // cast back to that type.
                        showNotifications((List<NotificationEntity>) notificationEntities);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Resetting loadingMore lets the next scroll to the bottom retry the page,
                        // and the refresh spinner is stopped on any failure.
                        e.printStackTrace();
                        loadingMore = false;
                        srLayout.setRefreshing(false);

                        // A failure before any data has been shown leaves the empty view, whose
                        // click retries; later failures only hide the footer and keep the loaded
                        // items.
                        if (firstPage) {
                            loadingLayout.showEmpty();
                        } else {
                            adapter.setFooterVisible(false);
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        }
                    }

                    // Each entity is wrapped as a type-1 item after any type-0 fans header that
                    // the map step added. A full notifyDataSetChanged is used because a refresh
                    // may have cleared the list first.
                    public void showNotifications(List<NotificationEntity> notificationEntities) {
                        if (!CollectionUtils.isEmpty(notificationEntities)) {
                            loadingLayout.showContent();
                            loadingMore = false;
                            firstPage = false;
                            for(NotificationEntity entity : notificationEntities) {
                                items.add(new NotificationItem(1, entity));
                            }
                            adapter.setFooterVisible(false);
                            adapter.notifyDataSetChanged();
                            // The spinner is stopped one second later rather than at once, while
                            // the content is already updated.
                            srLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (srLayout != null) { // nulled by unbind in onDestroyView, which can come before this task runs
                                        srLayout.setRefreshing(false);
                                    }
                                }
                            }, 1000);
                        } else {
                            // loadingMore is not reset in this branch, so after an empty page,
                            // scrolling requests nothing more until a refresh or retry returns
                            // data or fails.
                            srLayout.setRefreshing(false);
                            if (firstPage) {
                                loadingLayout.showEmpty();
                            } else {
                                adapter.setFooterVisible(false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's subscriptions are cleared before unbinding, while the views still exist.
        adapter.clearSubscriptions();
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh starts from cursor "0", not the starting cursor used by the first
        // load. It also posts a RefreshEvent(2, 0) on the default EventBus for any other
        // subscribers.
        loadData("0", true);
        EventBus.getDefault().post(new RefreshEvent(2, 0));
    }
}
