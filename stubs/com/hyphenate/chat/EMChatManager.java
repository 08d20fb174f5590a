// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages and conversations. It also plays the chat server: every user's conversations are kept
 * here in memory, for the life of the process. A message for a user who is not the current user
 * waits here and is handed to the message listeners when that user logs in.
 */
public class EMChatManager {
    private final EMClient client;
    /** user name -> (other user's name -> conversation), in order of creation. */
    private final Map<String, Map<String, EMConversation>> conversationsByUser =
            new HashMap<String, Map<String, EMConversation>>();
    /** user name -> received messages not yet handed to the listeners. */
    private final Map<String, List<EMMessage>> undelivered = new HashMap<String, List<EMMessage>>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Stores the message in the sender's conversation with the receiver and a copy in the
     * receiver's conversation with the sender, then hands the copy to the message listeners if the
     * receiver is the current user (or keeps it for the receiver's next login). A message without a
     * sender (nobody logged in) or receiver is dropped.
     */
    public void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        String from = message.getFrom();
        String to = message.getTo();
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return;
        }
        EMMessage received = null;
        synchronized (this) {
            conversation(from, to, true).appendMessage(message);
            if (!from.equals(to)) {
                received = message.copyForReceiver();
                conversation(to, from, true).appendMessage(received);
                if (!to.equals(client.getCurrentUser())) {
                    undeliveredOf(to).add(received);
                    received = null;
                }
            }
        }
        if (received != null) {
            notifyReceived(Collections.singletonList(received));
        }
    }

    /** The current user's conversation with {@code username}, or null when there is none. */
    public EMConversation getConversation(String username) {
        String user = client.getCurrentUser();
        if (TextUtils.isEmpty(user) || username == null) {
            return null;
        }
        synchronized (this) {
            return conversation(user, username, false);
        }
    }

    /** The current user's conversations, keyed by the other user's name (empty when nobody is logged in). */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (TextUtils.isEmpty(user)) {
            return new LinkedHashMap<String, EMConversation>();
        }
        synchronized (this) {
            Map<String, EMConversation> all = conversationsByUser.get(user);
            return all == null ? new LinkedHashMap<String, EMConversation>()
                    : new LinkedHashMap<String, EMConversation>(all);
        }
    }

    /** Unread messages over all of the current user's conversations. */
    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : getAllConversations().values()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }

    /** Makes the current user's conversations available; here they are always in memory already. */
    public void loadAllConversations() {
        String user = client.getCurrentUser();
        if (TextUtils.isEmpty(user)) {
            return;
        }
        synchronized (this) {
            conversationsOf(user);
        }
    }

    /**
     * Removes the current user's conversation with {@code username}. Messages live only in their
     * conversation, so they go with it whatever {@code deleteMessages} says.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        String user = client.getCurrentUser();
        if (TextUtils.isEmpty(user) || username == null) {
            return false;
        }
        synchronized (this) {
            return conversationsOf(user).remove(username) != null;
        }
    }

    /** Called by the client once {@code user} has logged in: hands over the messages that waited. */
    void onLogin(String user) {
        List<EMMessage> waiting;
        synchronized (this) {
            waiting = undelivered.remove(user);
        }
        if (waiting != null && !waiting.isEmpty()) {
            notifyReceived(waiting);
        }
    }

    private void notifyReceived(List<EMMessage> messages) {
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(new ArrayList<EMMessage>(messages));
        }
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> all = conversationsByUser.get(user);
        if (all == null) {
            all = new LinkedHashMap<String, EMConversation>();
            conversationsByUser.put(user, all);
        }
        return all;
    }

    private EMConversation conversation(String owner, String other, boolean create) {
        Map<String, EMConversation> all = conversationsOf(owner);
        EMConversation conversation = all.get(other);
        if (conversation == null && create) {
            conversation = new EMConversation(other);
            all.put(other, conversation);
        }
        return conversation;
    }

    private List<EMMessage> undeliveredOf(String user) {
        List<EMMessage> list = undelivered.get(user);
        if (list == null) {
            list = new ArrayList<EMMessage>();
            undelivered.put(user, list);
        }
        return list;
    }
}
