/*
 * Handles the result of an asynchronous chat login. On success it stores the user name and
 * password in the application, loads local groups and conversations, updates the current nickname,
 * and sends message 1 to the optional handler. If loading fails, it posts LogoutRunnable to the UI
 * thread and sends message 0 instead. Login errors are passed to LoginErrorRunnable on the UI
 * thread, which also sends 0. A null handler means no message is sent.
 */
package com.calridex.facecover.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.calridex.facecover.CustomApplication;

class LoginCallback implements EMCallBack {

    private final String hxUserID;
    private final String hxPassword;
    private final Activity activity;
    private final Handler handler;

    LoginCallback(String hxUserID, String hxPassword, Activity activity, Handler handler) {
        this.hxUserID = hxUserID;
        this.hxPassword = hxPassword;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onSuccess() {
        // 登陆成功，保存用户名密码
        CustomApplication.getInstance().setUserName(hxUserID);
        CustomApplication.getInstance().setPassword(hxPassword);

        // Groups and conversations are loaded before success is reported.
        try {
            // ** 加载所有本地群和会话
            // ** manually load all local groups and
            // conversations
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
        } catch (Exception e) {
            e.printStackTrace();
            // 取好友或者群聊失败，不让进入主页面
            activity.runOnUiThread(new LogoutRunnable(this, activity));
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            // Returning here skips the nickname update and message 1, so the caller receives only
            // 0.
            return;
        }

        // 更新当前用户的nickname
        boolean updatenick = EMChatManager.getInstance()
                .updateCurrentUserNick(
                        CustomApplication.currentUserNick.trim());
        // A failed nickname update is only logged and does not stop the login from being reported
        // as a success.
        if (!updatenick) {
            Log.e("LoginActivity", "update current user nick fail");
        }
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onProgress(int i, String s) {

    }

    @Override
    public void onError(int i, final String s) {
        activity.runOnUiThread(new LoginErrorRunnable(this, handler, activity, s));
    }
}
