// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate.chat;

/** The content of an {@link EMMessage}. */
public abstract class EMMessageBody {
    EMMessageBody() {
    }
}
