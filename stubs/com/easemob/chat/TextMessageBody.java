// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.chat;

/** The content of a text message. */
public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message == null ? "" : message;
    }

    public String getMessage() {
        return message;
    }
}
