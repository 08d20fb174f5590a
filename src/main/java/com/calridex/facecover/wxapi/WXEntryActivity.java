package com.calridex.facecover.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The WeChat callback activity: WeChat sign-in and share (through the Umeng social SDK) need an
 * activity of this name in the app's wxapi package to hand their results to. This host has no
 * WeChat SDK to talk to (the Umeng stand-in completes sign-in and share itself), so the activity
 * has nothing to pass on and finishes at once.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        finish();
    }
}
