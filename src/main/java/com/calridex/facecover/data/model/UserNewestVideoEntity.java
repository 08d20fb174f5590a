/*
 * Describes a user's most recent material by its ID, thumbnail address and deletion time, read
 * from JSON by Gson through the status_* keys. It is nested inside UserEntity and flattened into
 * that entity's Parcel as two strings followed by one long. The Parcel constructor reads them back
 * in the same order.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户最近的素材视频
 */
public class UserNewestVideoEntity implements Parcelable {

    /** 素材ID */
    @SerializedName("status_id")
    private String statusId;

    /** 素材视频缩略图地址 */
    @SerializedName("status_thumbnail")
    private String statusThumbnail;

    /** 素材视频删除时间 */
    @SerializedName("status_delete_at")
    private long statusDeleteAt;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusThumbnail() {
        return statusThumbnail;
    }

    public void setStatusThumbnail(String statusThumbnail) {
        this.statusThumbnail = statusThumbnail;
    }

    /**
     * Stays 0 when the JSON has no status_delete_at key, since the value is a primitive long.
     */
    public long getStatusDeleteAt() {
        return statusDeleteAt;
    }

    public void setStatusDeleteAt(long statusDeleteAt) {
        this.statusDeleteAt = statusDeleteAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep string, string, long in this order; reading the long before the strings in the
        // constructor would misplace every value.
        dest.writeString(this.statusId);
        dest.writeString(this.statusThumbnail);
        dest.writeLong(this.statusDeleteAt);
    }

    public UserNewestVideoEntity() {
    }

    protected UserNewestVideoEntity(Parcel in) {
        this.statusId = in.readString();
        this.statusThumbnail = in.readString();
        this.statusDeleteAt = in.readLong();
    }

    public static final Creator<UserNewestVideoEntity> CREATOR = new Creator<UserNewestVideoEntity>() {
        @Override
        public UserNewestVideoEntity createFromParcel(Parcel source) {
            return new UserNewestVideoEntity(source);
        }

        @Override
        public UserNewestVideoEntity[] newArray(int size) {
            return new UserNewestVideoEntity[size];
        }
    };
}
