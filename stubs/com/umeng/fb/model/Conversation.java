// Stand-in for Umeng feedback (com.umeng.fb): the user's conversation with the developers, kept in memory; with no
// feedback server here, a sync sends the new replies and brings none back.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();
    private int sent;

    public void addUserReply(String content) {
        replies.add(new Reply(content, "user_reply"));
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void sync(SyncListener listener) {
        List<Reply> sending = new ArrayList<Reply>(replies.subList(sent, replies.size()));
        sent = replies.size();
        listener.onReceiveDevReply(new ArrayList<Reply>());
        listener.onSendUserReply(sending);
    }
}
