/*
 * Session that reports type 2. Its user id and nick name come from the UserEntity, and it also
 * carries the open type and open id that SessionManager hands out for third-party logins.
 */
package com.calridex.facecover.data.session;

import com.calridex.facecover.data.model.UserEntity;

/**
 * 第三方session
 */
public class ThirdPartySession implements Session {

    /**
     * All three fields are set once in the constructor and have no setters.
     */
    private UserEntity user;
    private String openType;
    private String openId;

    /**
     * openType and openId are held apart from the user entity and returned as given.
     */
    public ThirdPartySession(UserEntity user, String openType, String openId) {
        this.user = user;
        this.openType = openType;
        this.openId = openId;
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
        return 2;
    }

    @Override
    public UserEntity getUser() {
        return user;
    }

    public String getOpenType() {
        return openType;
    }

    public String getOpenId() {
        return openId;
    }
}
