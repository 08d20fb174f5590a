// Stand-in for the Easemob IM SDK 2.x (not served by any registry): in-memory chat, kept by the Hyphenate 3.x stand-in
// (com.hyphenate.chat.EMClient), so both generations of the app share one chat store.
package com.easemob.chat;

/** One chat message. Only text messages exist. */
public class EMMessage {
    /** Kind of content. */
    public enum Type {
        TXT
    }

    private final com.hyphenate.chat.EMMessage message;

    EMMessage(com.hyphenate.chat.EMMessage message) {
        this.message = message;
    }

    public String getFrom() {
        return message.getFrom();
    }

    public Type getType() {
        return Type.valueOf(message.getType().name());
    }

    /** The content; a {@link TextMessageBody} for text messages. */
    public MessageBody getBody() {
        com.hyphenate.chat.EMMessageBody body = message.getBody();
        if (body instanceof com.hyphenate.chat.EMTextMessageBody) {
            return new TextMessageBody(((com.hyphenate.chat.EMTextMessageBody) body).getMessage());
        }
        return null;
    }

    /** When the message was created, in milliseconds since the epoch. */
    public long getMsgTime() {
        return message.getMsgTime();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EMMessage && ((EMMessage) o).message == message;
    }

    @Override
    public int hashCode() {
        return message.hashCode();
    }

    @Override
    public String toString() {
        return message.toString();
    }
}
