/*
 * Lists the user's Sina Weibo friends and lets them invite one by posting a Weibo message that
 * mentions that friend. onCreate wires an adapter over the friends list, shows a loading dialog
 * and asks the share SDK for the friends. The SDK callbacks switch to the UI thread, append any
 * friends and dismiss the dialog. Tapping invite on a row calls shareToSina. A successful post
 * asks DataManager to record the "invite" daily coin task. Share results come back through
 * onActivityResult, which forwards them to UMShareAPI.
 */
package com.calridex.facecover.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.common.DebugLog;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.adapters.WeiboFriendAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.view.UMFriendListener;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取新浪微博好友列表
 */
public class WeiboFriendActivity extends BaseActivity2 {

    /**
     * The dialog is created lazily and reset to null when dismissed, so each showLoadingDialog
     * after a dismissal builds a new dialog.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.listView)
    ListView listView;
    /**
     * This is the list passed to the adapter, and invite positions index into it.
     */
    private List<UMFriend> friends;
    private WeiboFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No setContentView appears in this class, so the required listView lookup depends on the
        // layout from getLayoutId being in place when super.onCreate returns.
        ButterKnife.bind(this);
        friends = new ArrayList<>();
        adapter = new WeiboFriendAdapter(this, R.layout.adapter_weibo_friend, friends, Glide.with(this));
        adapter.setOnInviteClickListener(new WeiboFriendAdapter.InviteClickListener() {
            @Override
            public void onInviteClick(View view, int position) {
                // The position indexes friends directly, so rows must stay in the same order as
                // the list.
                shareToSina(friends.get(position).getName());
            }
        });
        listView.setAdapter(adapter);

        showLoadingDialog();
        loadWeiboFriends();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed whenever the activity stops. A friend callback that arrives
        // later finds progressDialog null and does nothing to it.
        dismissLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void shareToSina(String nickName) {
        String myNickName = SessionManager.getInstance(getApplicationContext()).getNickName();
        // For example, with own nickname "Lin" and friend "Mo", every "XXXX" in the resource text
        // becomes "Lin", then " @Mo" is appended so the post mentions the friend.
        String shareText = getResources().getString(R.string.find_me_in_zhezhe)
                .replace("XXXX", myNickName) + " @" + nickName;
        new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                .withText("http://www.app.example/#/poster  " + shareText)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Only a successful share requests the coin reward. Errors and cancels
                        // from the share, and errors from this request, are ignored.
                        DataManager.getInstance(getApplicationContext()).finishDailyCoin("invite")
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        handleInviteResult((SuccessEntity) o);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    public void handleInviteResult(SuccessEntity result) {
                                        // The toast appears only when the server reports success;
                                        // a failed result is silent.
                                        if (result.isSuccess()) {
                                            Toast.makeText(WeiboFriendActivity.this, R.string.invite_get_coin_success,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                })
                .share();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weibo_friend;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_weibo_friend);
    }

    private void loadWeiboFriends() {
        // Each callback posts its UI work through runOnUiThread, because the list, adapter and
        // dialog must be changed on the main thread.
        UMShareAPI.get(this).getFriend(this, SHARE_MEDIA.SINA, new UMFriendListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int err, Map<String, Object> data) {
                DebugLog.debug("UMFriend--->>>", data);
                // The friends are read from the "friend" key with an unchecked cast. A null or
                // empty list falls to the failure toast below.
                final List<UMFriend> friendList = (List<UMFriend>) data.get("friend");
                WeiboFriendActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (friendList != null && !friendList.isEmpty()) {
                            friends.addAll(friendList);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(WeiboFriendActivity.this, "获取微博好友列表失败", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is dismissed on every outcome: complete, error, and cancel.
                        // Cancel shows no toast.
                        dismissLoadingDialog();
                    }
                });

            }

            @Override
            public void onError(final SHARE_MEDIA platform, int action, Throwable throwable) {
                throwable.printStackTrace();
                WeiboFriendActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WeiboFriendActivity.this, "获取微博好友列表失败", Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                WeiboFriendActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * An existing dialog is reused, so repeated calls before a dismissal show the same instance.
     */
    private void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("读取中...");
        }
        progressDialog.show();
    }

    /**
     * The dialog is dismissed and dropped only if it is showing. A dialog that exists but is
     * hidden is kept for reuse.
     */
    private void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
