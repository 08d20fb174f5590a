// Stand-in for Tencent XG push (not served by any registry): records the registration and hands back push clicks; no
// push service. A push click is simulated with clickIntent(...), which marks an Intent the way an opened notification would.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class XGPushManager {

    private static final String TAG = "XGPushManager";
    private static final String EXTRA_CLICKED_CONTENT = "com.tencent.android.tpush.CLICKED_CUSTOM_CONTENT";

    /** The account this device was last registered under (null before any registration). */
    private static volatile String registeredAccount;

    private XGPushManager() {
    }

    /** Binds this device to the account; "*" is the app's way of dropping the binding. */
    public static void registerPush(Context context, String account) {
        registeredAccount = account;
        Log.i(TAG, "registerPush account=" + account);
    }

    /**
     * Returns the push click that opened this activity, or null. A click is handed back once: the mark is taken off
     * the activity's intent.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CLICKED_CONTENT)) {
            return null;
        }
        String content = intent.getStringExtra(EXTRA_CLICKED_CONTENT);
        intent.removeExtra(EXTRA_CLICKED_CONTENT);
        return new XGPushClickedResult(content);
    }

    public static void onActivityStoped(Activity activity) {
    }

    /** Builds the Intent an opened push notification would start: target activity plus the push's custom content. */
    public static Intent clickIntent(Context context, Class<?> target, String customContent) {
        return new Intent(context, target).putExtra(EXTRA_CLICKED_CONTENT, customContent == null ? "" : customContent);
    }
}
