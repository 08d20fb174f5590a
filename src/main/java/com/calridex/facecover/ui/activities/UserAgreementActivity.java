/*
 * Shows the user agreement by reading an HTML file from local storage and loading its text into a
 * WebView. The layout and title come from the BaseActivity2 hooks getLayoutId and getTitleText.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.FileUtils;

public class UserAgreementActivity extends BaseActivity2 {

  @BindView(R.id.webView) WebView webView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    // The path is BitmapUtils.filePath plus "/data/index.html"; the text read is handed to the
    // WebView as a UTF-8 HTML string.
    String content = FileUtils.readFile(BitmapUtils.filePath + "/data/index.html");
    webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_user_agreement;
  }

  @Override protected CharSequence getTitleText() {
    return getString(R.string.title_user_agreement);
  }

}
