// Stand-in for the Hyphenate IM SDK (not served by any registry): in-memory chat between users of one process.
package com.hyphenate.chat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One chat message. A sent message belongs to the sender's conversation; the chat manager puts a
 * copy of it, marked unread, into the receiver's conversation.
 */
public class EMMessage {
    /** Kind of content. Only text messages exist in this stand-in. */
    public enum Type {
        TXT
    }

    /** Kind of chat. Only one-to-one chats exist in this stand-in. */
    public enum ChatType {
        Chat
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String msgId;
    private final String from;
    private final String to;
    private final Type type;
    private final ChatType chatType;
    private final EMMessageBody body;
    private final long msgTime;
    private volatile boolean unread;

    private EMMessage(String msgId, String from, String to, Type type, ChatType chatType, EMMessageBody body,
            long msgTime, boolean unread) {
        this.msgId = msgId;
        this.from = from;
        this.to = to;
        this.type = type;
        this.chatType = chatType;
        this.body = body;
        this.msgTime = msgTime;
        this.unread = unread;
    }

    /** A text message from the current user to {@code username}, ready for {@link EMChatManager#sendMessage}. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        long now = System.currentTimeMillis();
        String id = now + "-" + SEQUENCE.incrementAndGet();
        return new EMMessage(id, EMClient.getInstance().getCurrentUser(), username, Type.TXT, ChatType.Chat,
                new EMTextMessageBody(content), now, false);
    }

    /** The copy that lands in the receiver's conversation: same id, content and time, unread. */
    EMMessage copyForReceiver() {
        return new EMMessage(msgId, from, to, type, chatType, body, msgTime, true);
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** When the message was created, in milliseconds since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
