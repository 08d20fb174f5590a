// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob;

/** Error codes handed to {@link EMCallBack#onError}. */
public class EMError {
    /** No network. */
    public static final int NONETWORK_ERROR = -1001;
    /** The user name is not known to the chat server. */
    public static final int USER_NOT_FOUND = -1015;

    private EMError() {
    }
}
