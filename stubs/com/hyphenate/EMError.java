// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate;

/** Error codes handed to {@link EMConnectionListener#onDisconnected(int)} and {@link EMCallBack#onError}. */
public class EMError {
    /** The logged-in account was removed on the server. */
    public static final int USER_REMOVED = 207;
    /** The same account logged in on another device. */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;

    private EMError() {
    }
}
