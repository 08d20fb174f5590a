/*
 * Hosts a bridged WebView that loads the URL from the intent and registers four handlers the
 * page's JavaScript can call. One is an echo test, two return the auth token and the user's
 * details only when the page is on the app's own host, and one opens native screens. Intent extras
 * decide whether a toolbar is shown, with an optional title and a share menu that shares the
 * initial URL. The back key steps back through the web history before it closes the screen.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.bean.JumpView;
import com.calridex.facecover.data.DataManager;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.JsonBinder;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.Utils;
import com.calridex.facecover.view.UMShareView;

import java.util.HashMap;

import org.json.JSONObject;

public class HDWebviewActivity extends BaseActivity {

    private BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_webview);

        Intent intent = getIntent();
        // Final so the share menu listener can reuse it; it is null when the extra is missing.
        final String url = intent.getStringExtra("url");

        webView = (BridgeWebView) findViewById(R.id.webView_hd);
        webView.loadUrl(url);
        webView.setWebChromeClient(new ChromeClient());

        // Logs the page's data and replies with a fixed string, whatever the page's host.
        webView.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                Log.i("devlog", "handler = submitFromWeb, data from web = " + data);
                function.onCallBack("submitFromWeb exe, response data from Java");
            }

        });

        // Replies only when isOwnPage holds; otherwise the callback is never invoked, so the page
        // gets no answer at all.
        webView.registerHandler("getAuth", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                if (isOwnPage()) {
                    function.onCallBack(DataManager.getInstance(HDWebviewActivity.this).createAuthToken());
                }
            }

        });

        // Builds a JSON object from the logged-in user's id, token, nickname and avatar, again
        // only for pages on the app's host.
        webView.registerHandler("getUser", new BridgeHandler() {

            @Override
            public void handle(String data, CallBackFunction function) {
                if (!isOwnPage()) {
                    return;
                }
                HashMap<String, String> userLogin = new HashMap<>();
                userLogin.put("_id", Tools.getUserID());
                userLogin.put("token", Tools.getUserToken());
                userLogin.put("nick", Tools.getNickName());
                userLogin.put("avatar", Tools.userEntity.getAvatar());
                JSONObject json = new JSONObject(userLogin);
                function.onCallBack(json.toString());

            }

        });

        // Parses the page's JSON into a JumpView and opens the screen named by viewName: user,
        // status, square (which just closes this screen), tag or camera. Any other name, a missing
        // name or unparsable data is ignored.
        webView.registerHandler("jumpView", new BridgeHandler() {
            @Override
            public void handle(String data, CallBackFunction function) {
                HlLog.i("devlog", data);
                JumpView jumpView = JsonBinder.getInstance().fromJson(data, JumpView.class);
                if (jumpView == null || jumpView.getViewName() == null) {
                    return;
                }
                HlLog.i("devlog", jumpView.toString());
                String viewName = jumpView.getViewName();
                if (viewName.equals("user")) {
                    Utils.openUserPage(HDWebviewActivity.this, jumpView.getViewId());
                } else if (viewName.equals("status")) {
                    Utils.openStatusDetail(HDWebviewActivity.this, jumpView.getViewId());
                } else if (viewName.equals("square")) {
                    finish();
                } else if (viewName.equals("tag")) {
                    // The tag arrives URL-encoded and is decoded before it is passed as the "tag"
                    // extra.
                    startActivity(new Intent().setClass(HDWebviewActivity.this, TagDetailActivity.class).putExtra("tag", Uri.decode(jumpView.getViewString())));
                } else if (viewName.equals("camera")) {
                    // An empty viewString leaves any default tag set earlier in place.
                    if (!TextUtils.isEmpty(jumpView.getViewString())) {
                        Tools.defaultTag = Uri.decode(jumpView.getViewString());
                    }
                    startActivity(new Intent().setClass(HDWebviewActivity.this, CameraActivity.class));
                }
            }
        });

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar stays hidden unless the caller sets isShowToolbar; the title and the share
        // menu apply only when it is shown.
        if (intent.getBooleanExtra("isShowToolbar", false)) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            final String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            }
            if (intent.getBooleanExtra("isShowShare", false)) {
                final String description = intent.getStringExtra("description");
                final String share_image = intent.getStringExtra("share_image");
                toolbar.inflateMenu(R.menu.main_share);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returns true only for the share item, so other menu items are left
                        // unhandled.
                        boolean mRet = false;
                        if (item.getItemId() == R.id.action_share) {
                            UMShareView umShareView = UMShareView.getInstance();
                            // Shares the intent's title, description, URL and image, not the page
                            // currently displayed.
                            umShareView.initConfig(HDWebviewActivity.this, title, description, url, share_image);
                            umShareView.openShareBoard(HDWebviewActivity.this);
                            mRet = true;
                        }
                        return mRet;
                    }
                });
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and finishes the activity only when there
        // is nothing to go back to; either way the event is consumed.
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
     * Whether the page shown is on the app's server, as the events' pages are: only such a page
     * gets the tokens through the bridge.
     */
    private boolean isOwnPage() {
        // String.valueOf turns a null current URL into the text "null", which parses with no host,
        // so the comparison then yields false.
        return Uri.parse(Constants.DEFAULT_URL).getHost().equals(Uri.parse(String.valueOf(webView.getUrl())).getHost());
    }

    /**
     * Passes progress and title events straight to the defaults; neither is used here.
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
