/*
 * Shows the message tab: a list of rows that each open a notification-related screen, most with an
 * unread badge beside them. Badge counts are read from the shared Tools.userEntity. onResume makes
 * sure that entity exists and draws the badges at once. If a stored openid or mail shows the user
 * is logged in, it also runs ParseJson.login on a worker thread; that thread's message reaches the
 * handler, which dismisses the loading dialog and redraws the badges. Clicking a row opens its
 * screen and, for several rows, hides the badge and zeroes the matching count so a later redraw
 * keeps it hidden.
 */
package com.calridex.facecover.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.activity.ContactsActivity;
import com.calridex.facecover.activity.CoverShopActivity;
import com.calridex.facecover.activity.MyNotificationActivity;
import com.calridex.facecover.activity.NotificationActivity;
import com.calridex.facecover.activity.UncoverRequestListActivity;
import com.calridex.facecover.activity.ZCoinActivity;
import com.calridex.facecover.chat.activity.ChatAllHistoryActivity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Message tab: rows that open each notification screen, each with an unread badge drawn from the
 * counts on Tools.userEntity.
 */
public class NotificationAllFragment extends Fragment {

    /**
     * Host activity cached in onCreate; onResume uses it as the context for the dialog and for the
     * preference reads.
     */
    private AppCompatActivity activity;
    /**
     * Built lazily in onResume and set back to null once the handler dismisses it, so the next
     * resume builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog;

    private TextView uncoverCountView;
    private TextView agreeCountView;
    private TextView chatCountView;
    private TextView friendCountView;
    private TextView notificationCountView;
    private TextView coverShopCountView;
    /**
     * Unlike the other badges this one is only ever shown or hidden, never given text.
     */
    private TextView zCoinRedDot;

    /**
     * A single listener is shared by all seven rows and tells them apart by view id.
     */
    private ClickListener clickListener = new ClickListener();

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {

                //赞/评论/系统通知;
                case R.id.btnNotification:
                    // The same event name is sent to both analytics agents before the screen
                    // opens; the coin and contacts rows do the same.
                    MobclickAgent.onEvent(getActivity(), "massage");
                    TCAgent.onEvent(getActivity(), "massage");
                    startActivity(new Intent().setClass(getActivity(), MyNotificationActivity.class));
                    break;

                //虚拟币;
                case R.id.btnZCoin:
                    MobclickAgent.onEvent(getActivity(), "coin");
                    TCAgent.onEvent(getActivity(), "coin");
                    startActivity(new Intent().setClass(getActivity(), ZCoinActivity.class));
                    // Hiding the dot and zeroing the in-memory count go together: zeroing keeps
                    // the dot hidden at the next refreshBadges, until some other code sets the
                    // count again.
                    zCoinRedDot.setVisibility(View.GONE);
                    UserEntity notificationCounts = Tools.userEntity;
                    if (notificationCounts != null) {
                        notificationCounts.setCoinNotificationCount(0);
                    }
                    break;

                case R.id.btnCoverShop:
                    startActivity(new Intent().setClass(getActivity(), CoverShopActivity.class));
                    coverShopCountView.setVisibility(View.GONE);
                    Tools.userEntity.setCoverShopNewPackCount(0);
                    // Stores the visit time in milliseconds under the key "new_packs_count" in the
                    // shop preferences, so the value kept there is a timestamp, not a count.
                    Tools.saveLongToPeference(getActivity(), Constants.XML_NAME_SHOP, "new_packs_count", System.currentTimeMillis());
                    break;

                case R.id.btnAgree:
                    // hasUnread is read from the badge's visibility before the next statement
                    // hides it. If the two were swapped, it would always be false. The screen is
                    // told type 2.
                    startActivity(new Intent().setClass(getActivity(), NotificationActivity.class)
                            .putExtra("title", getString(R.string.agree_inform))
                            .putExtra("type", 2)
                            .putExtra("hasUnread", agreeCountView.getVisibility() == View.VISIBLE));
                    agreeCountView.setVisibility(View.GONE);
                    // Assumes Tools.userEntity is non-null; a null value throws here.
                    Tools.userEntity.setAgreeNotificationCount(0);
                    break;

                case R.id.btnUncover:
                    // The uncover list is opened with isAuthor set to true; its badge and count
                    // are then cleared like the agree row's.
                    startActivity(new Intent().setClass(getActivity(), UncoverRequestListActivity.class).putExtra("isAuthor", true));
                    uncoverCountView.setVisibility(View.GONE);
                    Tools.userEntity.setUncoverNotificationCount(0);
                    break;

                //未读聊天数量;
                case R.id.btnChat:
                    // The chat badge is not cleared here; it changes only when the chat count
                    // changes and the badges are redrawn.
                    startActivity(new Intent().setClass(getActivity(), ChatAllHistoryActivity.class));
                    break;

                //通讯录;
                case R.id.btnFriend:
                    MobclickAgent.onEvent(getActivity(), "address");
                    TCAgent.onEvent(getActivity(), "address");
                    startActivity(new Intent().setClass(getActivity(), ContactsActivity.class));
                    break;
            }
        }

    }

    /**
     * Runs after the login thread posts message 0. It dismisses the dialog only if it is still
     * showing, then redraws from the counts as they now stand. Returning false lets the Handler's
     * own handleMessage run too.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            refreshBadges();
            return false;
        }
    };

    /**
     * Created at field initialisation, so it is bound to the Looper of the thread that constructs
     * the fragment; that is where the callback's UI work runs.
     */
    private Handler handler = new Handler(messageCallback);

    @Override
    public void onResume() {
        super.onResume();
        // A dialog that is still non-null is reused, keeping its title and message.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(activity, R.style.Theme_dialog);
            progressDialog.setTitle(R.string.data_loading);
            progressDialog.setMessage(getString(R.string.loading_wait));
        }
        // refreshBadges below reads Tools.userEntity, so it must not be null here.
        if (Tools.userEntity == null) {
            Tools.userEntity = new UserEntity();
        }
        //登录了就更新一遍badge
        if (!TextUtils.isEmpty(Tools.readStringPeference(activity, Constants.XML_NAME_WX_USER, "openid")) ||
                !TextUtils.isEmpty(Tools.readStringPeference(activity, Constants.XML_NAME_USER, "mail"))) {
            // The dialog stays up until the worker's message reaches the handler.
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // uid and uToken are always read from the user preferences, even when login
                    // was detected through the openid entry.
                    ParseJson.login(activity, Tools.readStringPeference(activity, Constants.XML_NAME_USER, "uid"), Tools.readStringPeference(activity, Constants.XML_NAME_USER, "uToken"));
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
        // Badges are drawn right away from the counts already in memory, and drawn again when a
        // login thread finishes.
        refreshBadges();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume runs after onCreate, so this reference is set by the time it is used there.
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews needs the view inflated in onCreateView, which exists by this callback.
        bindViews(getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_all, container, false);
    }

    /**
     * Every findViewById result is used without a null check, so the layout must contain each of
     * these ids.
     */
    private void bindViews(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.message);

        RelativeLayout btnUncover = (RelativeLayout) rootView.findViewById(R.id.btnUncover);
        RelativeLayout btnAgree = (RelativeLayout) rootView.findViewById(R.id.btnAgree);
        RelativeLayout btnNotification = (RelativeLayout) rootView.findViewById(R.id.btnNotification);
        RelativeLayout btnCoverShop = (RelativeLayout) rootView.findViewById(R.id.btnCoverShop);
        RelativeLayout btnZCoin = (RelativeLayout) rootView.findViewById(R.id.btnZCoin);
        RelativeLayout btnChat = (RelativeLayout) rootView.findViewById(R.id.btnChat);
        RelativeLayout btnFriend = (RelativeLayout) rootView.findViewById(R.id.btnFriend);

        btnUncover.setOnClickListener(clickListener);
        btnAgree.setOnClickListener(clickListener);
        btnNotification.setOnClickListener(clickListener);
        btnCoverShop.setOnClickListener(clickListener);
        btnZCoin.setOnClickListener(clickListener);
        btnChat.setOnClickListener(clickListener);
        btnFriend.setOnClickListener(clickListener);

        uncoverCountView = (TextView) rootView.findViewById(R.id.tvUncoverCount);
        notificationCountView = (TextView) rootView.findViewById(R.id.tvNotificationCount);
        coverShopCountView = (TextView) rootView.findViewById(R.id.tvCoverShopCount);
        zCoinRedDot = (TextView) rootView.findViewById(R.id.tvZCoinReddot);
        chatCountView = (TextView) rootView.findViewById(R.id.tvChatCount);
        friendCountView = (TextView) rootView.findViewById(R.id.tvFriendCount);
        agreeCountView = (TextView) rootView.findViewById(R.id.tvAgreeCount);

    }

    /**
     * 显示未读消息数量
     */
    private void refreshBadges() {
        updateBadgeViews();
    }

    /**
     * For each row, a count of zero hides its badge and any other value shows it, with text from
     * Tools.getStringFromCount. One entity is read for all rows.
     */
    private void updateBadgeViews() {
        UserEntity notificationCounts = Tools.userEntity;
        if (notificationCounts.getUncoverNotificationCount() == 0) {
            uncoverCountView.setVisibility(View.GONE);
        } else {
            uncoverCountView.setVisibility(View.VISIBLE);
            uncoverCountView.setText(Tools.getStringFromCount(notificationCounts.getUncoverNotificationCount()));
        }
        if (notificationCounts.getAgreeNotificationCount() == 0) {
            agreeCountView.setVisibility(View.GONE);
        } else {
            agreeCountView.setVisibility(View.VISIBLE);
            agreeCountView.setText(Tools.getStringFromCount(notificationCounts.getAgreeNotificationCount()));
        }
        // The single notification badge combines three counts: 1 comment, 2 mentions and 0 system
        // gives 3, and the badge shows the text for 3.
        int systemNotificationCount = notificationCounts.getCommentNotificationCount() + notificationCounts.getAtNotificationCount() + notificationCounts.getSystemNotificationCount();
        if (systemNotificationCount == 0) {
            notificationCountView.setVisibility(View.GONE);
        } else {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(Tools.getStringFromCount(systemNotificationCount));
        }
        if (Tools.userEntity.getChatCount() == 0) {
            chatCountView.setVisibility(View.GONE);
        } else {
            chatCountView.setVisibility(View.VISIBLE);
            chatCountView.setText(Tools.getStringFromCount(Tools.userEntity.getChatCount()));
        }
        if (notificationCounts.getFanNotificationCount() == 0) {
            friendCountView.setVisibility(View.GONE);
        } else {
            friendCountView.setVisibility(View.VISIBLE);
            friendCountView.setText(Tools.getStringFromCount(notificationCounts.getFanNotificationCount()));
        }
        System.out.println("notificationCount = " + notificationCounts);
        // This test uses > 0 while the other badges compare with 0, so a negative coin count hides
        // the dot.
        if (notificationCounts.getCoinNotificationCount() > 0) {
            zCoinRedDot.setVisibility(View.VISIBLE);
        } else {
            zCoinRedDot.setVisibility(View.GONE);
        }
        if (Tools.userEntity.getCoverShopNewPackCount() == 0) {
            coverShopCountView.setVisibility(View.GONE);
        } else {
            coverShopCountView.setVisibility(View.VISIBLE);
            coverShopCountView.setText(Tools.getStringFromCount(Tools.userEntity.getCoverShopNewPackCount()));
        }
    }

}
