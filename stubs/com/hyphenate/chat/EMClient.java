// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the chat SDK. Login succeeds for any user name (the in-memory server keeps no
 * passwords) and calls back on the caller's thread; the connection is never lost by itself.
 */
public class EMClient {
    private static final int INVALID_USER_NAME = 101;
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** The logged-in user's name, or null when nobody is logged in. */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Logs {@code username} in (replacing any current user), then tells the callback, the
     * connection listeners and, with the messages that arrived meanwhile, the message listeners.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            if (callback != null) {
                callback.onError(INVALID_USER_NAME, "username is empty");
            }
            return;
        }
        currentUser = username;
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        chatManager.onLogin(username);
    }

    /** Logs the current user out; returns 0. The conversations stay on the server. */
    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    /** Sets the nick name of the current user; false when nobody is logged in. */
    public boolean updateCurrentUserNick(String nickname) {
        String user = currentUser;
        if (user == null) {
            return false;
        }
        synchronized (nicks) {
            nicks.put(user, nickname);
        }
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
