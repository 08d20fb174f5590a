/*
 * A plain holder for one chat contact, whose toString gives the name to display.
 */
package com.calridex.facecover.chat.domain;

/** A chat contact: chat id, nick name and avatar URL. */
public class User {
    private String username;
    private String nick;
    private String avatar;

    public User() {
    }

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    @Override
    public String toString() {
        // Falls back to username when nick is null or empty. For example, nick "" with username
        // "u1" gives "u1". When both are missing, String.valueOf yields the text "null".
        return nick == null || nick.isEmpty() ? String.valueOf(username) : nick;
    }
}
