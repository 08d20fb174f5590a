package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A randomly recommended user from users/recommend/random.
 */
public class RamRecUserEntity {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_nick")
    private String userNick;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("user_description")
    private String userDescription;

    @SerializedName("user_gender")
    private int userGender;

    @SerializedName("user_birthday")
    private String userBirthday;

    @SerializedName("user_uncover_user_count")
    private int userUncoverUserCount;

    @SerializedName("user_relation_status")
    private int userRelationStatus;

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public int getUserGender() {
        return userGender;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public int getUserUncoverUserCount() {
        return userUncoverUserCount;
    }

    public int getUserRelationStatus() {
        return userRelationStatus;
    }
}
