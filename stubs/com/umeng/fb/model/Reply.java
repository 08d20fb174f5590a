// Stand-in for Umeng feedback (com.umeng.fb): one message of a conversation, the user's ("user_reply") or the
// developer's ("dev_reply").
package com.umeng.fb.model;

public class Reply {
    public final String content;
    public final String type;
    public final long created_at;

    Reply(String content, String type) {
        this.content = content;
        this.type = type;
        this.created_at = System.currentTimeMillis();
    }
}
