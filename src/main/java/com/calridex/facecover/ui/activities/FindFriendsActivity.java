/*
 * Shows a screen of four invite options and sends each tap either to another screen or to a share
 * through the Umeng share SDK. After binding, the QQ and Weibo bars are hidden unless
 * AppUtils.isChinese reports true. WeChat and QQ taps build an invite share that carries the
 * user's nickname. When the SDK reports a share result, the activity asks the server for the daily
 * "invite" coin and shows a toast only if that succeeds. onActivityResult passes results on to the
 * SDK so its callbacks can fire.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.view.CommonDisclosureBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.Subscriber;

public class FindFriendsActivity extends BaseActivity2 {

  @BindView(R.id.contact_bar) CommonDisclosureBar contactBar;
  @BindView(R.id.wechat_bar) CommonDisclosureBar wechatBar;
  @BindView(R.id.qq_bar) CommonDisclosureBar qqBar;
  @BindView(R.id.weibo_bar) CommonDisclosureBar weiboBar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills the four @BindView fields; it must run before the visibility check below reads qqBar
    // and weiboBar.
    ButterKnife.bind(this);

    if (!AppUtils.isChinese(this)) {
      qqBar.setVisibility(View.GONE);
      weiboBar.setVisibility(View.GONE);
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_find_friends;
  }

  @Override protected CharSequence getTitleText() {
    return getString(R.string.title_find_friends);
  }

  @OnClick({ R.id.contact_bar, R.id.wechat_bar, R.id.qq_bar, R.id.weibo_bar })
  public void onClick(View view) {
    // Contacts and Weibo open their own friend screens, while WeChat and QQ share straight away
    // with the matching platform constant.
    switch (view.getId()) {
      case R.id.contact_bar:
        startActivity(new Intent(FindFriendsActivity.this, ContactFriendActivity.class));
        break;

      case R.id.wechat_bar:
        shareInvite(SHARE_MEDIA.WEIXIN);
        break;

      case R.id.qq_bar:
        shareInvite(SHARE_MEDIA.QQ);
        break;

      case R.id.weibo_bar:
        startActivity(new Intent(FindFriendsActivity.this, WeiboFriendActivity.class));
        break;
    }
  }

  private void shareInvite(SHARE_MEDIA share_media) {
    SessionManager sessionManager = SessionManager.getInstance(getApplicationContext());
    String nickName = sessionManager.getNickName();
    // Swaps the literal XXXX placeholder in the resource text for the nickname, so nickName must
    // be non-null or String.replace throws NullPointerException.
    String content = getString(R.string.find_me_in_zhezhe).replace("XXXX", nickName);
    String title = getString(R.string.recommend_zhezhe_to_you);
    String targetUrl = "http://www.poster-share.example/#/poster";
    // share() starts the platform flow, and the callback below runs later, once the SDK learns the
    // outcome.
    new ShareAction(FindFriendsActivity.this).setPlatform(share_media)
        .withTitle(title)
        .withText(content)
        .withTargetUrl(targetUrl)
        .withMedia(new UMImage(FindFriendsActivity.this, R.mipmap.ic_launcher))

        .setCallback(new UMShareListener() {
          // Only a share the SDK reports as done earns a reward; the coin request's completion and
          // errors show nothing.
          @Override public void onResult(SHARE_MEDIA share_media) {
            DataManager.getInstance(getApplicationContext())
                .finishDailyCoin("invite")
                .subscribe(new Subscriber<SuccessEntity>() {
                  @Override public void onCompleted() {

                  }

                  @Override public void onError(Throwable e) {

                  }

                  @Override public void onNext(SuccessEntity successEntity) {
                    // The toast appears only when the server marks the reward as granted.
                    if (successEntity.isSuccess()) {
                      Toast.makeText(FindFriendsActivity.this, R.string.invite_get_coin_success,
                          Toast.LENGTH_SHORT)
                          .show();
                    }
                  }
                });
          }

          // A failed or cancelled share requests no reward.
          @Override public void onError(SHARE_MEDIA share_media, Throwable t) {

          }

          @Override public void onCancel(SHARE_MEDIA share_media) {

          }
        })
        .share();
  }

  /**
   * The share SDK needs this result to finish a share after the platform app returns. Without it,
   * the listener set in shareInvite may not be called.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    UMShareAPI.get(FindFriendsActivity.this).onActivityResult(requestCode, resultCode, data);
  }
}
