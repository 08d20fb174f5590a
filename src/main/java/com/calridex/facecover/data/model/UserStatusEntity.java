/*
 * Plain Gson model of one item in a user's material list, holding the ID, data type, thumbnail
 * address, face type and main color, each bound to a status_* JSON key. Unlike UserEntity it is
 * not Parcelable, so it only carries parsed values through getters and setters.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户素材信息（类似{@link VideoEntity}）
 */
public class UserStatusEntity {

    /** 素材ID */
    @SerializedName("status_id")
    private String statusId;

    /** 素材视频类型 */
    @SerializedName("status_data_type")
    private int statusDataType;

    /** 素材视频的缩略图地址 */
    @SerializedName("status_thumbnail")
    private String statusThumbnail;

    /** 人脸类型 */
    @SerializedName("status_face_type")
    private int statusFaceType;

    /** 素材视频的主色 */
    @SerializedName("status_main_color")
    private String statusMainColor;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    /**
     * The two int codes, data type here and face type below, read 0 when their key is absent; this
     * class gives the numbers no meaning.
     */
    public int getStatusDataType() {
        return statusDataType;
    }

    public void setStatusDataType(int statusDataType) {
        this.statusDataType = statusDataType;
    }

    public String getStatusThumbnail() {
        return statusThumbnail;
    }

    public void setStatusThumbnail(String statusThumbnail) {
        this.statusThumbnail = statusThumbnail;
    }

    public int getStatusFaceType() {
        return statusFaceType;
    }

    public void setStatusFaceType(int statusFaceType) {
        this.statusFaceType = statusFaceType;
    }

    public String getStatusMainColor() {
        return statusMainColor;
    }

    public void setStatusMainColor(String statusMainColor) {
        this.statusMainColor = statusMainColor;
    }
}
