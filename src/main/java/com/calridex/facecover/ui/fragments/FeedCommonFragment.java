/*
 * Shows a paged feed of statuses with pull-to-refresh, an empty view and loading more on scroll.
 * onViewCreated wires the list, the refresh listener and the scroll listener, then loads page "0"
 * if a network type is reported. Every load goes through loadFeeds, where refresh decides whether
 * the kept list is replaced or appended to. Empty and failed loads end through showNoMorePage.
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
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.util.DeviceInfoUtils;
import com.calridex.facecover.ui.adapters.FeedRvAdapter;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.LoadingLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级Feed和其他Feed方法都一样
 */
public class FeedCommonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Feed type (the followed users' feed serves both). TYPE_PRIMARY is the default when the argument key is missing,
     * and only that type reloads when the empty view is tapped.
     */
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    private static final String ARG_FEED_TYPE = "feed_type";
    @BindView(R.id.feed_common_rv)
    RecyclerView rv;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.sr_layout)
    SwipeRefreshLayout srLayout;
    /**
     * Cursor from the last response. It is set in loadFeeds's map step and sent with the next
     * scroll-triggered load.
     */
    private String nextPage;
    private FeedRvAdapter adapter;
    /**
     * Set when a scroll load starts. Non-empty results and errors clear it, but an empty page does
     * not, so an empty page ends paging.
     */
    private boolean loadingMore = false;
    private DataManager dataRepository;
    private int feedType;
    private List<StatusEntity> feeds;
    private Unbinder unbinder;
    /**
     * Becomes false after the first non-empty page and is never set back. Later empty loads
     * therefore hide the footer instead of showing the empty screen.
     */
    private boolean firstPage = true;

    public static FeedCommonFragment newInstance(int feedType) {
        Bundle args = new Bundle();
        args.putInt(ARG_FEED_TYPE, feedType);
        FeedCommonFragment fragment = new FeedCommonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and kept across view recreation. The adapter is
        // rebuilt over this list in onViewCreated.
        feeds = new ArrayList<>();
        if (getArguments() != null) {
            // Without arguments, feedType stays 0, which matches neither type constant.
            feedType = getArguments().getInt(ARG_FEED_TYPE, TYPE_PRIMARY);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_common, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataRepository = DataManager.getInstance(getActivity().getApplicationContext());
        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedType == TYPE_PRIMARY) {
                    loadingLayout.showProgress();
                    loadFirstPage();
                }
            }
        });
        srLayout.setOnRefreshListener(this);
        rv.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        adapter = new FeedRvAdapter(getActivity(), feeds, Glide.with(this));
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // For example, with 30 items, 10 children and the first visible at 20, 30 - 10 =
                // 20 <= 20 loads nextPage with refresh false, so the page is appended. loadingMore
                // blocks repeats until a non-empty result or an error arrives.
                if (!loadingMore && (totalItemCount - visibleItemCount) <= firstVisibleItem) {
                    loadFeeds(nextPage, false);
                    loadingMore = true;
                    adapter.setShowFooter(true);
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        });

        loadingLayout.showProgress();
        // An empty network type string skips the request and shows the empty view straight away.
        if (!DeviceInfoUtils.getNetworkType(getActivity()).isEmpty())
            loadFeeds("0", true);
        else
            loadingLayout.showEmpty();
    }

    /**
     * Public entry for a refresh started from code. setRefreshing(true) does not call onRefresh,
     * so this method shows the spinner itself, scrolls to the top and loads the first page
     * directly.
     */
    public void refresh() {
        srLayout.setRefreshing(true);
        rv.smoothScrollToPosition(0);
        loadFirstPage();
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    /**
     * Page "0" with refresh true, so a successful result replaces the list instead of appending.
     * An empty or failed result leaves the current items in place.
     */
    private void loadFirstPage() {
        loadFeeds("0", true);
    }

    private void loadFeeds(String page, final boolean refresh) {
        // subscribeOn moves the request to the io scheduler, and observeOn switches to the main
        // thread before map. The nextPage write in map and every view update therefore run on the
        // main thread.
        addSubscription(dataRepository.getStatusesByIdol(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<NextResponse<List<StatusEntity>>, List<StatusEntity>>() {
                    @Override
                    public List<StatusEntity> call(NextResponse<List<StatusEntity>> response) {
                        return extractFeeds(response);
                    }

                    public List<StatusEntity> extractFeeds(NextResponse<List<StatusEntity>> response) {
                        List<StatusEntity> feedEntities = null;
                        if (response != null) {
                            nextPage = response.getNext();
                            feedEntities = response.getData();
                        }
                        return feedEntities;
                    }
                })
                .subscribe(new Action1<List<StatusEntity>>() {
                    @Override
                    public void call(List<StatusEntity> list) {
                        handleFeeds(list);
                    }

                    public void handleFeeds(List<StatusEntity> list) {
                        if (!CollectionUtils.isEmpty(list)) {
                            loadingLayout.showContent();
                            loadingMore = false;
                            firstPage = false;

                            // The list is cleared only after a non-empty result, so the old items
                            // stay on screen if a refresh comes back empty or fails.
                            if (refresh) {
                                feeds.clear();
                            }
                            feeds.addAll(list);
                            adapter.notifyDataSetChanged();
                            // The spinner stops one second after the new items are shown. The null
                            // check covers the view having been unbound in that second, because
                            // unbind nulls srLayout.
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
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Unlike an empty page, an error reopens scroll loading. The next scroll to
                    // the end retries with the same nextPage.
                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        loadingMore = false;
                        showNoMorePage();
                    }
                }));
    }

    /**
     * Ends an empty or failed load. firstPage decides between the empty screen and just hiding the
     * footer.
     */
    private void showNoMorePage() {
        srLayout.setRefreshing(false);
        if (firstPage) {
            loadingLayout.showEmpty();
        } else {
            adapter.setShowFooter(false);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view fields are released. feeds, nextPage and firstPage remain for when the
        // view is created again.
        unbinder.unbind();
    }
}
