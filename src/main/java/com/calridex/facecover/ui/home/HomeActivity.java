/*
 * Hosts the app's four-tab home screen (feed, find, messages, profile) and routes incoming links
 * and push payloads to other screens. onCreate builds the fragment list, shows the find fragment,
 * and switches to feed when a user id is stored. It then connects the socket, registers the chat
 * connection and message listeners, handles any intent extras or deep link, and fetches launch-ad
 * settings. Unread counts come from socket "notificationCount" messages, which are re-posted as
 * RefreshEvents. onMsgUpdateEvent adds these to the chat unread count to draw the badge. A chat
 * login on another device triggers a blocking dialog that logs the user out and returns to the
 * login screen.
 */
package com.calridex.facecover.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calridex.facecover.MyApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.common.DebugLog;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.AccountEvent;
import com.calridex.facecover.data.event.EmptyMarker;
import com.calridex.facecover.data.event.RefreshEvent;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.model.LaunchAdEntity;
import com.calridex.facecover.data.model.NotificationEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.remote.SnsAuthHelper;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.TagDetailActivity;
import com.calridex.facecover.ui.activities.WebViewActivity;
import com.calridex.facecover.ui.activities.ZCoinActivity;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.fragments.FeedFragment;
import com.calridex.facecover.ui.fragments.FindFragment;
import com.calridex.facecover.ui.fragments.MsgFragment;
import com.calridex.facecover.ui.fragments.MyFragment;
import com.calridex.facecover.ui.login.LoginEntryActivity;
import com.calridex.facecover.ui.shop.PackDetailActivity;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.ChatHelper;
import com.calridex.facecover.util.DialogUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.util.PushUtils;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";
    @BindView(R.id.fragment_layout)
    RelativeLayout fragmentLayout;
    @BindView(R.id.img_feed)
    ImageView imgFeed;
    @BindView(R.id.btn_feed)
    RelativeLayout btnFeed;
    @BindView(R.id.img_find)
    ImageView imgFind;
    @BindView(R.id.btn_find)
    RelativeLayout btnFind;
    @BindView(R.id.btn_camera)
    ImageButton btnCamera;
    @BindView(R.id.btn_msg)
    RelativeLayout btnMsg;
    @BindView(R.id.btn_my)
    RelativeLayout btnMy;
    @BindView(R.id.img_msg)
    ImageView imgMsg;
    @BindView(R.id.img_my)
    ImageView imgMy;
    @BindView(R.id.tv_unread_msg)
    TextView tvUnreadMsg;
    @BindView(R.id.tab_bar)
    LinearLayout tabBar;

    /**
     * These indexes must match the order in which initFragments adds the fragments: feed 0, find
     * 1, msg 2, my 3. msgTabIndex is public so other classes can read it.
     */
    private static int feedTabIndex = 0;
    private static int findTabIndex = 1;
    public static int msgTabIndex = 2;
    private static int myTabIndex = 3;

    /**
     * Holds the view id of the tab button now shown, such as R.id.btn_find. switchTab reads it as
     * the tab being left.
     */
    private int currentTabId;

    private Fragment currentFragment;
    private Fragment selectedFragment;

    private AppPreferences appPreferences;
    private List<Fragment> fragments;

    private Socket socket;
    /**
     * Stops connectListener from sending "auth" twice for the same connection. disconnectListener
     * clears it, so the next connect sends "auth" again.
     */
    private boolean socketConnected;
    private int unreadCount;

    /**
     * The dialog builder is kept across calls, so showConflictDialog reuses one builder until its
     * OK handler sets it to null.
     */
    private AlertDialog.Builder conflictDialogBuilder;
    /**
     * Once set, onNewIntent no longer opens the conflict dialog for a "conflict" extra.
     */
    private boolean conflictShown;

    private EMConnectionListener connectionListener;
    private EMMessageListener messageListener;

    private Emitter.Listener connectListener = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            // Socket callbacks are moved onto the UI thread, so the flag is only read and written
            // there.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (!socketConnected) {
                        // Only a logged-in user sends the stored access token as "auth". A guest
                        // connects without it.
                        if (StatusNavigator.isLoggedIn(HomeActivity.this)) {
                            socket.emit("auth", appPreferences.getUserAccessToken());
                        }
                        Log.d(TAG, "Socket连接成功! ");
                        socketConnected = true;
                    }

                }

            });
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    socketConnected = false;
                    Log.d(TAG, "Socket断开连接! ");

                }

            });
        }
    };

    /**
     * Registered for both "connect_error" and "connect_timeout". It only logs and leaves
     * socketConnected as it is.
     */
    private Emitter.Listener connectErrorListener = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Log.d(TAG, "Socket连接失败! ");

                }

            });
        }
    };

    private Emitter.Listener notificationListener = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {

            // Reads args[0] before the try block, so a message with no arguments fails here rather
            // than in the JSON parsing.
            Log.d(TAG, "Socket 收到 onNewMessage: " + args[0]);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    int notification = 0;
                    int buy = 0;
                    // If the payload lacks "notificationCount" or either field, both counts stay 0
                    // and no event is posted.
                    try {
                        JSONObject data = new JSONObject(args[0].toString()).getJSONObject("notificationCount");
                        notification = data.getInt("notification");
                        buy = data.getInt("buy");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Type 3 carries the combined total for the badge, while types 1 and 2 carry
                    // each count. Example: buy 3 and notification 2 post (3,5), (1,3) and (2,2). A
                    // zero count posts nothing for that type.
                    if (buy + notification > 0)
                        EventBus.getDefault().post(new RefreshEvent(3, buy + notification));

                    if (buy > 0)
                        EventBus.getDefault().post(new RefreshEvent(1, buy));

                    if (notification > 0)
                        EventBus.getDefault().post(new RefreshEvent(2, notification));


                }

            });

        }
    };

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_home);

        // ButterKnife.bind must run before setupTabs, because switchTab sets images on the bound
        // views.
        ActivityHelper.init(this);
        ButterKnife.bind(this);

        appPreferences = AppPreferences.getInstance(getApplicationContext());

        setSwipeBackEnable(false);

        // The activity is registered with the event bus before setupTabs, which connects the
        // socket whose messages end up as RefreshEvents for onMsgUpdateEvent.
        EventBusHelper.register(this);

        setupTabs();
        registerConnectionListener();
        registerMessageListener();
        // Both handlers read the launch intent. onNewIntent calls them again for later intents.
        handleNotificationJump();
        handleDeepLink();
        loadLaunchAd();

    }

    /**
     * The find fragment is added directly, so currentTabId starts at btn_find. A logged-in user
     * then switches to feed, while a guest stays on find.
     */
    private void setupTabs() {

        initFragments();

        currentTabId = R.id.btn_find;

        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, fragments.get(1)).commit();

        if (isLoggedIn())
            switchTab(currentTabId, R.id.btn_feed);

        connectSocket();
        // The badge starts hidden until a type-3 RefreshEvent reports a positive count.
        tvUnreadMsg.setVisibility(View.GONE);

    }

    /**
     * The socket comes from the application object and is shared with it. The listeners are
     * attached before connect so the first "connect" event is seen.
     */
    private void connectSocket() {
        socket = ((MyApplication) getApplication()).getSocketClient();
        socket.on("connect", connectListener);
        socket.on("disconnect", disconnectListener);
        socket.on("connect_error", connectErrorListener);
        socket.on("connect_timeout", connectErrorListener);
        socket.on("notificationCount", notificationListener);
        socket.connect();
    }

    /**
     * Removes exactly the five listener pairs that connectSocket added, including
     * connectErrorListener on both error events.
     */
    private void disconnectSocket() {
        socket.disconnect();
        socket.off("connect", connectListener);
        socket.off("disconnect", disconnectListener);
        socket.off("connect_error", connectErrorListener);
        socket.off("connect_timeout", connectErrorListener);
        socket.off("notificationCount", notificationListener);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        // Tells the Tencent push SDK when this screen enters and leaves the foreground. onPause
        // reports the matching stop.
        XGPushManager.onActivityStarted(this);
    }

    @Override protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because the handlers below call getIntent(), which would otherwise
        // still return the launch intent.
        setIntent(intent);

        if (getIntent().getBooleanExtra("conflict", false) && !conflictShown)
            showConflictDialog();

        handleNotificationJump();
        handleDeepLink();

    }

    /**
     * Routes on the "view" query parameter: user and status open by "id", tag opens the tag page,
     * and event branches on target_type. Unknown or missing values do nothing.
     */
    private void handleDeepLink() {

        Uri uri = getIntent().getData();

        if (uri != null) {

            String view = uri.getQueryParameter("view");

            if (view != null) {

                if (view.equals("user")) {

                    String userId = uri.getQueryParameter("id");
                    StatusNavigator.openPersonalPage(this, userId);

                } else if (view.equals("status")) {

                    String statusId = uri.getQueryParameter("id");
                    StatusNavigator.openPhotoDetail(this, new StatusIdEntity(statusId), null);

                } else if (view.equals("tag")) {

                    // The tag is decoded with Uri.decode before being passed as the "tag" extra.
                    String tag = Uri.decode(uri.getQueryParameter("tag"));
                    startActivity(new Intent(this, TagDetailActivity.class).putExtra("tag", tag));

                } else if (view.equals("event")) {

                    String targetType = uri.getQueryParameter("target_type");

                    //跳转Url
                    if ("1".equals(targetType)) {

                        String targetUrl = uri.getQueryParameter("target_url");
                        // The web page opens only when requireLogin returns true. Topic events in
                        // the next branch open without a login check.
                        if (DialogUtils.requireLogin(this))
                            startActivity(new Intent().setClass(this, WebViewActivity.class).putExtra("url", targetUrl));

                        //跳转话题
                    } else if ("2".equals(targetType)) {
                        String targetString = Uri.decode(uri.getQueryParameter("target_string"));
                        startActivity(new Intent().setClass(this, TagDetailActivity.class).putExtra("tag", targetString));
                    }

                }

            }

        }

    }

    /**
     * Parses the "notificationJson" extra with Gson and acts on the jump type. Types 1 and 2 open
     * the web or tag screen, 3 to 5 open the photo detail, 6 a user page, 7 a pack page and 8 the
     * ZCoin screen. Any other type is ignored.
     */
    private void handleNotificationJump() {

        String notificationJson = getIntent().getStringExtra("notificationJson");

        if (!TextUtils.isEmpty(notificationJson)) {

            NotificationEntity.NotificationJumpEntity notificationJump = new Gson().fromJson(notificationJson, NotificationEntity.NotificationJumpEntity.class);
            switch (notificationJump.getJumpType()) {
                case 1:
                    startActivity(new Intent(this, WebViewActivity.class)
                            .putExtra("url", notificationJump.getJumpUrl())
                            .putExtra("title", notificationJump.getJumpTitle()).putExtra("isShowToolbar", notificationJump.isJumpIsBar())
                            .putExtra("isShowShare", notificationJump.isJumpIsShare()).putExtra("share_image", notificationJump.getJumpShareImage())
                            .putExtra("description", notificationJump.getJumpString())
                    );
                    break;
                case 2:
                    String tag = notificationJump.getJumpString();
                    startActivity(new Intent(this, TagDetailActivity.class).putExtra("tag", tag));
                    break;
                case 3:
                    StatusNavigator.openPhotoDetail(this, new StatusIdEntity(notificationJump.getJumpId()), null);
                    break;
                case 4:
                    // Types 3, 4 and 5 share the same detail screen. They differ only in the
                    // number passed to StatusIdEntity: none, 2 or 3.
                    StatusNavigator.openPhotoDetail(this, new StatusIdEntity(notificationJump.getJumpId(), 2), null);
                    break;
                case 5:
                    StatusNavigator.openPhotoDetail(this, new StatusIdEntity(notificationJump.getJumpId(), 3), null);
                    break;
                case 6:
                    StatusNavigator.openPersonalPage(this, notificationJump.getJumpId());
                    break;
                case 7:
                    //商店页
                    startActivity(new Intent(this, PackDetailActivity.class).putExtra("pack_id", notificationJump.getJumpId()));
                    break;
                case 8:
                    startActivity(new Intent(this, ZCoinActivity.class));
                    break;
            }

        }

    }

    /**
     * A new list is built on each call, so calling it again would replace every fragment instance.
     */
    private void initFragments() {

        fragments = new ArrayList<>();
        fragments.add(new FeedFragment());
        fragments.add(new FindFragment());
        fragments.add(new MsgFragment());
        fragments.add(new MyFragment());

    }

    /**
     * Maps the button ids to fragments, then resets all four icons to unfocused and highlights the
     * chosen one. Example: setupTabs calls (btn_find, btn_feed), so currentFragment is
     * FindFragment, selectedFragment is FeedFragment, and switchFragment hides find and adds feed.
     */
    public void switchTab(int lastTabId, int curTabId) {

        switch (lastTabId) {
            case R.id.btn_feed:
                currentFragment = fragments.get(feedTabIndex);
                break;
            case R.id.btn_find:
                currentFragment = fragments.get(findTabIndex);
                break;
            case R.id.btn_my:
                currentFragment = fragments.get(myTabIndex);
                break;
            case R.id.btn_msg:
                currentFragment = fragments.get(msgTabIndex);
                break;
        }

        // All icons are reset first, so exactly one shows as focused when curTabId is one of the
        // four buttons.
        imgFeed.setImageResource(R.drawable.btn_feed_unfocus);
        imgFind.setImageResource(R.drawable.btn_find_unfocus);
        imgMsg.setImageResource(R.drawable.btn_msg_unfocus);
        imgMy.setImageResource(R.drawable.btn_my_unfocus);

        switch (curTabId) {
            case R.id.btn_feed:
                imgFeed.setImageResource(R.drawable.btn_feed_focus);
                selectedFragment = fragments.get(feedTabIndex);
                break;
            case R.id.btn_find:
                imgFind.setImageResource(R.drawable.btn_find_focus);
                selectedFragment = fragments.get(findTabIndex);
                break;
            case R.id.btn_my:
                imgMy.setImageResource(R.drawable.btn_my_focus);
                selectedFragment = fragments.get(myTabIndex);
                break;
            case R.id.btn_msg:
                imgMsg.setImageResource(R.drawable.btn_msg_focus);
                selectedFragment = fragments.get(msgTabIndex);
                break;

        }

        // currentTabId is updated before the fragment transaction, so the next call treats this
        // tab as the one being left.
        currentTabId = curTabId;
        switchFragment(currentFragment, selectedFragment);

    }

    /**
     * Hides the old fragment and adds or shows the new one, committing with state loss allowed.
     * Selecting the same feed or find tab again calls refresh instead, while msg and my do
     * nothing.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (from == null)
            return;
        if (to == null)
            return;
        if (from != to) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The first visit to a tab adds its fragment, and later visits only show it again. The
            // profile tab is an exception.
            if (!to.isAdded() && !isFinishing()) {
                transaction.hide(from).add(R.id.fragment_layout, to).commitAllowingStateLoss();
            } else if (to == fragments.get(myTabIndex)) {

                // the profile tab is replaced by a fresh fragment each time it is shown again
                transaction.remove(to);

                // Removing index 3 and appending keeps MyFragment at myTabIndex, because the list
                // holds exactly four fragments.
                fragments.remove(myTabIndex);
                fragments.add(new MyFragment());
                to = fragments.get(myTabIndex);

                if (!to.isAdded())
                    transaction.hide(from).add(R.id.fragment_layout, to).commitAllowingStateLoss();

            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }

        } else if (from == fragments.get(feedTabIndex)) {
            ((FeedFragment) fragments.get(feedTabIndex)).refresh();
        } else if (from == fragments.get(findTabIndex)) {
            ((FindFragment) fragments.get(findTabIndex)).refresh();
        }

    }

    private void loadLaunchAd() {

        DataManager dataManager = DataManager.getInstance(getApplicationContext());

        // The request runs on an io thread, and the result is handled on a new background thread
        // rather than the main thread.
        Subscription subscription = dataManager.getLaunchAd()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<LaunchAdEntity>() {

                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(LaunchAdEntity launchAdEntity) {
                        handleLaunchAd(launchAdEntity);
                    }

                    public void handleLaunchAd(LaunchAdEntity launchAd) {

                        // The show flag is always stored. The image and URL are stored only when
                        // show is true and each is non-empty, so older stored values remain
                        // otherwise.
                        boolean show = launchAd.isShow();
                        String imageUrl = launchAd.getImage();
                        String url = launchAd.getUrl();

                        appPreferences.setShowLaunchAd(show);

                        if (show) {

                            if (!TextUtils.isEmpty(imageUrl))
                                appPreferences.setLaunchAdImageUrl(imageUrl);

                            if (!TextUtils.isEmpty(url))
                                appPreferences.setLaunchAdUrl(url);

                        }

                    }

                });

        // The subscription is handed to addSubscription, which ties it to the activity.
        addSubscription(subscription);

    }

    @OnClick(R.id.btn_camera)
    public void startPublishStatus() {

        // requireLogin returns whether the user may go on, and only then is the publish dialog
        // shown.
        if (DialogUtils.requireLogin(this))
            StatusNavigator.showPublishDialog(this);

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI, which needs them to finish share and third-party login
        // flows started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Undoes the registrations made in onCreate: socket listeners, event bus, and both chat
        // listeners.
        disconnectSocket();
        EventBusHelper.unregister(this);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);

    }

    private boolean isLoggedIn() {

        SessionManager session = SessionManager.getInstance(getApplicationContext());
        String uid = session.getUserId();

        // An empty or null user id counts as logged out.
        return !TextUtils.isEmpty(uid);

    }

    @OnClick({R.id.btn_feed, R.id.btn_find, R.id.btn_msg, R.id.btn_my})
    public void switchPage(View view) {

        if (isLoggedIn()) {
            if (view.getId() == R.id.btn_msg)
                loginChatServer();
            switchTab(currentTabId, view.getId());
        } else
            startActivity(new Intent(this, LoginEntryActivity.class));

    }

    /**
     * Event tabs 1 to 4 map to feed, find, messages and profile. Other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabChangeEvent(AccountEvent accountEvent) {

        switch (accountEvent.tab) {
            case 1:
                switchTab(currentTabId, R.id.btn_feed);
                break;
            case 2:
                switchTab(currentTabId, R.id.btn_find);
                break;
            case 3:
                switchTab(currentTabId, R.id.btn_msg);
                break;
            case 4:
                switchTab(currentTabId, R.id.btn_my);
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchLangEvent(EmptyMarker emptyMarker) {
        // recreate rebuilds the activity so resources reload in the new language.
        recreate();
    }

    private void registerConnectionListener() {

        connectionListener = new HomeConnectionListener();
        EMClient.getInstance().addConnectionListener(connectionListener);

    }

    private class HomeConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {

            // Dialogs and toasts must be created on the UI thread, so the handling is posted
            // there.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // USER_REMOVED is ignored. A login on another device shows the conflict
                    // dialog. Any other error shows a toast only when there is no network.
                    if (error != EMError.USER_REMOVED) {
                        if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {

                            showConflictDialog();

                        } else {

                            if (!NetUtils.hasNetwork(HomeActivity.this))
                                Toast.makeText(HomeActivity.this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            });

        }

    }

    /**
     * Marks the conflict as shown and logs out of chat before showing the dialog. The dialog
     * cannot be cancelled, so the user must press OK, which runs logoutAndClear.
     */
    private void showConflictDialog() {

        conflictShown = true;
        EMClient.getInstance().logout(true);

        // No dialog is built for a finishing activity, and any exception while showing it is only
        // logged.
        if (!isFinishing()) {

            try {

                if (conflictDialogBuilder == null)
                    conflictDialogBuilder = new AlertDialog.Builder(this);
                conflictDialogBuilder.setTitle("下线通知");
                conflictDialogBuilder.setMessage(R.string.connect_conflict);
                conflictDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        conflictDialogBuilder = null;
                        logoutAndClear();
                    }
                });
                conflictDialogBuilder.setCancelable(false);

                AlertDialog alertDialog = conflictDialogBuilder.create();
                alertDialog.show();

            } catch (Exception e) {
                EMLog.e("Exception", "--------- conflictBuilder error" + e.getMessage());
            }

        }

    }

    /**
     * Logs out of the third-party account named by the stored open type ("wx", "qq" or "wb"), then
     * logs out of chat and registers push again. It resets the badge and asks the server to log
     * out. The login screen opens only when the server call completes.
     */
    private void logoutAndClear() {

        AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
        SnsAuthHelper snsAuthHelper = new SnsAuthHelper(this);
        if (!TextUtils.isEmpty(appPreferences.getOpenType())) {
            if (appPreferences.getOpenType().equals("wx"))
                snsAuthHelper.logout(SHARE_MEDIA.WEIXIN);
            else if (appPreferences.getOpenType().equals("qq"))
                snsAuthHelper.logout(SHARE_MEDIA.QQ);
            else if (appPreferences.getOpenType().equals("wb"))
                snsAuthHelper.logout(SHARE_MEDIA.SINA);
        }

        EMClient.getInstance().logout(true);

        //注册所有推送
        PushUtils.registerAllPush(getApplicationContext());

        // A count of 0 lets onMsgUpdateEvent hide the badge, since the chat user is now empty and
        // the chat unread count is treated as 0.
        EventBus.getDefault().post(new RefreshEvent(3, 0));

        DataManager dataManager = DataManager.getInstance(getApplicationContext());
        Subscription subscription = dataManager.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Void>() {
                    @Override public void call(Void aVoid) {

                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override public void call() {
                        startActivity(LoginEntryActivity.createIntent(HomeActivity.this, false));
                    }
                });

        // The session is cleared right away and does not wait for the server logout to finish.
        SessionManager.getInstance(getApplicationContext()).clear();

    }

    protected void registerMessageListener() {

        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(final List<EMMessage> messages) {

                // notify new message
                for (EMMessage message : messages) {
                    EMLog.d(TAG, "onMessageReceived id : " + message.getMsgId());
                    if (!EaseUI.getInstance().hasForegroundActivies()) {
                        EaseUI.getInstance().getNotifier().onNewMsg(message);
                    }
                }

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Logs in only when no chat user is current, using the stored user id and chat password.
     * Failures are ignored, so the next visit to the messages tab tries again.
     */
    private void loginChatServer() {

        if (TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())) {

            final SessionManager session = SessionManager.getInstance(getApplicationContext());
            EMClient.getInstance().login(session.getUserId(), session.getUser().getUserPasswordHx(), new EMCallBack() {
                @Override
                public void onSuccess() {

                    DebugLog.debug(TAG, "登陆聊天服务器成功！");

                    EMClient.getInstance().updateCurrentUserNick(session.getNickName());

                    // Conversations are loaded and the current user's profile is fetched on the UI
                    // thread after the nickname is updated.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            EMClient.getInstance().chatManager().loadAllConversations();
                            ChatHelper.getInstance().getEaseUser(HomeActivity.this, EMClient.getInstance().getCurrentUser());

                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i, String status) {

                }
            });
        }
    }

    /**
     * Only type-3 events change the badge. Its number is the event's count plus the chat unread
     * count, where the chat count is 0 when no chat user is logged in. Example: count 5 with 4
     * unread chats shows formatBadge(9), and a total of 0 hides the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUpdateEvent(RefreshEvent refreshEvent) {

        if (refreshEvent.type == 3) {

            int unNotifyCount = refreshEvent.count;
            if (TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())) {
                unreadCount = 0;
            } else {
                unreadCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();
            }

            if (unreadCount + unNotifyCount > 0) {
                tvUnreadMsg.setVisibility(View.VISIBLE);
                tvUnreadMsg.setText(AppUtils.formatBadge(unNotifyCount + unreadCount));
            } else
                tvUnreadMsg.setVisibility(View.GONE);

        }

    }

}
