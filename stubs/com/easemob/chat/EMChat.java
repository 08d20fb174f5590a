// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.chat;

import android.content.Context;

import com.hyphenate.chat.EMClient;

/** SDK entry: initialisation and the login state. */
public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private volatile Context appContext;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /**
     * Remembers the application context, from which new messages for the current user are
     * announced as ordered broadcasts ({@link EMChatManager#getNewMessageBroadcastAction()}).
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMChatManager.getInstance().startBroadcasting();
    }

    /** True while a user is logged in. */
    public boolean isLoggedIn() {
        return EMClient.getInstance().getCurrentUser() != null;
    }

    Context getAppContext() {
        return appContext;
    }
}
