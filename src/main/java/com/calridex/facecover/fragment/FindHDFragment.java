/*
 * Shows a photo feed as a two-column grid, under a header that holds an auto-scrolling event
 * banner and three recommended-user avatars. refreshData starts a worker thread that fetches the
 * first page into newPhotos, and it also fires two asynchronous requests, one for banner events
 * and one for avatars. loadMore fetches the next page from lastPhotoId on another thread and
 * appends it to newPhotos. Both threads then message the handler, which copies newPhotos into
 * photos and creates or updates the grid adapter. Worker threads and the handler share newPhotos
 * under the fragment's lock, while loadFinished, isLoadingMore and noMoreData gate paging; every
 * view is looked up in onActivityCreated, so loading must not start before it runs.
 */
package com.calridex.facecover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.HDWebviewActivity;
import com.calridex.facecover.activity.ListByTopicOrUserActivity;
import com.calridex.facecover.activity.RanksActivity;
import com.calridex.facecover.activity.SearchActivity;
import com.calridex.facecover.activity.TagDetailActivity;
import com.calridex.facecover.adapter.CustomViewPagerAdapter;
import com.calridex.facecover.adapter.FindHDAdapter;
import com.calridex.facecover.entity.EventsEntity;
import com.calridex.facecover.entity.FindPhotoEntity;
import com.calridex.facecover.entity.SquareRecommendUser;
import com.calridex.facecover.event.DetailDataUpdateEvent;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.viewpager.AutoScrollViewPager;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.SpaceItemDecoration;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindHDFragment extends Fragment {

    /**
     * Static, so every instance shares it; loadMore passes it to fetchPhotos as the paging cursor,
     * and this class only reads it.
     */
    public static String lastPhotoId;

    private CustomApplication app;
    /**
     * The list handed to the adapter; the handler only clears and refills it in place, so the
     * adapter's reference stays valid.
     */
    private ArrayList<FindPhotoEntity> photos;
    /**
     * Backs the banner; it is emptied only just before a non-empty addAll, so once the banner
     * adapter exists it is never empty.
     */
    private List<EventsEntity.EventEntity> events;

    private Activity activity;

    private LoadingLayout loadingLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FindHDAdapter adapter;
    private View headerView;
    private AutoScrollViewPager bannerPager;
    private RelativeLayout eventContainer;
    private HDAdapter bannerAdapter;
    private ImageView avatarView1, avatarView2, avatarView3;
    /**
     * Set by a load-more thread when a page comes back null or empty; cleared by refreshData so a
     * new refresh can page again.
     */
    private boolean noMoreData = false;
    private Toolbar toolbar;
    /**
     * Staging list written by worker threads under the fragment lock; it holds the first page plus
     * every page appended since, and the handler copies it whole into photos.
     */
    private ArrayList<FindPhotoEntity> newPhotos;
    /**
     * False while a fetch thread is running; loadMore starts a thread only when it is true, and
     * the handler sets it back at the end of every message.
     */
    private boolean loadFinished = true;
    /**
     * Keeps one scroll burst from calling loadMore repeatedly; only the handler's load-more branch
     * clears it, and only when the adapter exists.
     */
    private boolean isLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so the handler and callbacks find the lists already
        // allocated.
        photos = new ArrayList<FindPhotoEntity>();
        newPhotos = new ArrayList<FindPhotoEntity>();
        events = new ArrayList<EventsEntity.EventEntity>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_hd, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is usable here because onCreateView has already returned the inflated layout.
        app = (CustomApplication) getActivity().getApplication();
        activity = getActivity();

        loadingLayout = (LoadingLayout) getView().findViewById(R.id.find_loading_layout);

        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.find_sr_layout);
        refreshLayout.setColorSchemeResources(R.color.btn_green);
        refreshLayout.setOnRefreshListener(new refreshListener());

        recyclerView = (RecyclerView) getView().findViewById(R.id.find_rv);
        // Two columns: view type 0 takes one column so two fit per row, types 1, 2 and 3 fill the
        // whole row, and any other type gets -1.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type == 0) {
                    return 1;
                } else if (type == 1 || type == 2 || type == 3) {
                    return 2;
                } else {
                    return -1;
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires when the last item is on screen: with 20 items, 6 visible and the first
                // visible at 14, 20 - 6 = 14 <= 14 triggers it.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoadingMore && (totalItemCount - visibleItemCount) <= firstVisibleItemPosition) {
                    // The footer is shown and the last position redrawn before the fetch starts,
                    // so the loading row appears right away.
                    adapter.setLoadingMore(true);
                    adapter.notifyItemChanged(adapter.getItemCount() - 1);
                    isLoadingMore = true;
                    loadMore();
                }
            }
        });

        // Inflated without a parent because the handler passes it to FindHDAdapter, which places
        // it in the grid.
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_find_hd, null);


        toolbar = (Toolbar) getView().findViewById(R.id.toolbar_find);
        toolbar.setTitle(R.string.find);
        ImageView search = (ImageView) toolbar.findViewById(R.id.ivRight);
        search.setBackgroundResource(R.drawable.find_search);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(getActivity(), "search");
                TCAgent.onEvent(getActivity(), "search");
                startActivity(new Intent().setClass(getActivity(), SearchActivity.class));
            }
        });

        ImageView btnGoToRank = (ImageView) toolbar.findViewById(R.id.ivRight2);
        btnGoToRank.setImageResource(R.drawable.btn_goto_rank);
        btnGoToRank.setVisibility(View.VISIBLE);
        btnGoToRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RanksActivity.class));
            }
        });

        eventContainer = (RelativeLayout) headerView.findViewById(R.id.find_vp_contianer);
        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.find_vp);
        // Pages change every 5000 ms.
        bannerPager.setInterval(5 * 1000);
        bannerPager.setStopScrollWhenTouch(true);
        bannerPager.setAutoScrollDurationFactor(3.0); // 切换动画时长放大三倍
        bannerPager.setBorderAnimation(true); // 边缘反弹动画
        // While a finger is on the banner, pull-to-refresh is turned off so horizontal drags are
        // not taken as a refresh; up or cancel turns it back on, and returning false lets the
        // pager still handle the touch.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                refreshLayout.setEnabled(false);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        refreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        RelativeLayout avatarContainer = (RelativeLayout) headerView.findViewById(R.id.avatar_container);
        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "user" extra tells the list screen to list users.
                startActivity(new Intent().setClass(activity, ListByTopicOrUserActivity.class).putExtra("activity", "user"));
            }
        });

        avatarView1 = (ImageView) headerView.findViewById(R.id.avatar1);
        avatarView2 = (ImageView) headerView.findViewById(R.id.avatar2);
        avatarView3 = (ImageView) headerView.findViewById(R.id.avatar3);

        // The progress view stays up until the handler calls showContent.
        refreshData();
        loadingLayout.showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scrolling runs only between onResume and onPause.
        bannerPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerPager.stopAutoScroll();
    }

    /**
     * msg.what 0 comes from refreshData and 1 from loadMore. An empty newPhotos leaves the old
     * photos in place, and the error view is shown only when no photo exists at all. The two
     * footer blocks at the end can both run: on a load-more message with 3 photos and noMoreData
     * false, the first hides the footer and the second shows it again.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            loadingLayout.showContent();
            boolean isRefreshing = msg.what == 0;
            synchronized (FindHDFragment.this) {
                if (newPhotos != null && newPhotos.size() > 0) {
                    photos.clear();
                    photos.addAll(newPhotos);
                }
            }
            if (isRefreshing && photos != null && photos.size() > 0) {
                if (adapter == null) {
                    // The first refresh that returns photos creates the adapter with the header
                    // view; later refreshes only notify it.
                    adapter = new FindHDAdapter(activity, app, recyclerView, headerView);
                    adapter.setPhotos(photos);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (photos != null && photos.size() > 0) {
                if (!isRefreshing) {
                    if (photos != null) {
                        if (adapter != null) {
                            // After a page is appended, the whole list is posted with code 2 to
                            // the bus for other subscribers.
                            EventBus.getDefault().post(new DetailDataUpdateEvent(2, null, photos));
                            adapter.setLoadingMore(false);
                            adapter.notifyDataSetChanged();
                            isLoadingMore = false;
                        }
                    }
                }
            } else {
                loadingLayout.showError(retryClickListener);
            }
            if (photos == null || photos.size() < 5 || noMoreData) {
                if (adapter != null) {
                    adapter.setLoadingMore(false);
                    adapter.notifyDataSetChanged();
                }
            }
            if (!noMoreData && !isRefreshing) {
                if (adapter != null) {
                    adapter.setLoadingMore(true);
                    adapter.notifyDataSetChanged();
                }
            }
            // Always resets the spinner and loadFinished, including after a refresh, so paging
            // resumes only once the first page has arrived.
            refreshLayout.setRefreshing(false);
            loadFinished = true;
            return false;
        }
    };
    /**
     * The handler is bound to the looper of the thread that constructs the fragment, so the
     * callback's view updates run there and not on the worker threads.
     */
    private Handler handler = new Handler(handlerCallback);


    /**
     * Passed to the error view; it shows progress again and repeats the full refresh.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingLayout.showProgress();
            refreshData();
        }
    };

    private void refreshData() {
        // The flags are set before the worker thread starts, and the message code tells the
        // handler this run is a refresh.
        noMoreData = false;
        loadFinished = false;
        // The fetched page replaces newPhotos outright, so the handler's copy drops every page
        // appended since the last refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<FindPhotoEntity> fetched = fetchPhotos("-1");
                synchronized (FindHDFragment.this) {
                    newPhotos = fetched;
                }
                handler.sendEmptyMessage(0);
            }
        }).start();

        Tools.getRetrofitService(activity).getEvents(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleEvents((EventsEntity) o, response);
            }

            public void handleEvents(EventsEntity eventsEntity, Response response) {
                // A null or empty list hides the banner container and leaves the old events
                // untouched; a request failure hides it as well.
                List<EventsEntity.EventEntity> newEvents = eventsEntity.getEvents();
                if (newEvents != null && newEvents.size() > 0) {
                    events.clear();
                    events.addAll(eventsEntity.getEvents());
                    eventContainer.setVisibility(View.VISIBLE);
                    // The banner adapter is created in endless mode only once, and only after
                    // events holds at least one entry.
                    if (bannerAdapter == null) {
                        bannerAdapter = new HDAdapter().setEndless(true);
                        bannerPager.setAdapter(bannerAdapter);
                    } else {
                        bannerAdapter.notifyDataSetChanged();
                    }
                } else {
                    eventContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                HlLog.i("devlog", error.getMessage());
                eventContainer.setVisibility(View.GONE);
            }
        });

        Tools.getRetrofitService(activity).getSquareRecommendUser(new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleUsers((SquareRecommendUser) o, response);
            }

            public void handleUsers(SquareRecommendUser squareRecommendUser, Response response) {
                List<SquareRecommendUser.UsersEntity> users = squareRecommendUser.getUsers();
                // Avatars change only when at least three users come back; with fewer, or on
                // failure, the avatar views keep what they showed before. The size argument is 18
                // * 3 = 54.
                if (users != null && users.size() >= 3) {
                    Glide.with(activity.getApplicationContext()).load(users.get(0).getAvatar() + Tools.get7NImageSuffix(18 * 3)).fitCenter().into(avatarView1);
                    Glide.with(activity.getApplicationContext()).load(users.get(1).getAvatar() + Tools.get7NImageSuffix(18 * 3)).fitCenter().into(avatarView2);
                    Glide.with(activity.getApplicationContext()).load(users.get(2).getAvatar() + Tools.get7NImageSuffix(18 * 3)).fitCenter().into(avatarView3);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                HlLog.i("devlog", error.getMessage());
            }
        });
    }

    /**
     * Synchronized on the fragment, the same lock the newPhotos blocks use, so the check and reset
     * of loadFinished let only one fetch thread run at a time.
     */
    public synchronized void loadMore() {
        if (loadFinished) {
            loadFinished = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Without a connection nothing is fetched, but message 1 is still sent so the
                    // handler resets the flags and the footer.
                    if (Tools.ConnectionIsAvailable(activity)) {
                        ArrayList<FindPhotoEntity> morePhotos = fetchPhotos(lastPhotoId);
                        if (morePhotos != null && morePhotos.size() > 0) {
                            synchronized (FindHDFragment.this) {
                                // newPhotos can be null here if the last refresh fetch returned
                                // null, so it is recreated before the page is appended.
                                if (newPhotos == null) {
                                    newPhotos = new ArrayList<FindPhotoEntity>();
                                }
                                newPhotos.addAll(morePhotos);
                            }
                        } else {
                            noMoreData = true;
                        }
                    }
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    // "-1" 表示刷新，从 "0" 开始加载
    private ArrayList<FindPhotoEntity> fetchPhotos(String last_photo_id) {
        // Any value other than "-1" is passed through as it is; equals is called on the argument,
        // so lastPhotoId must not be null when loadMore runs.
        return last_photo_id.equals("-1") ? ParseJson.parseFindPhotos(activity, "0") : ParseJson.parseFindPhotos(activity, last_photo_id);
    }

    /**
     * A pull gesture starts a full refresh, and the handler stops the spinner once the first page
     * message arrives.
     */
    private class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshData();
        }
    }

    /**
     * Adapter for the banner pager. In endless mode it reports Integer.MAX_VALUE pages and maps
     * each page to an event by modulo, so the banner can be swiped in either direction without
     * ending.
     */
    private class HDAdapter extends CustomViewPagerAdapter {
        private ViewHolder holder;
        private boolean endless = false;

        public HDAdapter() {
        }

        public HDAdapter setEndless(boolean endless) {
            this.endless = endless;
            return this;
        }

        @Override
        protected View createItemView(View convertView, final int position) {
            // A fresh item view is inflated only when none is given for reuse; a reused view
            // brings its holder back through its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.sample_imageview, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.sample_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Glide.with(activity.getApplicationContext()).load(events.get(toRealPosition(position)).getImage()).fitCenter().into(holder.imageView);
            // The mapped event index is stored on the image view, so the click listener reads the
            // index for the page that was clicked rather than a captured one.
            holder.imageView.setTag(toRealPosition(position));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int real_position = (Integer) v.getTag();
                    // Type 1 opens the web view with the event's URL and share data, but only if
                    // the login check returns true; type 2 opens the tag detail screen; any other
                    // type does nothing.
                    if (events.get(real_position).getType() == 1) {
                        if (Tools.checkShowLoginDialog(activity, R.string.operation_failure, R.string.look_more_by_login)) {
                            startActivity(new Intent().setClass(activity, HDWebviewActivity.class)
                                    .putExtra("url", events.get(real_position).getUrl())
                                    .putExtra("isShowToolbar", events.get(real_position).isShowToolbar())
                                    .putExtra("isShowShare", events.get(real_position).isShowShare())
                                    .putExtra("title", events.get(real_position).getTitle())
                                    .putExtra("description", events.get(real_position).getDescription())
                                    .putExtra("share_image", events.get(real_position).getImageUrl())
                            );
                        }
                    } else if (events.get(real_position).getType() == 2) {
                        startActivity(new Intent().setClass(activity, TagDetailActivity.class).putExtra("tag", events.get(real_position).getTag()));
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            // In endless mode the count is Integer.MAX_VALUE; otherwise it is the number of
            // events.
            return endless ? Integer.MAX_VALUE : (events.size());
        }

        public boolean isEndless() {
            return endless;
        }

        /**
         * With 3 events, page 7 maps to 7 % 3 = 1. A zero size cannot occur here because the
         * adapter exists only once events is non-empty.
         */
        private int toRealPosition(int position) {
            if (endless) {
                int size = events.size();
                return position % size;
            }
            return position;
        }
    }

    /**
     * Holds the item's image view and is stored in the item view's tag, so a reused view skips
     * findViewById.
     */
    private class ViewHolder {
        public ImageView imageView;
    }

    /**
     * Shows the spinner before reloading; it needs onActivityCreated to have run, since
     * refreshLayout is assigned there.
     */
    public void refresh() {
        refreshLayout.setRefreshing(true);
        refreshData();
    }

}
