/*
 * Shows a paged feed of LauncherEntity items with pull-to-refresh, next-page loading when
 * scrolling reaches the end, and a status panel for a post being uploaded. reloadData fetches the
 * first page and loadMore fetches the next one, each on a worker thread. Each hands its result to
 * refreshHandler, which sets fetchedEntities and calls refreshCallback to copy it into
 * displayedEntities and update the adapter and empty-state views. Because those entry points are
 * static, the list, adapter, flags and views are static fields shared by every instance, and they
 * must be bound in onCreateView and onResume before a load completes. ReleaseEvents arrive over
 * EventBus between onStart and onStop and drive the upload panel, and a completed release triggers
 * a full reload. Results from other screens patch single entries in displayedEntities.
 */
package com.calridex.facecover.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.FindFriendActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.adapter.LauncherAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.event.DetailDataUpdateEvent;
import com.calridex.facecover.event.ReleaseEvent;
import com.calridex.facecover.util.APIClient;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.MyHandler;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.UMShareView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;

public class TabAttentionFragment extends Fragment {

    /**
     * Static so the static load path and refreshCallback can reach the list; it is reassigned on
     * each onCreateView.
     */
    public static ListView listView;
    /**
     * Replaced by a new adapter on every full reload that has entries, otherwise only notified; it
     * stays null until the first non-empty full reload.
     */
    public static LauncherAdapter adapter;

    /**
     * Set by each load's posted step; it may be null, and refreshCallback then skips copying it.
     */
    public static ArrayList<LauncherEntity> fetchedEntities;  //从服务器抓取回来的数据
    public static ArrayList<LauncherEntity> displayedEntities; //展示给用户的数据
    /**
     * Cursor that loadMore passes to fetchEntities; the value "-1" asks for the first page
     * instead.
     */
    public static String pageCursor;

    /**
     * Entries requested per fetch, for the first page and later pages alike.
     */
    public static final int PAGE_SIZE = 10;

    public static final int EVENT_RELEASE_START = 1000;          //投稿事件触发信号
    public static final int EVENT_RELEASE_COMPLETE = 2000;       //投稿上传成功信号
    public static final int EVENT_RELEASE_FAILED =3000;          //投稿上传失败信号

    public static Handler noOpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Gates failed-upload retries: a retry tap starts an upload only while this is false, and both
     * the START event and the end of the upload set it back to true.
     */
    public static boolean isUploadIdle = true;
    /**
     * Only cleared in this class; when true, the next EVENT_RELEASE_COMPLETE prepares one share
     * image and clears it.
     */
    public static boolean isReleasePending = false;
    /**
     * True once a next-page fetch came back null or empty; it stops further paging and hides the
     * footer.
     */
    private static boolean isEndReached = false;
    /**
     * Set once onCreateView has bound the upload panel views; onEvent ignores release events
     * before that.
     */
    private static boolean isViewCreated = false;
    /**
     * False while a fetch is under way; loadMore returns at once unless it is true, and
     * refreshCallback sets it back.
     */
    private static boolean isLoadReady = true;
    /**
     * Chooses how refreshCallback shows data: true builds a fresh adapter, false notifies the
     * existing one.
     */
    private static boolean isFullReload = true;
    /**
     * Counts full reloads; loadMore compares a saved copy against it to drop pages requested
     * before a newer reload.
     */
    private static int reloadGeneration = 0;

    /**
     * Set in onResume and used by static code for the adapter, the connectivity check, toasts and
     * share setup.
     */
    private static Activity hostActivity;
    private static View progressView;
    private static ImageView thumbnailView;
    private static TextView releaseFailText;
    private static View releaseProgressView;
    private static ImageView closeButton;
    private static CustomApplication application;
    private static RelativeLayout refreshContainer;
    private static ProgressBar loadingProgressBar;
    private static LinearLayout noInternetLayout;
    private static Button inviteButton;
    private static SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Called directly with a null message, which it never reads, after every load. It hides the
     * empty-state views, makes displayedEntities match fetchedEntities, refreshes the list and
     * re-enables loading.
     */
    private static Handler.Callback refreshCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            refreshContainer.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);


            // A null fetch leaves the displayed list as it was rather than clearing it.
            if (fetchedEntities != null) {
                displayedEntities.clear();
                displayedEntities.addAll(fetchedEntities);
            }
            // Full reload with data: a new adapter over displayedEntities replaces the old one.
            if (isFullReload && displayedEntities != null && displayedEntities.size() > 0) {
                adapter = new LauncherAdapter(hostActivity, 2, displayedEntities, application, listView, null);
                listView.setAdapter(adapter);
            }
            else if (!isFullReload && displayedEntities != null && adapter != null && displayedEntities.size() > 0) {
                EventBus.getDefault().post(new DetailDataUpdateEvent(1, displayedEntities, null));
                adapter.notifyDataSetChanged();
                adapter.setListView(listView);
            }
            else if (displayedEntities == null || displayedEntities.size() <= 0) {
                refreshContainer.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
            // Once the end is reached the paging footer is hidden; this applies only when the list
            // has both the footer and an adapter.
            if (isEndReached && listView.getFooterViewsCount() > 0 && listView.getAdapter() != null) {
                footerView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                adapter.setListView(listView);
            }
            // Re-enabled on every outcome, so loadMore can run again after an empty, failed or
            // dropped result.
            isLoadReady = true;
            progressView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            return false;
        }
    };
    /**
     * Posts to this handler run on the thread of the looper it was created with; worker threads
     * use it to hand results back.
     */
    private static Handler refreshHandler = new Handler(refreshCallback);
    private static View footerView;
    
    
    private View rootView;
    private Toolbar toolbar;
    private ImageView noInternetImage;
    private TextView noInternetText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored statically so the adapter built in refreshCallback gets the application.
        application = (CustomApplication) getActivity().getApplication();

        // Each new fragment instance replaces the shared lists, so data held by an earlier
        // instance is dropped.
        fetchedEntities = new ArrayList<>();
        displayedEntities = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views were bound in onCreateView, which runs before this callback, so they can be
        // set to the loading state here.
        refreshContainer.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        inviteButton.setVisibility(View.GONE);
        // If the stored uToken or uid reads as an empty string, no load starts and the empty
        // message is shown.
        if (Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "uToken").equals("") || Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "uid").equals("")){
            refreshContainer.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }else{
            // The login calls run on a worker thread, and reloadHandler is then used to start
            // reloadData.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Logs in with the stored uid and uToken before anything is fetched.
                    ParseJson.login(getActivity(), Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "uid"), Tools.readStringPeference(getActivity(), Constants.XML_NAME_USER, "uToken"));

                    // Chat login is attempted only when not already logged in, with the id and
                    // password read from Tools.userEntity after the call above.
                    if (!EMChat.getInstance().isLoggedIn()){
                        ParseJson.loginEasemob(getActivity(), null, Tools.userEntity.getId(), Tools.userEntity.getHxPassword());
                    }
                    reloadHandler.sendEmptyMessage(0);
                }
            }).start();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the lookups and listeners below
        // rebind the same views.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_pull_to_refresh, container, false);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.btn_green);
        swipeRefreshLayout.setOnRefreshListener(new refreshListener());

        // 一级页面定义
        listView = (ListView) rootView.findViewById(R.id.listview);

        // 定义listview的脚步样式
        if (listView.getFooterViewsCount() == 0) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            footerView = layoutInflater.inflate(R.layout.foot_refresh, null, false);
            // The footer is added once, when the list is first created and before any setAdapter
            // call, and stays hidden until a page load is under way.
            listView.addFooterView(footerView);
        }
        // Hidden again on every view creation; only the scroll listener shows it.
        footerView.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Starts loadMore when scrolling stops with the last entry in view.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: 10 entries, first visible 6 and 5 visible rows (footer included) give
                // lastVisibleItem 11, which is at least 9, so the next page is requested.
                if (displayedEntities != null && displayedEntities.size() > 0 && !isEndReached
                        && lastVisibleItem >= displayedEntities.size() - 1 && scrollState == SCROLL_STATE_IDLE) {
                    if (!isEndReached) {
                        footerView.setVisibility(View.VISIBLE);
                        if(adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                    // loadMore reads isLoadReady before the line below clears it, so the first
                    // idle event fetches and later ones do nothing until refreshCallback sets it
                    // true again.
                    loadMore();
                    isLoadReady = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One past the last visible position; the footer row counts as visible.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });

        progressView = rootView.findViewById(R.id.progressView);
        thumbnailView = (ImageView) rootView.findViewById(R.id.imgThumbmail);
        releaseFailText = (TextView) rootView.findViewById(R.id.tvReleseFail);
        closeButton = (ImageView) rootView.findViewById(R.id.btnClose);
        // Only hides the upload panel; it does not stop an upload.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressView.setVisibility(View.GONE);
            }
        });
        releaseProgressView = rootView.findViewById(R.id.releaseProgress);
        // From here on onEvent may use the upload panel views.
        isViewCreated = true;

        refreshContainer = (RelativeLayout) rootView.findViewById(R.id.layoutRefresh);
        // Tapping the empty-state container shows the spinner and retries a full reload.
        refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContainer.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.GONE);
                inviteButton.setVisibility(View.GONE);
                reloadData();
            }
        });
        loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.layoutNoInternet);
        noInternetText = (TextView) rootView.findViewById(R.id.tvNoInternet);
        noInternetText.setText(R.string.no_pic_new);
        inviteButton = (Button) rootView.findViewById(R.id.btnInviteFrind);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite screen opens only when Tools.checkShowLoginDialog returns true; the
                // same event name is logged to both analytics services.
                if (Tools.checkShowLoginDialog(getActivity(), R.string.operation_failure, R.string.follow_by_login)) {
                    MobclickAgent.onEvent(getActivity(), "invite");
                    TCAgent.onEvent(getActivity(), "invite");
                    startActivity(new Intent().setClass(getActivity(), FindFriendActivity.class));
                }
            }
        });

        noInternetImage = (ImageView) rootView.findViewById(R.id.ivNoInternet);
        noInternetImage.setImageResource(R.drawable.nopic);

        //初始化Toolbar
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);//可见
        toolbar.setTitle(R.string.attention);//设置标题

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on each resume so static code uses the current host.
        hostActivity = getActivity();
    }

    @Override
    public void onStart() {
        // onEvent receives ReleaseEvents only between this registration and the unregister in
        // onStop; events posted while stopped do not reach it.
        super.onStart();

        //注册消息通知
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        //解除消息通知
        EventBus.getDefault().unregister(this);
    }

    /**
     * Patches displayedEntities from a returned screen; the "position" extra is an index into that
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // A deletion (type 1) is handled before the data check, since it needs no "data"
            // extra.
            if (resultCode == 0 && data.getIntExtra("type", -1) == 1 && data.getIntExtra("position", -1) >= 0) {
                // getIntExtra returns an int, so this removes by index, not by object.
                displayedEntities.remove(data.getIntExtra("position", -1));
                adapter.notifyDataSetChanged();
                return;
            }

            // Every other result needs a serialized list under "data"; without it nothing changes.
            if (data.getSerializableExtra("data") == null) {
                return;
            }

            // Code 0 replaces the whole list with the returned one, 1 refreshes one entry's
            // comments, and 3 applies a detail change and then the comments.
            if (resultCode == 0) {
                //返回到刷新
                /** 重新设置一页数据 **/
                displayedEntities.clear();
                displayedEntities.addAll((Collection<? extends LauncherEntity>) data.getSerializableExtra("data"));
                adapter.notifyDataSetChanged();
            } else if (resultCode == 1) {
                //返回评论
                updateComments(data);
            } else if (resultCode == 3) {
                //返回详细
                updateFromDetail(data);
                updateComments(data);
            }
        }
    }

    /**
     * 返回详细页面，执行不同操作
     * @param data
     */
    private void updateFromDetail(Intent data) {
        // Type 0 replaces the entry with the edited one under "dataDetail", type 1 removes it, and
        // other types change nothing.
        if (displayedEntities != null) {
            if (data.getIntExtra("type", -1) == 0 && data.getIntExtra("position", -1) >= 0) {
                displayedEntities.set(data.getIntExtra("position", -1), (LauncherEntity) data.getSerializableExtra("dataDetail"));
                adapter.notifyDataSetChanged();
            } else if (data.getIntExtra("type", -1) == 1 && data.getIntExtra("position", -1) >= 0) {
                displayedEntities.remove(data.getIntExtra("position", -1));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 返回评论，刷新评论列表
     * @param data
     */
    private void updateComments(Intent data) {
        // Keeps a preview of at most three comments, while the comment count records the full
        // size.
        int position = data.getIntExtra("position", -1);
        if (position >= 0) {
            ArrayList comments = (ArrayList) data.getSerializableExtra("dataComment");
            ArrayList newComments = new ArrayList<>();
            // A missing "dataComment" extra makes comments null, so the size call throws and the
            // entity is left unchanged.
            try {
                // Example: 5 comments give count 3 and a comment count of 5; 2 comments give count
                // 2.
                int count = (comments.size() < 3) ? comments.size() : 3;
                for (int i = 0; i < count; i++) {
                    newComments.add(comments.get(i));
                }
                displayedEntities.get(position).setCommentCount(comments.size());
                displayedEntities.get(position).setCommentsEntities(newComments);
                adapter.notifyDataSetChanged();
            } catch (java.lang.NullPointerException e) {
                // no comments returned
            }
        }
    }

    /**
     * EventBus calls this for each posted ReleaseEvent while the fragment is registered.
     */
    public void onEvent(@Nullable ReleaseEvent event) {
        // Events with position 1 are ignored here; the retry below posts position 0, so its events
        // are handled.
        if (event.position == 1){
            return;
        }
        
        // Null checks are needed because these static views are bound only once onCreateView has
        // run.
        if (refreshContainer != null){
            refreshContainer.setVisibility(View.GONE);
        }
        if (loadingProgressBar != null){
            loadingProgressBar.setVisibility(View.GONE);
        }
        if (noInternetLayout != null){
            noInternetLayout.setVisibility(View.GONE);
        }
        if (inviteButton != null){
            inviteButton.setVisibility(View.GONE);
        }
        
        if (!isViewCreated) {
            return;
        }
        switch (event.type) {
            case EVENT_RELEASE_START:
                // Marks no retry pending, so a thumbnail tap starts nothing until a failure clears
                // this flag.
                isUploadIdle = true;
                progressView.setVisibility(View.VISIBLE);
                // Shows the shared preview bitmap, which stays in place until
                // EVENT_RELEASE_COMPLETE recycles it.
                thumbnailView.setImageBitmap(ImageUtil.presentBitmap);
                releaseProgressView.setVisibility(View.VISIBLE);
                releaseFailText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);

                break;
            case EVENT_RELEASE_COMPLETE:
                // Awards points, prepares sharing, frees the upload bitmaps, then reloads so the
                // new post shows up.
                MyHandler.getInstance().handleToastMessage(hostActivity, hostActivity.getString(R.string.release_complete));
                ParseJson.addUserPoint(hostActivity, 6, null);
                LauncherEntity entity = event.entity;
                // The share image is prepared once per pending release. ImageUtil.coverBitmap is preferred
                // over ImageUtil.presentBitmap. A copy is taken because the originals are recycled just below.
                if (entity != null && isReleasePending) {
                    isReleasePending = false;
                    Bitmap weiboImage = null;
                    if (ImageUtil.coverBitmap != null) {
                        weiboImage = ImageUtil.coverBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    } else if (ImageUtil.presentBitmap != null) {
                        weiboImage = ImageUtil.presentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    if (weiboImage != null) {
                        UMShareView.getInstance().initWeiboImage(hostActivity, hostActivity.getString(R.string.app_idea), weiboImage, entity.getID());
                    }

                }

                // Each bitmap is recycled only if present and not yet recycled, then nulled so
                // later readers see null instead of a recycled bitmap.
                if (ImageUtil.presentBitmap != null && !ImageUtil.presentBitmap.isRecycled()) {
                    ImageUtil.presentBitmap.recycle();
                    ImageUtil.presentBitmap = null;
                }
                if (ImageUtil.originBitmap != null && !ImageUtil.originBitmap.isRecycled()) {
                    ImageUtil.originBitmap.recycle();
                    ImageUtil.originBitmap = null;
                }
                if (ImageUtil.coverBitmap != null && !ImageUtil.coverBitmap.isRecycled()) {
                    ImageUtil.coverBitmap.recycle();
                    ImageUtil.coverBitmap = null;
                }
                System.gc();

                // A full reload restarts at the first page so the new entry appears.
                reloadData();

                break;
            case EVENT_RELEASE_FAILED:
                // Setting false arms the retry tap below.
                isUploadIdle = false;
                progressView.setVisibility(View.VISIBLE);
                thumbnailView.setImageBitmap(ImageUtil.presentBitmap);
                releaseProgressView.setVisibility(View.GONE);
                releaseFailText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                // The listener is replaced on each failure and captures that event's extras and
                // entity.
                thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (event.extras != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked on the worker thread; the START event posted next
                                    // sets it true when handled, so later taps skip while this
                                    // retry runs.
                                    if (!isUploadIdle) {
                                        //发送信号
                                        refreshHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                EventBus.getDefault().post(new ReleaseEvent(TabAttentionFragment.EVENT_RELEASE_START, event.extras, event.entity, 0));
                                            }
                                        });
                                        //开始上传数据
                                        ParseJson.updateTo7Niu(hostActivity, APIClient.getStatusBucket(), event.extras.get("presentPath"), event.extras.get("originPath"), true, application.getmQueue(), event.extras);
                                        isUploadIdle = true;
                                    }
                                }
                            }).start();
                        }
                    }
                });
                break;
        }
    }

    private class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // The host must be a LauncherActivity; its refreshHandler gets message 0 alongside the
            // list reload.
            LauncherActivity launcherActivity = (LauncherActivity)getActivity();
            launcherActivity.refreshHandler.sendEmptyMessage(0);
            reloadData();
        }
    }

    public void refresh(){
        // Same as a pull, but shows the spinner first since no gesture started it.
        swipeRefreshLayout.setRefreshing(true);

        LauncherActivity launcherActivity = (LauncherActivity)getActivity();
        launcherActivity.refreshHandler.sendEmptyMessage(0);
        reloadData();
    }

    /**
     * Always restarts from the first page. It fetches off the main thread, then clears the end
     * flag and marks the result as a full reload on the main thread.
     */
    public static void reloadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared on the worker, so loadMore calls made during the fetch return at once
                // until refreshCallback sets it back.
                isLoadReady = false;
                // The "-1" cursor makes fetchEntities ask for the first page.
                final ArrayList<LauncherEntity> result = fetchEntities("-1");

                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Bumping the generation makes any loadMore still in flight discard its
                        // page.
                        reloadGeneration++;
                        isEndReached = false;
                        isFullReload = true;
                        fetchedEntities = result;
                        refreshCallback.handleMessage(null);
                    }
                });
            }
        }).start();
    }

    /**
     * The parameter hides the static pageCursor field; Tools.userEntity must be set, since its id
     * is read in both branches.
     */
    private static ArrayList<LauncherEntity> fetchEntities(String pageCursor) {
        // Example: with a current time of 123456 ms the cursor becomes "1234560", since "0" is
        // appended as text, not added.
        if(pageCursor.equals("-1")){
            return ParseJson.getNewLauncherData(((System.currentTimeMillis()) + "0"), PAGE_SIZE, Tools.userEntity.getId());
        }else{
            return ParseJson.getNewLauncherData(pageCursor, PAGE_SIZE, Tools.userEntity.getId());
        }
    }

    public void loadMore() {
        if (!isLoadReady) {
            return;
        }
        // Saved on the calling thread before the fetch. Example: saved 3, a reload in the meantime
        // makes it 4, so this page is thrown away.
        final int generation = reloadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When Tools.ConnectionIsAvailable returns false nothing is fetched, but the callback still runs so
                // the flags and views are reset.
                final boolean connected = Tools.ConnectionIsAvailable(hostActivity);
                // With connected true, a null or empty temp counts as the end of the feed below.
                final ArrayList<LauncherEntity> temp = connected ? fetchEntities(pageCursor) : null;

                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A page requested before a later full reload is dropped, since that
                        // reload already reset the flags and views.
                        if (generation != reloadGeneration) {
                            return;
                        }
                        isFullReload = false;
                        // The callback copies fetchedEntities whole into the displayed list, so it
                        // starts from the displayed list on every outcome, offline and end included.
                        if (fetchedEntities != null) {
                            // If the last reload left fetchedEntities null, nothing is copied, and
                            // the branch below marks the end even when a page arrived.
                            fetchedEntities = new ArrayList<>(displayedEntities);
                        }
                        if (connected) {
                            // New entries are appended to that copy. A null or empty page marks the
                            // end of the feed.
                            if (temp != null && temp.size() > 0 && fetchedEntities != null) {
                                fetchedEntities.addAll(temp);
                            } else {
                                isEndReached = true;
                            }
                        }
                        refreshCallback.handleMessage(null);
                    }
                });
            }
        }).start();
    }

    /**
     * Created along with the fragment, so it runs on the thread that constructed it; the login
     * thread sends it message 0, and reloadData then starts its own worker.
     */
    private Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            reloadData();
        }
    };
}
