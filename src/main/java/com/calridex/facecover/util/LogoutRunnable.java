/*
 * Runs on the UI thread when local groups or conversations fail to load after login. It logs out
 * through the application with a null argument, then shows a long toast saying that friends or
 * group chats could not be fetched.
 */
package com.calridex.facecover.util;

import android.app.Activity;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;

class LogoutRunnable implements Runnable {

    private final Activity activity;
    final LoginCallback outer;

    LogoutRunnable(LoginCallback outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void run() {
        CustomApplication.getInstance().logout(null);
        Toast.makeText(activity, "登录失败: 获取好友或群聊失败", Toast.LENGTH_LONG).show();
    }
}
