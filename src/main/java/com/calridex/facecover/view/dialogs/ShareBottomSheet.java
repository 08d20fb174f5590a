/*
 * Shows a bottom-sheet dialog with five share buttons and sends the ShareModel's title, image,
 * text and URL to the chosen platform through the Umeng ShareAction API. The constructor inflates
 * the layout and binds the button fields and onClick. show opens the dialog; a click then maps to
 * a SHARE_MEDIA platform, starts the share and dismisses the sheet. Results come back through
 * umShareListener, which forwards them to the optional ShareCallback.
 */
package com.calridex.facecover.view.dialogs;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.ShareModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareBottomSheet {

    /**
     * Assigned by ShareBottomSheet$$ViewBinder during ButterKnife.bind; package-private so that
     * binder can write them.
     */
    @BindView(R.id.btn_share_wechat)
    LinearLayout btnShareWechat;
    @BindView(R.id.btn_share_moment)
    LinearLayout btnShareMoment;
    @BindView(R.id.btn_share_weibo)
    LinearLayout btnShareWeibo;
    @BindView(R.id.btn_share_qq)
    LinearLayout btnShareQq;
    @BindView(R.id.btn_share_qzone)
    LinearLayout btnShareQzone;

    private BottomSheetDialog dialog;
    private ShareCallback shareCallback;
    private Activity activity;
    private ShareModel shareModel;

    public ShareBottomSheet(Activity activity, ShareModel shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
        dialog = new BottomSheetDialog(this.activity);
        View view = View.inflate(this.activity, R.layout.view_share_bottom_sheet, null);
        // Binding happens right after inflation, inside the constructor, so the fields and click
        // listeners are set before show can be called.
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
    }

    /**
     * Returns this so calls can chain, e.g. new ShareBottomSheet(activity,
     * model).setShareCallback(cb).show(). Without a callback, a success still shows the toast,
     * while errors and cancels go unreported.
     */
    public ShareBottomSheet setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    public void show() {
        dialog.show();
    }

    @OnClick({R.id.btn_share_wechat, R.id.btn_share_moment, R.id.btn_share_weibo, R.id.btn_share_qq, R.id.btn_share_qzone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share_wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_share_moment:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.btn_share_weibo:
                shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.btn_share_qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_share_qzone:
                shareTo(SHARE_MEDIA.QZONE);
                break;
        }
        // The sheet is dismissed after every click, right after the share request is started.
        dialog.dismiss();
    }

    private void shareTo(SHARE_MEDIA platform) {
        String title = shareModel.getTitle();
        UMImage thumb = new UMImage(activity, shareModel.getImage());
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the fixed
        // default description.
        String description = TextUtils.isEmpty(shareModel.getText()) ? "遮遮--做更有趣的自己" : shareModel.getText();
        String url = shareModel.getUrl();
        // SINA gets the title as its text plus the thumbnail, with no description or target URL.
        // WEIXIN_CIRCLE and every other platform get title, description, URL and thumbnail.
        if (platform == SHARE_MEDIA.SINA) {
            new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                    .withText(title)
                    .withMedia(thumb)
                    .setCallback(umShareListener)
                    .share();
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // Sets the same fields as the final branch, only in a different order.
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withTitle(title)
                    .withText(description)
                    .withTargetUrl(url)
                    .withMedia(thumb)
                    .setCallback(umShareListener)
                    .share();
        } else {
            new ShareAction(activity).setPlatform(platform)
                    .withTitle(title)
                    .withText(description)
                    .withMedia(thumb)
                    .withTargetUrl(url)
                    .setCallback(umShareListener)
                    .share();
        }
    }


    /**
     * Field initializers run before the constructor body, so the listener exists before any
     * shareTo call. Only success shows a toast; error and cancel only notify shareCallback when
     * one is set.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();
            if (shareCallback != null) {
                shareCallback.onShareSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (shareCallback != null) {
                shareCallback.onShareError(t);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (shareCallback != null) {
                shareCallback.onShareCancel();
            }
        }
    };

}
