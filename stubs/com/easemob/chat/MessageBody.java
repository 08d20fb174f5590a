// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.chat;

/** The content of an {@link EMMessage}. */
public abstract class MessageBody {
    MessageBody() {
    }
}
