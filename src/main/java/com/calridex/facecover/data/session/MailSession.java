/*
 * Session backed by a UserEntity that reports type 3 and also exposes the user's mail address.
 * Every getter reads from whatever entity the public user field holds at that moment.
 */
package com.calridex.facecover.data.session;

import com.calridex.facecover.data.model.UserEntity;

/**
 * 邮箱session
 */
public class MailSession implements Session {

    public UserEntity user;

    public MailSession(UserEntity user) {
        this.user = user;
    }

    @Override
    public String getUserId() {
        return user.getUserId();
    }

    @Override
    public String getNickName() {
        return user.getUserNick();
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public UserEntity getUser() {
        return user;
    }


    public String getMail() {
        return user.getUserMail();
    }
}
