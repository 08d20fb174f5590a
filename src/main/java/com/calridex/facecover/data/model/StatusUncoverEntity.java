/*
 * Gson fills each field from its @SerializedName key. Apart from the relation status, which has a
 * setter for local updates, the values stay as parsed.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One uncover request on a status, from status/uncovers: who asked, how many times, and the
 * current user's relation to them.
 */
public class StatusUncoverEntity {

    @SerializedName("uncover_user_id")
    private String uncoverUserId;

    @SerializedName("uncover_user_nick")
    private String uncoverUserNick;

    @SerializedName("uncover_user_avatar")
    private String uncoverUserAvatar;

    /**
     * Null when the JSON has no uncover_user_flag.
     */
    @SerializedName("uncover_user_flag")
    private UserFlagEntity uncoverUserFlag;

    /**
     * A missing key leaves the count 0.
     */
    @SerializedName("uncover_count")
    private int uncoverCount;

    @SerializedName("user_relation_status")
    private int userRelationStatus;

    public String getUncoverUserId() {
        return uncoverUserId;
    }

    public String getUncoverUserNick() {
        return uncoverUserNick;
    }

    public String getUncoverUserAvatar() {
        return uncoverUserAvatar;
    }

    public UserFlagEntity getUncoverUserFlag() {
        return uncoverUserFlag;
    }

    public int getUncoverCount() {
        return uncoverCount;
    }

    public int getUserRelationStatus() {
        return userRelationStatus;
    }

    /**
     * Changes only this object; anything that must reach the server has to be sent separately.
     */
    public void setUserRelationStatus(int userRelationStatus) {
        this.userRelationStatus = userRelationStatus;
    }
}
