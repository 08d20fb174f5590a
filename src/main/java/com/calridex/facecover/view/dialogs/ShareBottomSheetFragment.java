/*
 * Shows a bottom sheet of five share buttons and, when one is tapped, sends a ShareModel's content
 * to the matching platform through the Umeng share library. newInstance stores the model in the
 * arguments, and onCreate reads it back. onCreateView inflates the layout and binds the buttons,
 * and onClick maps the tapped id to a platform, calls shareTo, then dismisses the sheet. Results
 * arrive later on shareListener, which passes them to the optional callback from setShareCallback;
 * shareTo must run before any result, because it sets the context the success toast uses.
 */
package com.calridex.facecover.view.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ShareBottomSheetFragment extends BottomSheetDialogFragment {

    public static ShareBottomSheetFragment newInstance(ShareModel shareModel) {
        Bundle args = new Bundle();
        // The model is stored as a parcelable argument so it is available when the fragment is
        // recreated; the key must match the one read in onCreate.
        args.putParcelable("share", shareModel);
        ShareBottomSheetFragment share = new ShareBottomSheetFragment();
        share.setArguments(args);
        return share;
    }

    private ShareModel shareModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, shareModel stays null, and shareTo then has no model to read from.
        if (getArguments() != null) {
            shareModel = getArguments().getParcelable("share");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_share_bottom_sheet, container, false);
        // Binding here fills the five button fields and routes their clicks to onClick.
        ButterKnife.bind(this, view);
        return view;
    }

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

    @OnClick({
        R.id.btn_share_wechat, R.id.btn_share_moment,
        R.id.btn_share_weibo, R.id.btn_share_qq, R.id.btn_share_qzone})
    public void onClick(View v) {
        // An id outside these five cases shares nothing but still reaches dismiss below.
        switch (v.getId()) {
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
        // The sheet is dismissed right after the share starts, so the listener's results always
        // arrive after it is gone.
        dismiss();
    }

    /**
     * The callback is optional, and every listener method checks it for null, so sharing works
     * with none set.
     */
    private ShareCallback callback;
    private Context appContext;
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // The sheet is dismissed by now and getActivity() is null, so shareTo keeps a context.
            Toast.makeText(appContext, "分享成功.", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onShareSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (callback != null) {
                callback.onShareError(throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (callback != null) {
                callback.onShareCancel();
            }
        }
    };

    private void shareTo(SHARE_MEDIA platform) {
        String image = shareModel.getImage();
        String title = shareModel.getTitle();
        String description = shareModel.getText();
        String url = shareModel.getUrl();
        // The context is captured while the fragment is still attached, before dismiss runs,
        // because the listener's toast needs it after detachment.
        appContext = getActivity().getApplicationContext();

        // The model's image string goes to UMImage unchanged, and every platform branch attaches
        // it.
        UMImage umImage = new UMImage(getActivity(), image);

        // For example, a model whose text is null or "" is shared with the fixed slogan instead;
        // the SINA branch ignores description entirely.
        if (TextUtils.isEmpty(description)) {
            description = "遮遮--做更有趣的自己";
        }
        if (platform == SHARE_MEDIA.SINA) {
            // Weibo gets the title as its text and no target url
            new ShareAction(getActivity())
                .setPlatform(SHARE_MEDIA.SINA)
                .withText(title)
                .withMedia(umImage)
                .setCallback(shareListener)
                .share();
        } else {
            // WEIXIN_CIRCLE receives title, description, target url and image.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                new ShareAction(getActivity())
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withTitle(title)
                    .withText(description)
                    .withTargetUrl(url)
                    .withMedia(umImage)
                    .setCallback(shareListener)
                    .share();
            } else {
                // This branch serves WEIXIN, QQ and QZONE, the platforms onClick passes besides
                // SINA and WEIXIN_CIRCLE.
                new ShareAction(getActivity())
                    .setPlatform(platform)
                    .withTitle(title)
                    .withText(description)
                    .withMedia(umImage)
                    .withTargetUrl(url)
                    .setCallback(shareListener)
                    .share();
            }
        }
    }

    /**
     * It returns this, so the call can chain onto newInstance before the sheet is shown.
     */
    public ShareBottomSheetFragment setShareCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }
}
