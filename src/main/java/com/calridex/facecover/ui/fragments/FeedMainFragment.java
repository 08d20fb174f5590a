/*
 * Shows the main feed: statuses in a RecyclerView, under a header that holds an auto-scrolling
 * event banner and a horizontal hot-tag list, all inside a swipe-to-refresh layout and a loading
 * layout. onViewCreated wires the views, builds the header through initHeader and starts the first
 * load with cursor "0". reload repeats both the feed and header requests, and is used by
 * pull-to-refresh, refresh() and a tap on the empty view. Further pages are requested as the user
 * nears the end of the list, using the nextCursor each response carries. The three data lists are
 * passed to the adapters when they are built, and each change to them is followed by a notify
 * call.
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
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.EventEntity;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.RecTagEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.BannerPagerAdapter;
import com.calridex.facecover.ui.adapters.FeedHotTagRvAdapter;
import com.calridex.facecover.ui.adapters.FeedRvAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DimenUtils;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.DividerDecoration;
import com.calridex.facecover.view.viewpager.LoopViewPager;
import com.calridex.facecover.view.viewpager.PagerIndicatorView;

import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class FeedMainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /*
     * view
     */
    @BindView(R.id.feed_main_rv)
    RecyclerView rv;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.sr_layout)
    SwipeRefreshLayout srLayout;
    /**
     * Header views, found in initHeader rather than bound, because they belong to the separately
     * inflated header layout.
     */
    RecyclerView tagRecyclerView;
    RelativeLayout bannerContainer;
    LoopViewPager bannerPager;

    /*
     * adapter
     */
    private FeedRvAdapter feedAdapter;
    private FeedHotTagRvAdapter hotTagAdapter;
    private BannerPagerAdapter bannerAdapter;

    /*
     * data
     */
    private List<StatusEntity> feeds;
    private List<EventEntity> events;
    private List<RecTagEntity> hotTags;
    /**
     * Cursor taken from the latest feed response. While it is null the scroll trigger requests no
     * further page.
     */
    private String nextCursor;
    /**
     * Blocks a second page request while one is pending. It is set when the scroll trigger fires
     * and cleared when a non-empty page arrives or the request fails.
     */
    private boolean loadingMore = false;
    /**
     * Stays true until the first non-empty page arrives. showNoMorePage uses it to choose the full
     * empty screen over just hiding the footer.
     */
    private boolean firstLoad = true;

    private DataManager dataManager;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here, before onViewCreated builds the adapters around them.
        feeds = new ArrayList<>();
        events = new ArrayList<>();
        hotTags = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_main, container, false);
        // Kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application context is passed rather than the activity.
        dataManager = DataManager.getInstance(getActivity().getApplicationContext());

        // loading layout
        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showProgress();
                reload();
            }
        });

        // recycler view
        srLayout.setOnRefreshListener(this);
        rv.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        feedAdapter = new FeedRvAdapter(getActivity(), feeds, Glide.with(this));
        rv.setAdapter(feedAdapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Fires once the last item is on screen: with 20 items, 5 visible and the first
                // visible at 15, 20 - 5 = 15 <= 15 requests the next page. loadingMore blocks
                // repeats while a request is pending.
                if (!loadingMore && nextCursor != null && (totalItemCount - visibleItemCount) <= firstVisibleItemPosition) {
                    loadFeeds(nextCursor, false);
                    // Set after the call is issued, which is safe: the result is delivered on the
                    // main thread, so it cannot be handled before this listener returns.
                    loadingMore = true;
                    // Turns the footer on and refreshes only the last adapter position.
                    feedAdapter.setShowFooter(true);
                    feedAdapter.notifyItemChanged(feedAdapter.getItemCount() - 1);
                }
            }
        });

        // header
        initHeader();

        // load data
        loadingLayout.showProgress();
        // The first page uses the same "0" cursor and reset as reload. initHeader has already run
        // above because it needs feedAdapter.
        loadFeeds("0", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // bannerPager is created by initHeader during onViewCreated, which runs before onResume.
        // Auto scroll runs only while the fragment is resumed.
        bannerPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerPager.stopAutoScroll();
    }

    private void initHeader() {
        // Inflated with no parent because the adapter places it as a header. This must run after
        // feedAdapter exists, since the header is added to it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_find_header, null);
        bannerPager = (LoopViewPager) headerView.findViewById(R.id.vp_find);
        bannerContainer = (RelativeLayout) headerView.findViewById(R.id.vp_container_find);
        tagRecyclerView = (RecyclerView) headerView.findViewById(R.id.tag_rv);
        feedAdapter.addHeaderView(headerView);

        // banner viewpager
        bannerAdapter = new BannerPagerAdapter(getActivity(), events, Glide.with(this), bannerPager);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setIndicatorView(
                new PagerIndicatorView(getActivity(), R.drawable.icon_indicator_selected, R.drawable.icon_indicator_normal));

        // tag recycler view
        hotTagAdapter = new FeedHotTagRvAdapter(getActivity(), hotTags);
        // Puts 6 dp of spacing between the horizontal tag items.
        tagRecyclerView.addItemDecoration(new DividerDecoration.Builder(getActivity())
                .orientation(LinearLayoutManager.HORIZONTAL)
                .size(DimenUtils.dpToPx(6))
                .build());
        tagRecyclerView.setAdapter(hotTagAdapter);

        loadHeaderData();
    }

    public void refresh() {
        // Shows the spinner itself, because this is called from code rather than by a swipe. It
        // also scrolls to the top, where the reset first page will appear.
        srLayout.setRefreshing(true);
        rv.smoothScrollToPosition(0);
        reload();
    }

    private void reload() {
        // Cursor "0" with reset replaces the current items instead of appending to them.
        loadFeeds("0", true);
        loadHeaderData();
    }

    /**
     * load header data
     */
    private void loadHeaderData() {
        // The banner list is replaced only when the result is non-empty. An empty result or an
        // error hides bannerContainer.
        addSubscription(dataManager.getEvents().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleEvents((List<EventEntity>) o);
            }

            private void handleEvents(List<EventEntity> events) {
                if (!CollectionUtils.isEmpty(events)) {
                    FeedMainFragment.this.events.clear();
                    FeedMainFragment.this.events.addAll(events);
                    bannerAdapter.notifyDataSetChanged();
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleEventsError((Throwable) o);
            }

            private void handleEventsError(Throwable throwable) {
                throwable.printStackTrace();
                bannerContainer.setVisibility(View.GONE);
            }
        }));
        // Hot tags keep the previous list when the result is empty or fails, and the tag row is
        // never hidden, unlike the banner.
        addSubscription(dataManager.getTagsByRec("0").map(new Func1() {
            @Override
            public Object call(Object o) {
                return extractRecTags((NextResponse<List<RecTagEntity>>) o);
            }

            public List<RecTagEntity> extractRecTags(NextResponse<List<RecTagEntity>> response) {
                return response.getData();
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleHotTags((List<RecTagEntity>) o);
            }

            private void handleHotTags(List<RecTagEntity> tags) {
                if (!CollectionUtils.isEmpty(tags)) {
                    hotTags.clear();
                    hotTags.addAll(tags);
                    hotTagAdapter.notifyDataSetChanged();
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleHotTagsError((Throwable) o);
            }

            private void handleHotTagsError(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
    }

    private void loadFeeds(String lastFeedId, final boolean reset) {
        // subscribeOn runs the request on the io scheduler, and observeOn moves map and both
        // callbacks to the main thread. So nextCursor and feeds are only touched there.
        addSubscription(dataManager.getStatusesByIdol(lastFeedId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).map(new Func1() {
            @Override
            public Object call(Object o) {
                return extractFeeds((NextResponse<List<StatusEntity>>) o);
            }

            private List<StatusEntity> extractFeeds(NextResponse<List<StatusEntity>> response) {
                List<StatusEntity> feeds = null;
                if (response != null) {
                    // A null response yields a null list and leaves nextCursor as it was.
                    nextCursor = response.getNext();
                    feeds = response.getData();
                }
                return feeds;
            }
        }).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleFeeds((List<StatusEntity>) o);
            }

            void handleFeeds(List<StatusEntity> feeds) {
                if (!CollectionUtils.isEmpty(feeds)) {
                    loadingLayout.showContent();
                    loadingMore = false;
                    firstLoad = false;

                    // On a reset the old items are cleared only once a non-empty page is in hand,
                    // so an empty or failed reload keeps the current list.
                    if (reset) {
                        FeedMainFragment.this.feeds.clear();
                    }
                    FeedMainFragment.this.feeds.addAll(feeds);
                    feedAdapter.notifyDataSetChanged();

                    // Stops the refresh spinner a second later. The null check covers the view
                    // being unbound by onDestroyView in the meantime.
                    srLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (srLayout != null) {
                                srLayout.setRefreshing(false);
                            }
                        }
                    }, 1000);
                } else {
                    showNoMorePage();
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleFeedsError((Throwable) o);
            }

            void handleFeedsError(Throwable throwable) {
                throwable.printStackTrace();
                loadingMore = false;
                showNoMorePage();
            }
        }));
    }

    /**
     * Ends an empty or failed load: the empty screen before the first page, otherwise the footer
     * is hidden.
     */
    private void showNoMorePage() {
        // Stops the spinner in both cases, so a pull-to-refresh that returns nothing does not
        // leave it running.
        srLayout.setRefreshing(false);
        if (firstLoad) {
            loadingLayout.showEmpty();
        } else {
            feedAdapter.setShowFooter(false);
            feedAdapter.notifyItemChanged(feedAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls rv, loadingLayout and srLayout. Callbacks that arrive later can see these as null.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // A swipe gesture already shows the spinner, so only the data is reloaded.
        reload();
    }
}
