// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** Groups of the current user. The stand-in has no group chat, so there are none. */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Loads the current user's groups: there are none. */
    public void loadAllGroups() {
    }

    /** The current user's groups: always empty. */
    public List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>();
    }
}
