/*
 * Shows a web page in a bridge web view, with an optional toolbar and share menu, all chosen by
 * intent extras. onCreate loads the "url" extra, then reads "isShowToolbar". When that is false,
 * it hides the toolbar and returns before any title or share setup. With the toolbar shown, a
 * close icon calls onBackPressed, "title" sets the heading, and "isShowShare" plus a non-empty
 * "share_image" adds a share item. That item opens a five-platform bottom sheet whose choice goes
 * to shareToPlatform. onActivityResult forwards results to UMShareAPI.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.base.BaseActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 使用webView的activity
 *
 */

public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";

    /**
     * These fields are package-private, not private, because the generated binder in this package
     * assigns them directly.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Binding must follow setContentView, because the required lookups search the content view
        // and would fail on an empty one.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        webView.loadUrl(url);
        webView.setWebChromeClient(new ChromeClient());

        // A missing extra defaults to false, so the toolbar is hidden unless the caller asks for
        // it.
        boolean isShowToolBar = intent.getBooleanExtra("isShowToolbar", false);
        if (!isShowToolBar) {
            toolbar.setVisibility(View.GONE);
            // This early return means the "title", "isShowShare", "description" and "share_image"
            // extras are ignored whenever the toolbar is hidden.
            return;
        }
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, not through onKeyDown's web-history
                // handling, so it does not step back through pages.
                onBackPressed();
            }
        });

        // The title is final so the menu listener can capture it. A null or empty title leaves
        // whatever the toolbar already shows.
        final String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        boolean isShowShare = intent.getBooleanExtra("isShowShare", false);
        if (isShowShare) {
            final String description = intent.getStringExtra("description");
            final String shareImage = intent.getStringExtra("share_image");
            // The share item is inflated only when an image is given. With isShowShare true but no
            // "share_image", no share item appears. The description may still be null.
            if (!TextUtils.isEmpty(shareImage)) {
                toolbar.inflateMenu(R.menu.menu_share);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The method returns true only for the share item, marking it handled; any
                        // other item is left to the default handling.
                        if (item.getItemId() == R.id.action_share) {
                            showShareSheet(title, description, url, shareImage);
                            return true;
                        }
                        return false;
                    }
                });
            }

        }
    }

    /**
     * Builds a bottom sheet with five platform entries. The listener maps each entry id to a
     * SHARE_MEDIA constant and forwards the same title, description, url and image captured in
     * onCreate.
     */
    private void showShareSheet(final String title, final String description, final String url, final String image) {
        String shareTitle = getString(R.string.share_menu_title);
        new com.cocosw.bottomsheet.BottomSheet.Builder(this)
                .title(shareTitle)
                .sheet(R.id.action_share_qq, R.drawable.ic_share_qq, R.string.share_to_qq)
                .sheet(R.id.action_share_qzone, R.drawable.ic_share_qzone, R.string.share_to_qzone)
                .sheet(R.id.action_share_wechat, R.drawable.ic_share_wechat, R.string.share_to_wechat)
                .sheet(R.id.action_share_moment, R.drawable.ic_share_moment, R.string.share_to_moment)
                .sheet(R.id.action_share_weibo, R.drawable.ic_share_weibo, R.string.share_to_weibo)
                .listener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // For example, tapping action_share_moment shares to WEIXIN_CIRCLE. Ids
                        // not listed fall through and share nothing.
                        switch (item.getItemId()) {
                            case R.id.action_share_qq:
                                shareToPlatform(SHARE_MEDIA.QQ, title, description, url, image);
                                break;
                            case R.id.action_share_qzone:
                                shareToPlatform(SHARE_MEDIA.QZONE, title, description, url, image);
                                break;
                            case R.id.action_share_wechat:
                                shareToPlatform(SHARE_MEDIA.WEIXIN, title, description, url, image);
                                break;
                            case R.id.action_share_moment:
                                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, title, description, url, image);
                                break;
                            case R.id.action_share_weibo:
                                shareToPlatform(SHARE_MEDIA.SINA, title, description, url, image);
                                break;
                        }
                        return false;
                    }
                }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result on to the share SDK, so share flows that went through another
        // activity can complete and reach their listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends one share with the title, text, target url, and an image built from the image string.
     * Only success is reported, as a short toast. Errors and cancels give the user no feedback.
     */
    private void shareToPlatform(SHARE_MEDIA platform, String title, String text, String url, String image) {
        UMShareListener callback = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA media) {
                Toast.makeText(WebViewActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA media) {

            }
        };
        UMImage umImage = new UMImage(this, image);
        new ShareAction(this).setPlatform(platform)
                .withTitle(title)
                .withText(text)
                .withMedia(umImage)
                .withTargetUrl(url)
                .setCallback(callback).share();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is handled. It steps back one page in the web
        // history while there is one, and finishes the activity only on the first page. Returning
        // true consumes the key, so the base class never sees it. Other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both overrides only delegate to super, so page titles are not copied to the toolbar and
     * progress is not shown.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
