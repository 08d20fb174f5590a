/*
 * Static helpers around XGPushManager that bind the device's push registration to an account.
 * Initialisation registers the given user ID and then starts XGPushService. Unregistering
 * registers the account string "*" in place of a user ID.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class PushUtil {

    private static boolean serviceIsRun = false;

    public static void iniXGPush(Context context, String userID) {
        XGPushManager.registerPush(context, userID);
        Intent service = new Intent(context, XGPushService.class);
        context.startService(service);
    }

    /**
     * 反注册推送
     *
     * @param context
     */
    public static void unregisterPush(Context context) {
        XGPushManager.registerPush(context, "*");
    }

    public static void registerPush(Context context, String userID) {
        String uid = "";
        //未传入userID时读取已保存的uid
        if (Tools.isNull(userID)) {
            uid = Tools.readStringPeference(context, Constants.XML_NAME_USER, "uid");
        } else {
            uid = userID;
        }
        XGPushManager.registerPush(context, uid);
    }
}
