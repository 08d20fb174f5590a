// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.chat;

/** A chat group. The stand-in keeps none: {@link EMGroupManager#getAllGroups()} is always empty. */
public class EMGroup extends EMContact {
    private final String groupId;

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
