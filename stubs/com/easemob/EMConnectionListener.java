// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob;

/** Told when the client connects to, or loses, the chat server. */
public interface EMConnectionListener {
    void onConnected();

    /** @param error why the connection was lost: -1014 another device logged in, -1023 the account was removed. */
    void onDisconnected(int error);
}
