/*
 * Gson builds a user from the keys named in each @SerializedName, including a nested flag object
 * and a list of recent statuses. RamRecUserEntity extends this class without adding fields, so
 * both lists parse the same way. Apart from the relation status, every server field is read-only
 * after parsing.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A recommended user from users/recommend, with a few of the user's latest statuses.
 */
public class RecUserEntity {

    /**
     * One of the user's latest statuses; statusPresent is its image.
     */
    public static class UserStatusesEntity {

        /**
         * Null if the JSON entry has no status_present key.
         */
        @SerializedName("status_present")
        private String statusPresent;

        public String getStatusPresent() {
            return statusPresent;
        }
    }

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

    /**
     * An int count from the server; a missing key leaves it 0.
     */
    @SerializedName("user_uncover_user_count")
    private int userUncoverUserCount;

    @SerializedName("user_relation_status")
    private int userRelationStatus;

    @SerializedName("user_flag")
    private UserFlagEntity userFlag;

    /**
     * Null when the JSON has no user_statuses, so check it before iterating.
     */
    @SerializedName("user_statuses")
    private List<UserStatusesEntity> userStatuses;

    /**
     * Selection state of the row; not sent by the server.
     */
    private transient boolean checked;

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

    /**
     * Updates only the local copy, for example after the user acts on this row; the server is not
     * told from here.
     */
    public void setUserRelationStatus(int userRelationStatus) {
        this.userRelationStatus = userRelationStatus;
    }

    public UserFlagEntity getUserFlag() {
        return userFlag;
    }

    public List<UserStatusesEntity> getUserStatuses() {
        return userStatuses;
    }

    /**
     * Gson skips transient fields and no setter exists here, so a freshly parsed user returns
     * false.
     */
    public boolean isChecked() {
        return checked;
    }
}
