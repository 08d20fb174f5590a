// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages the current user exchanged with one other user, oldest first. Only one-to-one chats exist. */
public class EMConversation {
    private final com.hyphenate.chat.EMConversation conversation;

    EMConversation(com.hyphenate.chat.EMConversation conversation) {
        this.conversation = conversation;
    }

    /** The other user's name. */
    public String getUserName() {
        return conversation.conversationId();
    }

    public boolean isGroup() {
        return false;
    }

    /** A snapshot of the messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        List<EMMessage> all = new ArrayList<EMMessage>();
        for (com.hyphenate.chat.EMMessage m : conversation.getAllMessages()) {
            all.add(new EMMessage(m));
        }
        return all;
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        com.hyphenate.chat.EMMessage last = conversation.getLastMessage();
        return last == null ? null : new EMMessage(last);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EMConversation && ((EMConversation) o).conversation == conversation;
    }

    @Override
    public int hashCode() {
        return conversation.hashCode();
    }
}
