// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Login, conversations and messages of the current user. Everything is handed on to the
 * Hyphenate stand-in: login succeeds for any non-empty user name and calls back on the caller's
 * thread; a message that arrives for the current user is announced, once {@link EMChat#init}
 * was called, as an ordered broadcast with the extras "msgid", "from" and "type".
 */
public class EMChatManager {
    /** 2.x codes of {@link EMConnectionListener#onDisconnected(int)}. */
    private static final int CONNECTION_CONFLICT = -1014;
    private static final int USER_REMOVED = -1023;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private boolean broadcasting;
    private final Map<EMConnectionListener, com.hyphenate.EMConnectionListener> connectionListeners =
            new HashMap<EMConnectionListener, com.hyphenate.EMConnectionListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, final EMCallBack callback) {
        EMClient.getInstance().login(username, password, new com.hyphenate.EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /** Logs the current user out. The conversations stay on the server. */
    public void logout() {
        EMClient.getInstance().logout(true);
    }

    /** Logs the current user out, then tells the callback (which may be null). */
    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Makes the current user's conversations available (they are always in memory here). */
    public void loadAllConversations() {
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    /** Sets the nick name of the current user; false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        return EMClient.getInstance().updateCurrentUserNick(nick);
    }

    /** The action of the ordered broadcast sent for each new message. */
    public String getNewMessageBroadcastAction() {
        Context context = EMChat.getInstance().getAppContext();
        return "easemob.newmsg." + (context == null ? "app" : context.getPackageName());
    }

    public void addConnectionListener(final EMConnectionListener listener) {
        if (listener == null) {
            return;
        }
        com.hyphenate.EMConnectionListener wrapper = new com.hyphenate.EMConnectionListener() {
            @Override
            public void onConnected() {
                listener.onConnected();
            }

            @Override
            public void onDisconnected(int errorCode) {
                listener.onDisconnected(errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE ? CONNECTION_CONFLICT
                        : errorCode == EMError.USER_REMOVED ? USER_REMOVED : errorCode);
            }
        };
        connectionListeners.put(listener, wrapper);
        EMClient.getInstance().addConnectionListener(wrapper);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        EMClient.getInstance().removeConnectionListener(connectionListeners.remove(listener));
    }

    /** The current user's conversations, keyed by the other user's name (empty when nobody is logged in). */
    public Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
        for (Map.Entry<String, com.hyphenate.chat.EMConversation> e
                : EMClient.getInstance().chatManager().getAllConversations().entrySet()) {
            all.put(e.getKey(), new EMConversation(e.getValue()));
        }
        return all;
    }

    /** Removes the current user's conversation with {@code username}, with its messages. */
    public boolean deleteConversation(String username, boolean isGroup) {
        return EMClient.getInstance().chatManager().deleteConversation(username, true);
    }

    /** Unread messages over all of the current user's conversations. */
    public int getUnreadMsgsCount() {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    /** The current user's message with that id, or null. */
    public EMMessage getMessage(String msgId) {
        if (msgId == null) {
            return null;
        }
        for (com.hyphenate.chat.EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            for (com.hyphenate.chat.EMMessage m : c.getAllMessages()) {
                if (msgId.equals(m.getMsgId())) {
                    return new EMMessage(m);
                }
            }
        }
        return null;
    }

    /** Called by {@link EMChat#init}: announces each message received by the current user. */
    synchronized void startBroadcasting() {
        if (broadcasting) {
            return;
        }
        broadcasting = true;
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<com.hyphenate.chat.EMMessage> messages) {
                Context context = EMChat.getInstance().getAppContext();
                if (context == null) {
                    return;
                }
                for (com.hyphenate.chat.EMMessage m : messages) {
                    Intent intent = new Intent(getNewMessageBroadcastAction());
                    intent.putExtra("msgid", m.getMsgId());
                    intent.putExtra("from", m.getFrom());
                    intent.putExtra("type", m.getType().ordinal());
                    context.sendOrderedBroadcast(intent, null);
                }
            }

            @Override
            public void onCmdMessageReceived(List<com.hyphenate.chat.EMMessage> messages) {
            }

            @Override
            public void onMessageReadAckReceived(List<com.hyphenate.chat.EMMessage> messages) {
            }

            @Override
            public void onMessageDeliveryAckReceived(List<com.hyphenate.chat.EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(com.hyphenate.chat.EMMessage message, Object change) {
            }
        });
    }
}
