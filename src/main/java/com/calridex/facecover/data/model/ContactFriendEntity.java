/*
 * Gson fills the fields from the keys named in @SerializedName. Only the relation status has a
 * setter, so it can be changed locally while the other fields stay as parsed.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A registered user found by user/isPhones for one of the address-book numbers.
 */
public class ContactFriendEntity {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_nick")
    private String userNick;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("user_phone")
    private String userPhone;

    /**
     * An int code from the server; a missing key leaves it 0.
     */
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

    public String getUserPhone() {
        return userPhone;
    }

    public int getUserRelationStatus() {
        return userRelationStatus;
    }

    /**
     * Changes only this object; nothing here sends the new value to the server.
     */
    public void setUserRelationStatus(int userRelationStatus) {
        this.userRelationStatus = userRelationStatus;
    }
}
