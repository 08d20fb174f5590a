/*
 * Shows a two-column grid of videos of one feed type, paging through the server with a cursor. The
 * type comes from the intent extra "type", and loadVideos requests a page for that type and
 * cursor. It then stores the response's next cursor, appends the page to the list the adapter
 * reads, and switches the LoadingLayout between progress, content and empty. A scroll listener
 * requests the next page near the end of the list. The loadingMore and isFirstPage flags decide
 * whether another request may start, and whether a failure shows the empty view or only hides the
 * footer.
 */
package com.calridex.facecover.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.VideoEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.adapters.VideoFeedRvAdapter;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.view.decoration.GridSpacingDecoration;
import com.calridex.facecover.view.LoadingLayout;

import rx.functions.Func1;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class VideoFeedActivity extends BaseActivity2 {

    /**
     * Values passed as the type to getVideosByType; TYPE_HOT is also the default when the intent
     * has no "type" extra.
     */
    public static final int TYPE_LATEST = 1;
    public static final int TYPE_HOT = 2;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.video_feed_rv)
    RecyclerView recyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    private VideoFeedRvAdapter adapter;

    /**
     * Set when the scroll listener starts a page request and cleared only when a non-empty page
     * arrives. While it is true, scrolling starts no further requests.
     */
    private boolean loadingMore = false;
    private boolean isFirstPage = true;
    /**
     * "0" is the first-page cursor. After each response it holds the server's next cursor for the
     * following scroll-triggered load.
     */
    private String nextCursor = "0";
    private int feedType;

    /**
     * The same list instance is handed to the adapter, so appending here and then notifying is how
     * new pages reach the grid.
     */
    private List<VideoEntity> videos;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        ActivityHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.z_brown));
        titleBar.setBackgroundResource(R.color.z_brown);

        feedType = getIntent().getIntExtra("type", TYPE_HOT);

        videos = new ArrayList<>();
        adapter = new VideoFeedRvAdapter(this, videos, Glide.with(this));
        // Two spans per row; the span sizes returned by the lookup below are measured against this
        // count, so changing one means changing the other.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize( int position ) {
                int itemViewType = adapter.getItemViewType(position);
                int span;
                // view type 1 takes one column, view type 2 the whole row
                switch ( itemViewType ) {
                    case VideoFeedRvAdapter.TYPE_NORMAL: {
                        span = 1;
                        break;
                    }

                    case VideoFeedRvAdapter.TYPE_FOOTER: {
                        span = 2;
                        break;
                    }

                    default: {
                        span = 0;
                    }
                }
                return span;
            }
        });
        // Tells the RecyclerView that adapter changes do not alter its own size, which holds for a
        // full-screen grid.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(20));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {
                super.onScrolled(recyclerView, dx, dy);
                // 如果到列表尾部
                int visibleItem = layoutManager.getChildCount();
                int totalItem = layoutManager.getItemCount();
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                // Loads the next page once the first visible position reaches the number of items
                // not on screen. For example, with 20 items and 6 children laid out, it fires when
                // the first visible position is 14 or more.
                if ( !loadingMore && (totalItem - visibleItem <= firstItem) ) {
                    // 加载下一页
                    loadVideos(nextCursor);
                    // Setting the flag right after starting the request keeps further scroll
                    // callbacks from issuing duplicate loads for the same cursor.
                    loadingMore = true;
                    adapter.setFooterVisible(true);
                    // Only the last adapter position is refreshed after the footer flag changes.
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                }
            }
        });

        /// 点击重试
        loadingLayout.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Retry restarts from the first-page cursor.
                loadVideos("0");
            }
        });
        TextView emptyView = (TextView) loadingLayout.getEmptyView().findViewById(R.id.msg_no_network);
        emptyView.setTextColor(Color.WHITE);
        emptyView.setText("找不到视频");
        loadingLayout.showProgress();
        /// 加载视频
        if ( feedType == TYPE_LATEST ) {
            loadVideos("0");
        } else if ( feedType == TYPE_HOT ) {
            loadVideos("0");
        }
    }

    /**
     * The parameter shadows the nextCursor field: the request uses the argument, while the map
     * step below writes the server's next cursor into the field.
     */
    private void loadVideos( String nextCursor ) {
        addSubscription(DataManager.getInstance(getApplicationContext())
                .getVideosByType(feedType, nextCursor)
                .map(new Func1<NextResponse<List<VideoEntity>>, List<VideoEntity>>() {
                    @Override
                    public List<VideoEntity> call( NextResponse<List<VideoEntity>> response ) {
                        return parseResponse(response);
                    }

                    public List<VideoEntity> parseResponse( NextResponse<List<VideoEntity>> response ) {
                        List<VideoEntity> videos = null;
                        // A null response yields a null list and leaves the stored cursor
                        // unchanged.
                        if ( response != null ) {
                            VideoFeedActivity.this.nextCursor = response.getNext();
                            videos = response.getData();
                        }

                        return videos;
                    }
                })
                .subscribe(new Subscriber<List<VideoEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError( Throwable e ) {
                        e.printStackTrace();
                        // Before any page has been shown, a failure switches to the empty view,
                        // whose click retries. Later failures only hide the footer, leaving the
                        // loaded videos in place and loadingMore still set.
                        if ( isFirstPage ) {
                            loadingLayout.showEmpty();
                        } else {
                            adapter.setFooterVisible(false);
                            adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onNext( List<VideoEntity> videos ) {
                        showVideos(videos);
                    }

                    public void showVideos( List<VideoEntity> videos ) {
                        // A non-empty page clears both flags, hides the footer and appends to the
                        // shared list, so isFirstPage turns false only once content is visible.
                        if ( !CollectionUtils.isEmpty(videos) ) {
                            loadingLayout.showContent();
                            loadingMore = false;
                            isFirstPage = false;
                            adapter.setFooterVisible(false);
                            VideoFeedActivity.this.videos.addAll(videos);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page on the first load shows the empty view. On later loads
                            // it only hides the footer, and since loadingMore stays true,
                            // scrolling requests no more pages.
                            if ( isFirstPage ) {
                                loadingLayout.showEmpty();
                            } else {
                                adapter.setFooterVisible(false);
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                        }
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_feed;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_video_feed);
    }
}
