/*
 * Gson model of one material video in a listing, bound to status_* JSON keys: its ID, a user
 * avatar, thumbnail address, uncover count and deletion time. It is a plain holder with no
 * Parcelable support and no logic beyond getters and setters.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 素材视频实体
 */
public class VideoEntity {

    /** 素材ID */
    @SerializedName("status_id")
    private String statusId;

    /** 用户头像 */
    @SerializedName("status_user_avatar")
    private String statusUserAvatar;

    /** 素材视频缩略图地址 */
    @SerializedName("status_thumbnail")
    private String statusThumbnail;

    /** 素材视频被揭开的次数 */
    @SerializedName("status_uncover_count")
    private int statusUncoverCount;

    /** 素材视频删除时间 */
    @SerializedName("status_delete_at")
    private long statusDeleteAt;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusUserAvatar() {
        return statusUserAvatar;
    }

    public void setStatusUserAvatar(String statusUserAvatar) {
        this.statusUserAvatar = statusUserAvatar;
    }

    public String getStatusThumbnail() {
        return statusThumbnail;
    }

    public void setStatusThumbnail(String statusThumbnail) {
        this.statusThumbnail = statusThumbnail;
    }

    /**
     * An int count that reads 0 when the JSON omits it.
     */
    public int getStatusUncoverCount() {
        return statusUncoverCount;
    }

    public void setStatusUncoverCount(int statusUncoverCount) {
        this.statusUncoverCount = statusUncoverCount;
    }

    /**
     * Kept as a long and 0 when status_delete_at is absent; this class does not convert it.
     */
    public long getStatusDeleteAt() {
        return statusDeleteAt;
    }

    public void setStatusDeleteAt(long statusDeleteAt) {
        this.statusDeleteAt = statusDeleteAt;
    }
}
