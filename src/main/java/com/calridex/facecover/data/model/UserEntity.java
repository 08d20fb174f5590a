/*
 * Carries one user's profile, balance and counters, tags, pack IDs, relation status and newest
 * material, filled by Gson from the snake_case JSON keys named in each @SerializedName. The same
 * object can be handed between Android components as a Parcelable. writeToParcel flattens every
 * field into a Parcel, and the protected Parcel constructor, reached through CREATOR, reads them
 * back in the identical order. The two nested objects travel as Parcelables of their own and the
 * two string lists travel as string lists, so a copy comes back with equal values rather than the
 * same references.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户实体
 */
public class UserEntity implements Parcelable {

    /** 用户ID */
    @SerializedName("user_id")
    private String userId;

    /** 用户昵称 */
    @SerializedName("user_nick")
    private String userNick;

    /** 用户头像 */
    @SerializedName("user_avatar")
    private String userAvatar;

    /** 用户描述 */
    @SerializedName("user_description")
    private String userDescription;

    /** 用户特殊标志 */
    @SerializedName("user_flag")
    private UserFlagEntity userFlag;

    /** 用户环信密码 */
    @SerializedName("user_password_hx")
    private String userPasswordHx;

    /** 用户绑定手机号码 */
    @SerializedName("user_phone")
    private String userPhone;

    /** 用户性别 */
    @SerializedName("user_gender")
    private int userGender;

    /** 用户个人资料 – 省份 */
    @SerializedName("user_province")
    private String userProvince;

    /** 用户个人资料 – 城市 */
    @SerializedName("user_city")
    private String userCity;

    /** 用户个人资料 – 生日 */
    @SerializedName("user_birthday")
    private String userBirthday;

    /** 用户个人资料 – 学校 */
    @SerializedName("user_school")
    private String userSchool;

    /** 用户个人资料 - 职业 */
    @SerializedName("user_job")
    private String userJob;

    /** 用户余额 */
    @SerializedName("user_coin")
    private int userCoin;

    /** 用户被揭开的次数 */
    @SerializedName("user_uncover_count")
    private int userUncoverCount;

    /** 用户所有素材 - 数量 */
    @SerializedName("user_status_count")
    private int userStatusCount;

    /** 用户偶像数 */
    @SerializedName("user_idol_count")
    private int userIdolCount;

    /** 用户粉丝数 */
    @SerializedName("user_fan_count")
    private int userFanCount;

    /** 用户 Token */
    @SerializedName("user_access_token")
    private String userAccessToken;

    /** 用户标签 */
    @SerializedName("user_tags")
    private List<String> userTags;

    /** 用户的包ID列表 */
    @SerializedName("user_pack_ids")
    private List<String> userPackIds;

    /** 用户关注关系状态 */
    @SerializedName("user_relation_status")
    private int userRelationStatus;

    /** 用户最新的素材 */
    @SerializedName("user_newest_video")
    private UserNewestVideoEntity userNewestVideo;

    /** 用户邮箱 */
    @SerializedName("user_mail")
    private String userMail;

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

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public UserFlagEntity getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(UserFlagEntity userFlag) {
        this.userFlag = userFlag;
    }

    public String getUserPasswordHx() {
        return userPasswordHx;
    }

    public void setUserPasswordHx(String userPasswordHx) {
        this.userPasswordHx = userPasswordHx;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public String getUserProvince() {
        return userProvince;
    }

    public void setUserProvince(String userProvince) {
        this.userProvince = userProvince;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserSchool() {
        return userSchool;
    }

    public void setUserSchool(String userSchool) {
        this.userSchool = userSchool;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public int getUserCoin() {
        return userCoin;
    }

    public void setUserCoin(int userCoin) {
        this.userCoin = userCoin;
    }

    public int getUserUncoverCount() {
        return userUncoverCount;
    }

    public void setUserUncoverCount(int userUncoverCount) {
        this.userUncoverCount = userUncoverCount;
    }

    public int getUserStatusCount() {
        return userStatusCount;
    }

    public void setUserStatusCount(int userStatusCount) {
        this.userStatusCount = userStatusCount;
    }

    public int getUserIdolCount() {
        return userIdolCount;
    }

    public void setUserIdolCount(int userIdolCount) {
        this.userIdolCount = userIdolCount;
    }

    public int getUserFanCount() {
        return userFanCount;
    }

    public void setUserFanCount(int userFanCount) {
        this.userFanCount = userFanCount;
    }

    public String getUserAccessToken() {
        return userAccessToken;
    }

    public void setUserAccessToken(String userAccessToken) {
        this.userAccessToken = userAccessToken;
    }

    /**
     * Hands out the stored list itself, so adding to or removing from the result changes this
     * entity. It is null if the JSON had no user_tags key and no setter was called.
     */
    public List<String> getUserTags() {
        return userTags;
    }

    public void setUserTags(List<String> userTags) {
        this.userTags = userTags;
    }

    /**
     * As with getUserTags, the stored list is returned directly and may be null.
     */
    public List<String> getUserPackIds() {
        return userPackIds;
    }

    public void setUserPackIds(List<String> userPackIds) {
        this.userPackIds = userPackIds;
    }

    public int getUserRelationStatus() {
        return userRelationStatus;
    }

    public void setUserRelationStatus(int userRelationStatus) {
        this.userRelationStatus = userRelationStatus;
    }

    public UserNewestVideoEntity getUserNewestVideo() {
        return userNewestVideo;
    }

    public void setUserNewestVideo(UserNewestVideoEntity userNewestVideo) {
        this.userNewestVideo = userNewestVideo;
    }

    public String getUserMail() {
        return userMail;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    /**
     * Leaves every int at 0 and every reference null; Gson parsing and the setters fill the fields
     * afterwards, so a missing JSON key shows up as 0 or null.
     */
    public UserEntity() {
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors; the fields written below are
        // only strings, ints, string lists and two nested Parcelables.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes here is the wire format: the Parcel constructor must read the
        // same types in the same positions, 24 values in all. A new field needs a write and a read
        // at matching places. For example, a new writeString between userPhone and userGender
        // without a matching readString would make the reader take that string where userGender's
        // int should be, and every later field would shift.
        dest.writeString(this.userId);
        dest.writeString(this.userNick);
        dest.writeString(this.userAvatar);
        dest.writeString(this.userDescription);
        // writeParcelable records the class name before the fields. A null userFlag is written as
        // a null marker, so the reader gets null back instead of an empty flag object.
        dest.writeParcelable(this.userFlag, flags);
        dest.writeString(this.userPasswordHx);
        dest.writeString(this.userPhone);
        dest.writeInt(this.userGender);
        dest.writeString(this.userProvince);
        dest.writeString(this.userCity);
        dest.writeString(this.userBirthday);
        dest.writeString(this.userSchool);
        dest.writeString(this.userJob);
        dest.writeInt(this.userCoin);
        dest.writeInt(this.userUncoverCount);
        dest.writeInt(this.userStatusCount);
        dest.writeInt(this.userIdolCount);
        dest.writeInt(this.userFanCount);
        dest.writeString(this.userAccessToken);
        // writeStringList writes -1 for a null list, which createStringArrayList turns back into
        // null. An empty list returns as an empty ArrayList, and any other List type comes back as
        // ArrayList.
        dest.writeStringList(this.userTags);
        dest.writeStringList(this.userPackIds);
        dest.writeInt(this.userRelationStatus);
        dest.writeParcelable(this.userNewestVideo, flags);
        dest.writeString(this.userMail);
    }

    /**
     * CREATOR calls this to rebuild an entity. Each read consumes the next value the writer
     * produced, so its order is tied to writeToParcel.
     */
    protected UserEntity(Parcel in) {
        this.userId = in.readString();
        this.userNick = in.readString();
        this.userAvatar = in.readString();
        this.userDescription = in.readString();
        // The class loader lets readParcelable find UserFlagEntity from the class name stored in
        // the Parcel and use its CREATOR; the same applies to userNewestVideo below.
        this.userFlag = in.readParcelable(UserFlagEntity.class.getClassLoader());
        this.userPasswordHx = in.readString();
        this.userPhone = in.readString();
        this.userGender = in.readInt();
        this.userProvince = in.readString();
        this.userCity = in.readString();
        this.userBirthday = in.readString();
        this.userSchool = in.readString();
        this.userJob = in.readString();
        this.userCoin = in.readInt();
        this.userUncoverCount = in.readInt();
        this.userStatusCount = in.readInt();
        this.userIdolCount = in.readInt();
        this.userFanCount = in.readInt();
        this.userAccessToken = in.readString();
        this.userTags = in.createStringArrayList();
        this.userPackIds = in.createStringArrayList();
        this.userRelationStatus = in.readInt();
        this.userNewestVideo = in.readParcelable(UserNewestVideoEntity.class.getClassLoader());
        this.userMail = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild UserEntity objects,
     * including when they sit inside arrays or lists in a Parcel.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, and the Parcel code fills the
            // slots.
            return new UserEntity[size];
        }
    };
}
