// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.util;

import android.content.Context;

/** Network helpers. */
public class NetUtils {
    private NetUtils() {
    }

    /** True when the device has an active, connected network. */
    public static boolean hasNetwork(Context context) {
        return com.hyphenate.util.NetUtils.hasNetwork(context);
    }
}
