/*
 * Runs on the UI thread after a login error. It sends message 0 to the handler when one is set,
 * then shows a short toast with the error text from the callback appended to the failure prefix.
 */
package com.calridex.facecover.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

class LoginErrorRunnable implements Runnable {

    private final Handler handler;
    private final Activity activity;
    private final String message;
    final LoginCallback outer;

    LoginErrorRunnable(LoginCallback outer, Handler handler, Activity activity, String message) {
        this.outer = outer;
        this.handler = handler;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
        Toast.makeText(activity, "登录失败: " + message, Toast.LENGTH_SHORT).show();
    }
}
