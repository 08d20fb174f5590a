/*
 * A user as listed in a relationship view. Gson fills the fields, and the Parcelable methods pass
 * the object between Android components. Six int constants, 1 through 6, name the relation kinds.
 * statusAfterFollow turns a current status into the status after following. writeToParcel and the
 * Parcel constructor handle all nine fields in one fixed order. equals and hashCode cover only six
 * fields (id, nick, avatar, description, relation status, flag) and ignore gender, birthday and
 * uncover count.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户关系实体类，如我的粉丝、关注等
 */

public class RelationUserEntity implements Parcelable {

    /**
     * 相互关注
     */
    public static final int RELATION_TYPE_EACH_FOLLOW = 1;

    /**
     * 我的偶像
     */
    public static final int RELATION_TYPE_IDOL = 2;

    /**
     * 我的粉丝
     */
    public static final int RELATION_TYPE_FANS = 3;

    /**
     * 无关系
     */
    public static final int RELATION_TYPE_NONE = 4;

    /**
     * 我自己
     */
    public static final int RELATION_TYPE_ME = 5;

    /**
     * 被我拉黑的人
     */
    public static final int RELATION_TYPE_BLACK_LIST = 6;

    /**
     * The relation status after I follow a user whose status was current: mutual if they
     * already followed me, else my idol.
     */
    public static int statusAfterFollow(int current) {
        // Only FANS yields mutual. Example: current 3 (FANS) returns 1 (EACH_FOLLOW). Current 4
        // (NONE) returns 2 (IDOL), as does every other input, including 1, 2, 5, 6 and unknown
        // values.
        return current == RELATION_TYPE_FANS ? RELATION_TYPE_EACH_FOLLOW : RELATION_TYPE_IDOL;
    }

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_nick")
    private String userNick;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("user_description")
    private String userDescription;

    /**
     * Compared by value in equals and hashCode, so updating it after a follow changes the object's
     * equality and hash.
     */
    @SerializedName("user_relation_status")
    private int userRelationStatus;

    @SerializedName("user_flag")
    private UserFlagEntity userFlag;

    @SerializedName("user_gender")
    private int userGender;

    @SerializedName("user_birthday")
    private String userBirthday;

    /**
     * Key user_uncover_user_count. It is written to and read from the parcel, but it is not part
     * of equals or hashCode.
     */
    @SerializedName("user_uncover_user_count")
    private int userUncoverUserCount;

    public int getUserGender() {
        return userGender;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public int getUserUncoverUserCount() {
        return userUncoverUserCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public void setUserRelationStatus(int userRelationStatus) {
        this.userRelationStatus = userRelationStatus;
    }

    public void setUserFlag(UserFlagEntity userFlag) {
        this.userFlag = userFlag;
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

    public String getUserDescription() {
        return userDescription;
    }

    public int getUserRelationStatus() {
        return userRelationStatus;
    }

    public UserFlagEntity getUserFlag() {
        return userFlag;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read by position. The nine writes here must match the nine reads in the
        // Parcel constructor in order and type, or every later field gets shifted or misread.
        // userFlag goes through writeParcelable, which also handles null.
        dest.writeString(this.userId);
        dest.writeString(this.userNick);
        dest.writeString(this.userAvatar);
        dest.writeString(this.userDescription);
        dest.writeInt(this.userRelationStatus);
        dest.writeParcelable(this.userFlag, flags);
        dest.writeInt(this.userGender);
        dest.writeString(this.userBirthday);
        dest.writeInt(this.userUncoverUserCount);
    }

    /**
     * A no-argument constructor, which Gson uses when it creates instances from JSON.
     */
    public RelationUserEntity() {
    }

    protected RelationUserEntity(Parcel in) {
        this.userId = in.readString();
        this.userNick = in.readString();
        this.userAvatar = in.readString();
        this.userDescription = in.readString();
        this.userRelationStatus = in.readInt();
        // The class loader lets the platform resolve the class name that writeParcelable recorded
        // for the flag object.
        this.userFlag = in.readParcelable(UserFlagEntity.class.getClassLoader());
        this.userGender = in.readInt();
        this.userBirthday = in.readString();
        this.userUncoverUserCount = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<RelationUserEntity> CREATOR = new Parcelable.Creator<RelationUserEntity>() {
        @Override
        public RelationUserEntity createFromParcel(Parcel source) {
            return new RelationUserEntity(source);
        }

        @Override
        public RelationUserEntity[] newArray(int size) {
            return new RelationUserEntity[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Requires an identical runtime class, then compares the six identity fields, where two
        // nulls count as equal. Two users that differ only in gender, birthday or uncover count
        // are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RelationUserEntity that = (RelationUserEntity) o;

        if (userRelationStatus != that.userRelationStatus) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (userNick != null ? !userNick.equals(that.userNick) : that.userNick != null)
            return false;
        if (userAvatar != null ? !userAvatar.equals(that.userAvatar) : that.userAvatar != null)
            return false;
        if (userDescription != null ? !userDescription.equals(that.userDescription) : that.userDescription != null)
            return false;
        return userFlag != null ? userFlag.equals(that.userFlag) : that.userFlag == null;

    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal objects hash alike. Example: null strings
        // and flag with status 2 gives 0 through the four strings, then 31×0+2 = 2, then 31×2+0 =
        // 62.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (userNick != null ? userNick.hashCode() : 0);
        result = 31 * result + (userAvatar != null ? userAvatar.hashCode() : 0);
        result = 31 * result + (userDescription != null ? userDescription.hashCode() : 0);
        result = 31 * result + userRelationStatus;
        result = 31 * result + (userFlag != null ? userFlag.hashCode() : 0);
        return result;
    }
}
