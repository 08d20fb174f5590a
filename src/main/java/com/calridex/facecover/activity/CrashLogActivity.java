package com.calridex.facecover.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the stack trace of the uncaught exception that CrashHandler hands over under the key "e".
 */
public class CrashLogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView log = new TextView(this);
        log.setTextIsSelectable(true);
        log.setText(Log.getStackTraceString((Throwable) getIntent().getSerializableExtra("e")));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(log);
        setContentView(scroll);
    }
}
