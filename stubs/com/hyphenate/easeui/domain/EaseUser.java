// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.domain;

/** A chat user as shown by the UI: name, nick and avatar. */
public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** The nick, or the user name while no nick is set. */
    public String getNick() {
        return nick == null ? username : nick;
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
}
