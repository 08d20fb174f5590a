// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate.chat;

/** The content of a text message. */
public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message == null ? "" : message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
