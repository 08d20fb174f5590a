/*
 * Lists buy notifications in a ListView with pull-to-refresh and cursor-based load-more. loadPage
 * fetches a page, its map step stores the response's next cursor in nextCursor and unwraps the
 * data, and the subscriber replaces or extends rewardMsgs, the list the adapter reads. onScroll
 * records where the visible rows end, and onScrollStateChanged uses that to request the next page
 * when scrolling stops at the bottom. The loadingMore and firstPage flags, the footer and
 * stopRefreshTask are shared by these paths. onDestroyView cancels the pending stop task and the
 * adapter's subscription before unbinding.
 */
package com.calridex.facecover.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.RefreshEvent;
import com.calridex.facecover.data.model.BuyNotificationEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.RewardMsgAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;

import rx.Subscriber;
import rx.functions.Func1;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RewardMsgFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    @BindView(R.id.lv_reward_msg)
    ListView lvRewardMsg;
    @BindView(R.id.sr_layout)
    SwipeRefreshLayout srLayout;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    /**
     * Footer inflated from view_foot_refresh, added after setAdapter and kept hidden except while
     * a load-more is pending.
     */
    View footerView;
    private RewardMsgAdapter rewardAdapter;
    private List<BuyNotificationEntity> rewardMsgs;
    private DataManager dataManager;
    /**
     * Position one past the last visible row, updated on every onScroll; for example, first
     * visible 8 with 5 visible gives 13.
     */
    private int visibleEnd;
    /**
     * Cursor from the latest response; a null response leaves it unchanged.
     */
    private String nextCursor;
    /**
     * Blocks a second load-more while one is pending. It is reset when a non-empty page arrives
     * or the request fails.
     */
    private boolean loadingMore = false;
    /**
     * True until a non-empty page arrives; it decides whether an empty or failed load shows the
     * empty state or just hides the footer.
     */
    private boolean firstPage = true;
    private Unbinder unbinder;

    //停止刷新
    private final Runnable stopRefreshTask = new Runnable() {
        @Override public void run() {
            srLayout.setRefreshing(false);
        }
    };

    public static RewardMsgFragment newInstance() {
        Bundle args = new Bundle();
        RewardMsgFragment fragment = new RewardMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardMsgs = new ArrayList<>();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataManager = DataManager.getInstance(getActivity().getApplicationContext());

        srLayout.setOnRefreshListener(this);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_foot_refresh, null);
        rewardAdapter = new RewardMsgAdapter(getActivity(), 0, rewardMsgs, dataManager, Glide.with(this));
        lvRewardMsg.setAdapter(rewardAdapter);
        lvRewardMsg.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        lvRewardMsg.setOnScrollListener(this);

        //Setup LoadingLayout
        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping the empty view retries the first page with the current time as cursor,
                // replacing the list.
                loadPage(String.valueOf(System.currentTimeMillis()), true);
            }
        });
        loadingLayout.showProgress();
        loadPage(String.valueOf(System.currentTimeMillis()), true);
    }

    private void loadPage(String next, final boolean refresh) {
        addSubscription(dataManager.getBuyNotifications(next).map(new Func1() {
                    // Runs before the subscriber, so nextCursor is already updated when the page
                    // is shown; a null response yields a null list, which the subscriber treats as
                    // empty.
                    @Override public Object call(Object o) {
                        return extractData((NextResponse<List<BuyNotificationEntity>>) o);
                    }

                    public List<BuyNotificationEntity> extractData(NextResponse<List<BuyNotificationEntity>> response) {
                        List<BuyNotificationEntity> buyNotifications = null;
                        if (response != null) {
                            nextCursor = response.getNext();
                            buyNotifications = response.getData();
                        }
                        return buyNotifications;
                    }
                }
        ).subscribe(new Subscriber() {
            public void showBuyNotifications(List<BuyNotificationEntity> buyNotifications) {
                if (!CollectionUtils.isEmpty(buyNotifications)) {
                    loadingLayout.showContent();
                    loadingMore = false;
                    firstPage = false;
                    if (footerView != null)
                        footerView.setVisibility(View.GONE);
                    // A refresh replaces the list and a load-more appends; either way the adapter
                    // keeps reading the same rewardMsgs instance.
                    if (refresh)
                        rewardMsgs.clear();
                    rewardMsgs.addAll(buyNotifications);
                    rewardAdapter.notifyDataSetChanged();
                    // The 1000 ms delay keeps the refresh indicator briefly after content appears;
                    // empty or failed loads stop it at once with post.
                    srLayout.postDelayed(stopRefreshTask, 1000);
                } else {
                    srLayout.post(stopRefreshTask);
                    if (firstPage)
                        loadingLayout.showEmpty();
                    else if (footerView != null)
                        footerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loadingMore = false;
                srLayout.post(stopRefreshTask);
                if (firstPage)
                    loadingLayout.showEmpty();
                else if (footerView != null)
                    footerView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object o) {
                showBuyNotifications((List<BuyNotificationEntity>) o);
            }
        }));
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Removes a queued stop task that would otherwise touch srLayout after unbind clears it.
        srLayout.removeCallbacks(stopRefreshTask);
        rewardAdapter.releaseSubscription();
        unbinder.unbind();
    }

    @Override public void onRefresh() {
        // Pull-to-refresh reloads from cursor "0" and replaces the list, then posts a RefreshEvent
        // on the default EventBus.
        loadPage("0", true);
        EventBus.getDefault().post(new RefreshEvent(1, 0));
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when the list has items, no load-more is pending, the list is
        // idle and the visible end reaches the item count. For example, with 20 items, first
        // visible 12 and 8 visible gives 20 >= 20, so the page for nextCursor is requested.
        if (!CollectionUtils.isEmpty(rewardMsgs) && !loadingMore && visibleEnd >= rewardMsgs.size() && scrollState == SCROLL_STATE_IDLE) {
            loadPage(nextCursor, false);
            loadingMore = true;
            if (footerView != null)
                footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleEnd = firstVisibleItem + visibleItemCount;
    }
}
