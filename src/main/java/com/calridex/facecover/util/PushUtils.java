/*
 * Registers this device with the push manager library under an account name, using the application
 * context; registerAllPush passes "*" as that account.
 */
package com.calridex.facecover.util;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

public class PushUtils {
    public static void registerPush(Context context, String account) {
        XGPushManager.registerPush(context.getApplicationContext(), account);
    }

    public static void registerAllPush(Context context) {
        PushUtils.registerPush(context, "*");
    }
}
