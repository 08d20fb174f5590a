/*
 * Holds two int flags of a user and travels inside UserEntity in two ways. Gson matches the JSON
 * keys admin and recommend to the field names, since no @SerializedName is given. In a Parcel, the
 * two ints are written and read in the order admin, recommend. Two instances are equal when both
 * ints match.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户标记实体
 */
public class UserFlagEntity implements Parcelable {

    /** 管理员标记 */
    private int admin;

    /** 推荐标记 */
    private int recommend;

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    @Override
    public String toString() {
        return "UserFlagEntity [admin=" + admin + ", recommend=" + recommend + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order admin then recommend must match the Parcel constructor.
        dest.writeInt(this.admin);
        dest.writeInt(this.recommend);
    }

    public UserFlagEntity() {
    }

    protected UserFlagEntity(Parcel in) {
        this.admin = in.readInt();
        this.recommend = in.readInt();
    }

    public static final Creator<UserFlagEntity> CREATOR = new Creator<UserFlagEntity>() {
        @Override
        public UserFlagEntity createFromParcel(Parcel source) {
            return new UserFlagEntity(source);
        }

        @Override
        public UserFlagEntity[] newArray(int size) {
            return new UserFlagEntity[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserFlagEntity flag = (UserFlagEntity) o;

        if (admin != flag.admin) return false;
        if (recommend != flag.recommend) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the 31-based mix: admin=1, recommend=0 gives 31, and admin=0, recommend=31 also
        // gives 31, which equals() then tells apart.
        int result = admin;
        result = 31 * result + recommend;
        return result;
    }
}
