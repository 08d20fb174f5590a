/*
 * Gson fills each field from the JSON key named in its @SerializedName. There are no setters, so
 * the values only come from parsing, and a key missing from the JSON leaves its field null.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Minimal user profile returned by users/info: id, nick and avatar.
 */
public class BaseUserEntity {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_nick")
    private String userNick;

    @SerializedName("user_avatar")
    private String userAvatar;

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
