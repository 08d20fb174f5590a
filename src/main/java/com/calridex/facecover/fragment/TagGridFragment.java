/*
 * Shows posts for one tag in a three-column RecyclerView grid, paged by a cursor, plus a banner
 * that tracks the publishing of a new post. loadFirstPage and loadMore fetch on worker threads
 * through fetchEntities. They then post list changes to handler and send message 0, whose callback
 * updates the adapter, loading row, error view and flags on the handler's thread. Paging state is
 * shared through noMoreData, refreshing, canLoadMore, loadingMore and the static lastItemId
 * cursor, which is read from ListByTagActivity.next after each fetch. onEvent drives the banner
 * from ReleaseEvent start, complete and failed events.
 */
package com.calridex.facecover.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.ListByTagActivity;
import com.calridex.facecover.adapter.TagGridRvAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.event.DetailDataUpdateEvent;
import com.calridex.facecover.event.ReleaseEvent;
import com.calridex.facecover.util.APIClient;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.MyHandler;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.decoration.SpaceItemDecoration;
import com.calridex.facecover.view.UMShareView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TagGridFragment extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LoadingLayout loadingLayout;
    private TagGridRvAdapter adapter;

    private ArrayList<LauncherEntity> entities;

    private String tag;

    private boolean noMoreData = false; //是否已没有更多数据

    /**
     * Static, so every instance of this fragment shares it; it holds the cursor for the next
     * loadMore fetch and is replaced with ListByTagActivity.next after each fetch, even when that
     * fetch returned nothing.
     */
    public static String lastItemId;    //最后一个条目的id

    /**
     * Cleared when a fetch starts and set back to true at the end of the handler callback, so
     * scrolling cannot start loadMore while a load is still running.
     */
    private boolean canLoadMore = true; //判断是否可上拉加载

    /**
     * Selects the handler callback branch: true after loadFirstPage, false after loadMore.
     */
    private boolean refreshing = true;   //是否正在刷新

    /**
     * Set by the scroll listener before it calls loadMore, so further scroll events skip the
     * check; reset by loadMore when it bails out or by the callback after an appended page.
     */
    private boolean loadingMore = false; //  是否正在加载更多

    //发布进度条
    private static View progressView, releaseProgressView;
    //制作好的图片
    private static ImageView thumbnailView;
    //关闭
    private static ImageView closeButton;
    //发布失败
    private static TextView releaseFailText;

    //是否正在上传
    public static boolean uploading = false;

    private Activity activity;

    /**
     * The swipe gesture is disabled in onActivityCreated, so this runs only while refreshLayout is
     * enabled.
     */
    private class refreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            loadFirstPage();
        }
    }

    /**
     * Keeps the tag in the arguments bundle under "tag" so onCreate can read it back, also when
     * the system recreates the fragment.
     */
    public static final TagGridFragment newInstance(String tag){

        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        TagGridFragment fragment = new TagGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = getArguments().getString("tag");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        loadingLayout = (LoadingLayout) getView().findViewById(R.id.tag_grid_loading_layout);

        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.tag_grid_sr_layout);
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.btn_green);
        refreshLayout.setOnRefreshListener(new refreshListener());

        recyclerView = (RecyclerView) getView().findViewById(R.id.tag_grid_rv);
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 fills one of the three columns and type 1 spans the whole row; any
                // other type returns -1.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 3;
                }
                return -1;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);    //设置样式、空间之间的间隔
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (!loadingMore) {
                    // Fires once the last item is on screen, e.g. 30 items with 12 visible and the
                    // first visible at 18 gives 30 - 12 = 18 <= 18; the loading row on the last
                    // adapter position is shown before the fetch starts.
                    if ((totalItemCount - visibleItemCount) <= (firstVisibleItem)) {
                        adapter.setLoadingVisible(true);
                        adapter.notifyItemChanged(adapter.getItemCount() - 1);
                        loadingMore = true;
                        loadMore();
                    }
                }
            }
        });

        //发布进度条
        initProgressView();
        loadingLayout.showProgress();
        loadFirstPage();
    }

    private void loadFirstPage() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // These flags are set on the worker thread before the fetch; canLoadMore stays
                // false until the callback restores it, so loadMore cannot run in the middle of a
                // refresh.
                noMoreData = false;
                refreshing = true;
                canLoadMore = false;
                // The list object is created once and then only cleared and refilled, so it stays
                // the same object that was handed to TagGridRvAdapter.
                if (entities == null) {
                    entities = new ArrayList<>();
                }
                // "-1" makes fetchEntities start from the current time.
                final ArrayList<LauncherEntity> result = fetchEntities("-1");
                // The list is only changed on the handler's thread; this post is queued before the
                // message sent below, so the callback sees the new contents. A null result leaves
                // the list empty, which the callback shows as an error.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        entities.clear();
                        if (result != null) {
                            entities.addAll(result);
                        }
                    }
                });
                // ParseJson leaves the next page's cursor in ListByTagActivity.next.
                lastItemId = ListByTagActivity.next;
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * synchronized makes the canLoadMore check and clear a single step for concurrent loadMore
     * calls.
     */
    public synchronized void loadMore() {

        // A load is already running, so loadingMore is reset and a later scroll can try again.
        if (!canLoadMore) {
            loadingMore = false;
            return;
        }
        canLoadMore = false;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Marks this result as an append for the handler callback.
                refreshing = false;
                // The page continues from the cursor left by the previous fetch, and the cursor is
                // advanced right after it.
                final ArrayList<LauncherEntity> result = fetchEntities(lastItemId);
                lastItemId = ListByTagActivity.next;
                // A null or empty page sets noMoreData, which makes the callback hide the loading
                // row.
                if (result != null && result.size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (entities != null) {
                                entities.addAll(result);
                            }
                        }
                    });
                } else {
                    noMoreData = true;
                }
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * "-1" means start from now, passed as System.currentTimeMillis() text. Any other value is
     * sent as is. Tools.userEntity must be non-null.
     */
    private ArrayList<LauncherEntity> fetchEntities(String lastId) {

        if (lastId.equals("-1")) {
            return ParseJson.getLauncherDataByTag(System.currentTimeMillis() + "", 15, Tools.userEntity.getId(), tag);
        } else {
            return ParseJson.getLauncherDataByTag(lastId, 15, Tools.userEntity.getId(), tag);
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tag_grid, container, false);
        return view;
    }

    /**
     * Runs on the handler's thread for each message 0 sent by a load.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            loadingLayout.showContent();
            // First page with items: the adapter is built on entities only once, and later
            // refreshes just notify it.
            if (refreshing && entities != null && entities.size() > 0) {

                if (adapter == null) {
                    adapter = new TagGridRvAdapter(getActivity(), entities);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (!refreshing && entities != null && adapter != null) {

                // Appended page: the whole list is published on EventBus as a
                // DetailDataUpdateEvent of type 6. The loading row is then hidden and loadingMore
                // is reset so scrolling can fetch the next page.
                EventBus.getDefault().post(new DetailDataUpdateEvent(6, entities, null));
                adapter.setLoadingVisible(false);
                adapter.notifyDataSetChanged();
                loadingMore = false;
            } else if (entities == null || entities.size() <= 0) {
                // Reached when the list is empty, for example when a refresh returned nothing;
                // retryClickListener repeats the first-page load.
                loadingLayout.showError(retryClickListener);
            }

            // Hides the loading row when fewer than 5 items are loaded or the last page was empty.
            if ((entities == null || entities.size() < 5 || noMoreData) && adapter != null) {
                adapter.setLoadingVisible(false);
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }

            // This check runs after the one above, so after a non-empty appended page the loading
            // row ends up shown, even with fewer than 5 items.
            if (!noMoreData && !refreshing && adapter != null) {
                adapter.setLoadingVisible(true);
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
            refreshLayout.setRefreshing(false);
            // Re-enables loadMore after every result, whether it was a first page or an append,
            // empty or not.
            canLoadMore = true;

            return false;
        }
    };

    /**
     * Created when the fragment is constructed, so it runs on that thread's Looper; the worker
     * threads' posts and messages are handled there.
     */
    private Handler handler = new Handler(messageCallback);

    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingLayout.showProgress();
            loadFirstPage();
        }
    };

    /**
     * The banner views are static fields shared by all instances; when the view or
     * R.id.progressView is absent the method returns and leaves them unchanged.
     */
    private void initProgressView() {

        if (getView() == null) {
            return;
        }
        progressView = getView().findViewById(R.id.progressView);
        if (progressView == null) {
            return;
        }
        thumbnailView = (ImageView) progressView.findViewById(R.id.imgThumbmail);
        releaseFailText = (TextView) progressView.findViewById(R.id.tvReleseFail);
        closeButton = (ImageView) progressView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Close only hides the banner; it is shown after a failed publish.
                progressView.setVisibility(View.GONE);
            }
        });
        releaseProgressView = progressView.findViewById(R.id.releaseProgress);
    }

    /**
     * 事件处理
     * @param event 发布动态的事件
     */
    public void onEvent(@Nullable final ReleaseEvent event) {

        if (event == null) {
            return;
        }
        // The cases are TabAttentionFragment constants; other types do nothing.
        switch (event.type) {
            //刚开始发布
            case TabAttentionFragment.EVENT_RELEASE_START:
                // Start: the thumbnail shows ImageUtil.releaseBitmap and the spinner is shown,
                // while the failure text and close button are hidden.
                uploading = true;
                progressView.setVisibility(View.VISIBLE);
                thumbnailView.setImageBitmap(ImageUtil.releaseBitmap);
                releaseProgressView.setVisibility(View.VISIBLE);
                releaseFailText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
            //发布成功
            case TabAttentionFragment.EVENT_RELEASE_COMPLETE:
                // Complete: hides the banner, shows a toast and calls ParseJson.addUserPoint with
                // type 6.
                uploading = false;
                progressView.setVisibility(View.GONE);
                MyHandler.getInstance().handleToastMessage(activity, activity.getString(R.string.release_complete));
                //刷新主界面
                ParseJson.addUserPoint(activity, 6, null);
                if (event.entity != null) {
                    LauncherEntity entity = event.entity;
                    // A pending share is used once. The flag is cleared, and a mutable ARGB_8888
                    // copy of the share bitmap, or else of the release bitmap, goes to UMShareView
                    // with the entity id. Because it is a copy, recycling the originals below
                    // leaves it intact.
                    if(TabAttentionFragment.isReleasePending) {
                        TabAttentionFragment.isReleasePending = false;
                        Bitmap bitmap = null;
                        if (ImageUtil.shareBitmap != null) {
                            bitmap = ImageUtil.shareBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        } else if (ImageUtil.releaseBitmap != null) {
                            bitmap = ImageUtil.releaseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        if (bitmap != null) {
                            UMShareView.getInstance().initWeiboImage(activity, activity.getString(R.string.app_idea), bitmap, entity.getID());
                        }
                    }

                    // Each static ImageUtil bitmap is recycled only while still live and is then
                    // nulled; after that the first page is reloaded to show the new post.
                    if (ImageUtil.releaseBitmap != null && !ImageUtil.releaseBitmap.isRecycled()) {
                        ImageUtil.releaseBitmap.recycle();
                        ImageUtil.releaseBitmap = null;
                    }
                    if (ImageUtil.secondaryBitmap != null && !ImageUtil.secondaryBitmap.isRecycled()) {
                        ImageUtil.secondaryBitmap.recycle();
                        ImageUtil.secondaryBitmap = null;
                    }
                    if (ImageUtil.shareBitmap != null && !ImageUtil.shareBitmap.isRecycled()) {
                        ImageUtil.shareBitmap.recycle();
                        ImageUtil.shareBitmap = null;
                    }
                    System.gc();
                    //更新recyclerView
                    loadFirstPage();
                }
                break;
            //发布失败
            case TabAttentionFragment.EVENT_RELEASE_FAILED:
                // Failed: the banner stays up with its thumbnail, failure text and close button,
                // and the spinner is hidden.
                uploading = false;
                progressView.setVisibility(View.VISIBLE);
                thumbnailView.setImageBitmap(ImageUtil.releaseBitmap);
                releaseProgressView.setVisibility(View.GONE);
                releaseFailText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                // A tap retries from event.extras on a new thread. uploading is set before the
                // START event is posted and the upload from "presentPath" and "originPath" begins,
                // so further taps do nothing until a later event clears it.
                thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (event.extras != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!uploading) {
                                        uploading = true;
                                        //发送开始上传事件
                                        EventBus.getDefault().post(new ReleaseEvent(TabAttentionFragment.EVENT_RELEASE_START, event.extras, event.entity, 1));
                                        //上传
                                        ParseJson.updateTo7Niu(activity, APIClient.getStatusBucket(), event.extras.get("presentPath"),
                                                event.extras.get("originPath"), true, ((CustomApplication) getActivity().getApplication()).getmQueue(), event.extras);
                                    }
                                }
                            }).start();
                        }
                    }
                });
                break;
        }
    }
}
