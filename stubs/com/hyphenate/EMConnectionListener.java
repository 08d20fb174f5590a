// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate;

/** Told when the client connects to, or loses, the chat server. */
public interface EMConnectionListener {
    void onConnected();

    /** @param errorCode why the connection was lost, one of the {@link EMError} codes. */
    void onDisconnected(int errorCode);
}
