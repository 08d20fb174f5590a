/*
 * Session backed by a UserEntity that reports type 1 and also exposes the user's phone number.
 * Every getter reads from whatever entity the public user field holds at that moment.
 */
package com.calridex.facecover.data.session;

import com.calridex.facecover.data.model.UserEntity;

/**
 * 手机session
 */
public class PhoneSession implements Session {

    public UserEntity user;

    public PhoneSession(UserEntity user) {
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
        return 1;
    }

    @Override
    public UserEntity getUser() {
        return user;
    }


    public String getPhone() {
        return user.getUserPhone();
    }
}
