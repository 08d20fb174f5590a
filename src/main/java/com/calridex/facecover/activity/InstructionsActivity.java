/*
 * Shows the instructions screen by loading a fixed web page into a WebView beneath the app
 * toolbar.
 */
package com.calridex.facecover.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.Tools;

public class InstructionsActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_webview);
        Tools.initToolbar(this, R.string.instructions, true);
        webView = (WebView) findViewById(R.id.webView);
        // The page is loaded once in onCreate; nothing here reloads it later.
        webView.loadUrl("http://static.example/fc/fc_course/index.html");
    }
}
