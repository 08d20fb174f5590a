package com.calridex.facecover.chat.entity;

import com.easemob.chat.EMConversation;

/** One row of the conversation list: the other user's id, nick name and avatar, and the conversation with them. */
public class ChatAllHistoryEntity {
    private String userID;
    private String nick;
    private String avatar;
    private EMConversation conversation;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }
}
