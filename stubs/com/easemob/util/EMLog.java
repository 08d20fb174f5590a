// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.util;

/** The SDK's logger: writes to the Android log. */
public class EMLog {
    private EMLog() {
    }

    public static void e(String tag, String msg) {
        com.hyphenate.util.EMLog.e(tag, msg);
    }
}
