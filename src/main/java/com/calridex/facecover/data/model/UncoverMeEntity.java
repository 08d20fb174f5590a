/*
 * Holds one pending uncover request as decoded by Gson, where each field is filled from the JSON
 * key named in its SerializedName annotation rather than from the Java field name. Renaming a Java
 * field therefore leaves decoding unchanged, while changing an annotation string changes which key
 * is read. A key missing from the JSON leaves its field at the Java default (0 or null). The
 * getters and setters only read and write the fields, with no checks.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class UncoverMeEntity {

    /**
     * Kept as a raw int; no code here gives meaning to its values.
     */
    @SerializedName("relation_status")
    private int relationStatus;
    @SerializedName("status_data_type")
    private int statusDataType;
    @SerializedName("status_id")
    private String statusId;
    @SerializedName("status_image")
    private String statusImage;
    /**
     * A long so that large numeric timestamps fit; the unit is not set by this class.
     */
    @SerializedName("uncover_create_at")
    private long uncoverCreateAt;
    /**
     * Identifier that HandleRequestFragment sends to the server when the card for this request is
     * swiped left or right.
     */
    @SerializedName("uncover_id")
    private String uncoverId;
    @SerializedName("user_avatar")
    private String userAvatar;
    @SerializedName("user_gender")
    private int userGender;
    /**
     * HandleRequestFragment uses this id to open the requester's personal page when the card is
     * tapped.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_nick")
    private String userNick;

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public int getStatusDataType() {
        return statusDataType;
    }

    public void setStatusDataType(int statusDataType) {
        this.statusDataType = statusDataType;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusImage() {
        return statusImage;
    }

    public void setStatusImage(String statusImage) {
        this.statusImage = statusImage;
    }

    public long getUncoverCreateAt() {
        return uncoverCreateAt;
    }

    public void setUncoverCreateAt(long uncoverCreateAt) {
        this.uncoverCreateAt = uncoverCreateAt;
    }

    public String getUncoverId() {
        return uncoverId;
    }

    public void setUncoverId(String uncoverId) {
        this.uncoverId = uncoverId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
