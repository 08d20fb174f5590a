package com.calridex.facecover.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread: the message is posted to the main thread, where a Toast can be
 * shown.
 */
public final class MyHandler extends Handler {

    private static final MyHandler INSTANCE = new MyHandler();

    private MyHandler() {
        super(Looper.getMainLooper());
    }

    public static MyHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Shows message as a short toast of context's application.
     */
    public void handleToastMessage(Context context, final String message) {
        final Context app = context.getApplicationContext();
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
