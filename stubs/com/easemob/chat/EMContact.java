// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.chat;

/** A party one can chat with: a user or a group. */
public class EMContact {
    protected EMContact() {
    }
}
