/*
 * One row of a user ranking: id, nickname, avatar, a nested flag object, a relation status and an
 * uncover count, all read by Gson. The status uses the same JSON key as RelationUserEntity's
 * status field. The count key is user_uncover_count, not RelationUserEntity's
 * user_uncover_user_count.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class RankEntity {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_nick")
    private String userNick;

    @SerializedName("user_avatar")
    private String userAvatar;

    /**
     * Gson builds a UserFlagEntity from the nested JSON object. The field stays null if user_flag
     * is missing or null.
     */
    @SerializedName("user_flag")
    private UserFlagEntity userFlag;

    /**
     * A raw int from the JSON. It is not checked here against any set of allowed values.
     */
    @SerializedName("user_relation_status")
    private int userRelationStatus;

    @SerializedName("user_uncover_count")
    private int userUncoverCount;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserFlag(UserFlagEntity userFlag) {
        this.userFlag = userFlag;
    }

    public void setUserRelationStatus(int userRelationStatus) {
        this.userRelationStatus = userRelationStatus;
    }

    public int getUserUncoverCount() {
        return userUncoverCount;
    }

    public void setUserUncoverCount(int userUncoverCount) {
        this.userUncoverCount = userUncoverCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public UserFlagEntity getUserFlag() {
        return userFlag;
    }

    public int getUserRelationStatus() {
        return userRelationStatus;
    }
}
