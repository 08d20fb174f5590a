/*
 * Shared view of a logged-in user, where getType returns 1 for phone, 2 for third-party and 3 for
 * mail sessions.
 */
package com.calridex.facecover.data.session;

import com.calridex.facecover.data.model.UserEntity;

/**
 * APP登陆type分类：
 * 手机登陆：无任何第三方账号登陆，可用手机号登陆
 * 邮箱登陆：无任何第三方账号登陆，可用邮箱登陆
 * 第三方登陆： 任意一种第三方账号登陆，可用三方账号登陆
 */
public interface Session {

    String getUserId();

    String getNickName();

    int getType();

    UserEntity getUser();

}
