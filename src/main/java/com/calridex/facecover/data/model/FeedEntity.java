/*
 * Models one feed item as Gson parses it. The item holds the status itself (ids, media strings,
 * type codes, text, price, creation time and counts), the user fields, flags about the item, and
 * nested lists of faces and tags. Gson writes the private fields straight from the snake_case keys
 * named in the annotations. A field can therefore be renamed freely, but changing an annotation's
 * key breaks the mapping. Any key that is absent leaves its field at the Java default of 0, false
 * or null. The getters and setters only read or replace fields; nothing is derived or validated.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedEntity {
    /**
     * statusDataType, faceType, relationStatus and uncoverStatus are raw integer codes passed
     * through as received; this class gives no meaning to their values.
     */
    @SerializedName(value = "status_data_type")
    private int statusDataType;
    @SerializedName(value = "face_type")
    private int faceType;
    @SerializedName(value = "status_id")
    private String statusId;
    /**
     * statusPresent, statusOrigin and statusThumbnail are three independent strings from the JSON;
     * none is computed from another.
     */
    @SerializedName(value = "status_present")
    private String statusPresent;
    @SerializedName(value = "status_origin")
    private String statusOrigin;
    @SerializedName(value = "status_thumbnail")
    private String statusThumbnail;
    /**
     * Kept as the long sent in the JSON; nothing here converts it or checks its range.
     */
    @SerializedName(value = "status_create_at")
    private long statusCreateAt;
    @SerializedName(value = "relation_status")
    private int relationStatus;
    @SerializedName(value = "status_price")
    private int statusPrice;
    @SerializedName(value = "status_text")
    private String statusText;
    /**
     * commentCount is a String, unlike the int counts around it, so callers must parse it before
     * doing any arithmetic.
     */
    @SerializedName(value = "comment_count")
    private String commentCount;
    @SerializedName(value = "uncover_pass_count")
    private int uncoverPassCount;

    /**
     * The user_* keys sit in the same flat JSON object as the status keys, not in a nested object.
     */
    @SerializedName(value = "user_id")
    private String userId;
    @SerializedName(value = "user_nick")
    private String userNick;
    @SerializedName(value = "user_avatar")
    private String userAvatar;
    @SerializedName(value = "user_gender")
    private int userGender;
    /**
     * userFlag is a nested object that the same Gson pass parses with UserFlagEntity's own
     * mapping. It is null when the key is missing.
     */
    @SerializedName(value = "user_flag")
    private UserFlagEntity userFlag;
    @SerializedName(value = "uncover_status")
    private int uncoverStatus;
    /**
     * The boolean getters use the getIsX form instead of isX. Gson reads fields, not accessors, so
     * these names have no effect on parsing.
     */
    @SerializedName(value = "is_author")
    private boolean isAuthor;
    @SerializedName(value = "is_report")
    private boolean isReport;

    @SerializedName("is_buy")
    private boolean isBuy;
    @SerializedName("is_recommend")
    private boolean isRecommend;
    /**
     * faces and tags are null, not empty, when the JSON omits them. The setters store the list
     * they are given by reference, so later changes to that list show through the getters.
     */
    @SerializedName(value = "faces")
    private List<StatusFaceEntity> faces;
    @SerializedName(value = "tags")
    private List<String> tags;


    public boolean getIsAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    public boolean getIsReport() {
        return isReport;
    }

    public void setIsReport(boolean isReport) {
        this.isReport = isReport;
    }

    public boolean getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getUncoverStatus() {
        return uncoverStatus;
    }

    public void setUncoverStatus(int uncoverStatus) {
        this.uncoverStatus = uncoverStatus;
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

    public UserFlagEntity getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(UserFlagEntity userFlag) {
        this.userFlag = userFlag;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusPresent() {
        return statusPresent;
    }

    public void setStatusPresent(String statusPresent) {
        this.statusPresent = statusPresent;
    }

    public String getStatusOrigin() {
        return statusOrigin;
    }

    public void setStatusOrigin(String statusOrigin) {
        this.statusOrigin = statusOrigin;
    }

    public String getStatusThumbnail() {
        return statusThumbnail;
    }

    public void setStatusThumbnail(String statusThumbnail) {
        this.statusThumbnail = statusThumbnail;
    }

    public long getStatusCreateAt() {
        return statusCreateAt;
    }

    public void setStatusCreateAt(long statusCreateAt) {
        this.statusCreateAt = statusCreateAt;
    }

    public int getStatusDataType() {
        return statusDataType;
    }

    public void setStatusDataType(int statusDataType) {
        this.statusDataType = statusDataType;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public int getStatusPrice() {
        return statusPrice;
    }

    public void setStatusPrice(int statusPrice) {
        this.statusPrice = statusPrice;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public int getUncoverPassCount() {
        return uncoverPassCount;
    }

    public void setUncoverPassCount(int uncoverPassCount) {
        this.uncoverPassCount = uncoverPassCount;
    }

    public List<StatusFaceEntity> getFaces() {
        return faces;
    }

    public void setFaces(List<StatusFaceEntity> faces) {
        this.faces = faces;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
