/*
 * Shows the request-notify layout under a toolbar whose title hook returns null. Apart from the
 * layout id, it adds nothing to the base activity.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.base.BaseToolbarActivity;

public class RequestNotifyActivity extends BaseToolbarActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_request_notify;
  }

  @Override protected CharSequence getToolbarTitle() {
    return null;
  }
}
