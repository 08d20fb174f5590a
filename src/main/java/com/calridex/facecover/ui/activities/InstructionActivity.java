/*
 * Shows a single web page in a WebView, with the layout and the title supplied to the base class
 * through getLayoutId and getTitleText.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.base.BaseActivity2;

public class InstructionActivity extends BaseActivity2 {
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webView stays null until this binding, so it must come before the loadUrl call below.
        ButterKnife.bind(this);
        webView.loadUrl("http://static.example/course/index.html");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_instruction;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_instruction);
    }
}
