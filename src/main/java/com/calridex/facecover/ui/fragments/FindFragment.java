/*
 * Discovery feed: a two-column grid of recommended statuses, under a header with an auto-scrolling
 * event banner and a horizontal row of hot tags. Statuses load by cursor. The first load and every
 * refresh start from "0" and replace the list, while scrolling near the end fetches the page after
 * nextCursor and appends it. Pull-to-refresh, refresh() and a tap on the empty view all reload
 * both the statuses and the header data. Butter Knife binds the views in onCreateView and releases
 * them in onDestroyView, while the data lists live from onCreate and are handed to the adapters as
 * they are.
 */
package com.calridex.facecover.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.EventEntity;
import com.calridex.facecover.data.model.RecTagEntity;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.activities.SearchActivity;
import com.calridex.facecover.ui.adapters.SampleImagePagerAdapter;
import com.calridex.facecover.ui.adapters.SquareHotTagRvAdapter;
import com.calridex.facecover.ui.adapters.StatusFeedAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DialogUtils;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.SpacingDecoration;
import com.calridex.facecover.view.decoration.SpacingItemDecoration;
import com.calridex.facecover.view.viewpager.AutoScrollViewPager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.find_rv)
    RecyclerView rv;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.sr_layout)
    SwipeRefreshLayout srLayout;

    /**
     * Header views taken from the inflated header in setupHeader, not bound by Butter Knife.
     */
    AutoScrollViewPager bannerPager;
    RelativeLayout bannerContainer;
    RecyclerView tagRecycler;

    private DataManager apiClient;

    /**
     * Created in onCreate and given to the adapters, so the loaders change them in place and then
     * notify the adapter.
     */
    private List<StatusEntity> statuses;
    private List<EventEntity> events;
    private List<RecTagEntity> recTags;

    /**
     * Set when a next-page request starts. It is cleared when a page with items arrives or the
     * request fails, so only an empty page leaves it set and stops further scroll-triggered loads.
     */
    private boolean loadingMore = false;
    /**
     * Stays true until a page with items arrives. While true it blocks scroll-triggered loads, and
     * it makes showNoMorePage show the empty screen. Nothing sets it back to true.
     */
    private boolean firstPage = true;
    private StatusFeedAdapter statusAdapter;
    private SampleImagePagerAdapter hotEventAdapter;
    private SquareHotTagRvAdapter tagAdapter;

    private Unbinder unbinder;

    /**
     * Taken from getNext of each accepted response and used for the next scroll-triggered page.
     */
    private String nextCursor;

    /**
     * Raised by every refresh load. A response whose load started under an older value is dropped.
     */
    private int loadGeneration;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statuses = new ArrayList<>();
        events = new ArrayList<>();
        recTags = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiClient = DataManager.getInstance(getActivity().getApplicationContext());
        // Setup toolbar
        toolbar.setTitle(R.string.title_find);
        toolbar.inflateMenu(R.menu.menu_search);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {
                    // Search opens only when DialogUtils.requireLogin returns true. Otherwise the
                    // click is left unconsumed.
                    if (DialogUtils.requireLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), SearchActivity.class));
                        return true;
                    }
                }
                return false;
            }
        });

        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showProgress();
                reload();
            }
        });

        srLayout.setOnRefreshListener(this);

        // Setup recyclerview
        rv.setHasFixedSize(true);
        SpacingItemDecoration decoration = new SpacingItemDecoration(DisplayUtils.dpToPx(6));
        rv.addItemDecoration(decoration);
        // Two columns: status view types 2 and 3 take the whole row, and type 1 takes one column.
        // The lookup reads statusAdapter, which is assigned below before any layout pass runs.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (statusAdapter.getItemViewType(position)) {
                    case 2:
                    case 3:
                        return 2;
                    case 1:
                        return 1;
                }
                return 0;
            }
        });
        rv.setLayoutManager(layoutManager);
        statusAdapter = new StatusFeedAdapter(getActivity(), statuses, Glide.with(this));
        rv.setAdapter(statusAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                if (!loadingMore && !firstPage) {
                    // Near-end check, for example 20 items with 6 on screen and the first visible
                    // at 14: 20 - 6 = 14 <= 14, so the next page loads.
                    if ((totalItemCount - visibleItemCount) <= pastVisibleItems) {
                        // End has been reached

                        loadStatuses(nextCursor, false);
                        // Results come through the main-thread scheduler, so they cannot be
                        // handled before this handler returns and the flag is set. The footer is
                        // then shown at the adapter's last position.
                        loadingMore = true;
                        statusAdapter.setFooterVisible(true);
                        statusAdapter.notifyItemChanged(statusAdapter.getItemCount() - 1);
                    }
                }
            }
        });

        setupHeader();
        // Load data
        loadingLayout.showProgress();
        // The first load counts as a refresh, so it replaces the list and raises loadGeneration.
        loadStatuses("0", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // bannerPager exists by now because setupHeader runs in onViewCreated.
        bannerPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerPager.stopAutoScroll();
    }

    private void setupHeader() {
        // Inflated without a parent and handed to the status adapter as its header row.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_find_header, null);
        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.vp_find);
        // Auto-scroll every 5 seconds, paused while touched.
        bannerPager.setInterval(5 * 1000);
        bannerPager.setStopScrollWhenTouch(true);
        bannerPager.setAutoScrollDurationFactor(3.0d);
        bannerPager.setBorderAnimation(true);
        bannerContainer = (RelativeLayout) headerView.findViewById(R.id.vp_container_find);
        tagRecycler = (RecyclerView) headerView.findViewById(R.id.tag_rv);
        statusAdapter.addHeaderView(headerView);

        hotEventAdapter = new SampleImagePagerAdapter(getActivity(), events, Glide.with(this), true);
        bannerPager.setAdapter(hotEventAdapter);

        tagAdapter = new SquareHotTagRvAdapter(getActivity(), recTags, Glide.with(this));
        SpacingDecoration spacingDecoration = new SpacingDecoration.ItemDecorationBuilder(getActivity())
                .orientation(LinearLayoutManager.HORIZONTAL)
                .spacing(DisplayUtils.dpToPx(6))
                .build();
        tagRecycler.addItemDecoration(spacingDecoration);
        tagRecycler.setAdapter(tagAdapter);
        loadHeaderData();
    }

    /**
     * Shows the spinner, scrolls to the top and reloads. The spinner is hidden later by the status
     * load.
     */
    public void refresh() {
        srLayout.setRefreshing(true);
        rv.smoothScrollToPosition(0);
        reload();
    }

    /**
     * Both the statuses and the header data reload from scratch, and the statuses start again at
     * cursor "0".
     */
    private void reload() {
        loadStatuses("0", true);
        loadHeaderData();
    }

    private void loadHeaderData() {
        // Load event banner
        addSubscription(
                apiClient.getEvents().subscribe(new Action1<List<EventEntity>>() {
                    @Override
                    public void call(List<EventEntity> t) {
                        // A non-empty list replaces the banner items. An empty list or an error
                        // hides the whole banner container.
                        if (!CollectionUtils.isEmpty(t)) {
                            events.clear();
                            events.addAll(t);
                            hotEventAdapter.notifyDataSetChanged();
                        } else {
                            bannerContainer.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                bannerContainer.setVisibility(View.GONE);
                            }
                        })
        );
        // Load hot tags
        addSubscription(
                apiClient.getTagsByRec("0").map(new Func1<NextResponse<List<RecTagEntity>>, List<RecTagEntity>>() {
                    @Override
                    public List<RecTagEntity> call(NextResponse<List<RecTagEntity>> listNextResponse) {
                        // The hot tags keep only the data list and ignore the response's cursor.
                        return listNextResponse.getData();
                    }
                }).subscribe(new Action1<List<RecTagEntity>>() {
                    @Override
                    public void call(List<RecTagEntity> recTagEntities) {
                        // An empty tag list keeps the tags already shown.
                        if (!CollectionUtils.isEmpty(recTagEntities)) {
                            recTags.clear();
                            recTags.addAll(recTagEntities);
                            tagAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    private void loadStatuses(String cursor, final boolean refresh) {
        // A refresh takes a new generation, while a next-page load reuses the current one. For
        // example, with loadGeneration at 3, a refresh sets it to 4, and any response still due
        // from loads started at 3 is dropped.
        final int generation = refresh ? ++loadGeneration : loadGeneration;
        addSubscription(
                apiClient.getStatusesByRecommend(cursor)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new Func1<NextResponse<List<StatusEntity>>, Boolean>() {
                            @Override
                            public Boolean call(NextResponse<List<StatusEntity>> listNextResponse) {
                                // This runs after observeOn, so loadGeneration is read on the main
                                // thread, where refreshes change it. A dropped next-page response
                                // never reaches the subscriber, so loadingMore stays set until a
                                // later page with items clears it.
                                return generation == loadGeneration;
                            }
                        })
                        .map(new Func1<NextResponse<List<StatusEntity>>, List<StatusEntity>>() {
                            @Override
                            public List<StatusEntity> call(NextResponse<List<StatusEntity>> listNextResponse) {
                                // A null response maps to a null list and leaves nextCursor
                                // unchanged.
                                List<StatusEntity> statusEntities = null;
                                if (listNextResponse != null) {
                                    nextCursor = listNextResponse.getNext();
                                    statusEntities = listNextResponse.getData();
                                }
                                return statusEntities;
                            }
                        }).subscribe(new Action1<List<StatusEntity>>() {
                            @Override
                            public void call(List<StatusEntity> statusEntities) {
                                if (!CollectionUtils.isEmpty(statusEntities)) {
                                    loadingLayout.showContent();
                                    // A page with items ends both the next-page wait and
                                    // first-page mode.
                                    loadingMore = false;
                                    firstPage = false;

                                    // A refresh replaces the list, and a next page is appended.
                                    if (refresh) {
                                        statuses.clear();
                                    }
                                    statuses.addAll(statusEntities);
                                    statusAdapter.notifyDataSetChanged();

                                    // The spinner is hidden one second after the new items are
                                    // shown.
                                    srLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (srLayout != null) { // nulled by unbind in onDestroyView, which can come before this task runs
                                                srLayout.setRefreshing(false);
                                            }
                                        }
                                    }, 1000);
                                } else {
                                    showNoMorePage(refresh);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                // Clearing the flag lets the next scroll retry with the same
                                // nextCursor, because a failure never updates it.
                                loadingMore = false;
                                showNoMorePage(refresh);
                            }
                        }));
    }

    /**
     * Ends an empty or failed load: the empty screen before the first page, otherwise the footer
     * is hidden. Only a refresh load stops the spinner.
     */
    private void showNoMorePage(boolean refresh) {
        if (refresh) {
            srLayout.setRefreshing(false);
        }
        if (firstPage) {
            loadingLayout.showEmpty();
        } else {
            statusAdapter.setFooterVisible(false);
            statusAdapter.notifyItemChanged(statusAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which the delayed spinner task checks for.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without scrolling, because the layout already shows its own
        // spinner.
        reload();
    }
}
