/*
 * Mutable request body that callers fill through setters and Gson writes to JSON under the
 * annotated keys. It also moves between Android components as a Parcelable. writeToParcel writes
 * the six fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR is the entry point the platform calls to rebuild an instance or an array.
 */
package com.calridex.facecover.data.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the phone sign-up: user is the encrypted PhoneSignUpRequest JSON; the profile fields
 * travel in clear. Parcelable so LoginInfoActivity can pass it on to LoginCityActivity.
 */
public class SignUpPhoneRequest implements Parcelable {

    @SerializedName("user")
    private String user;

    @SerializedName("nick")
    private String nick;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("gender")
    private int gender;

    @SerializedName("province")
    private int province;

    @SerializedName("city")
    private int city;

    /**
     * Leaves the strings null and gender, province and city at 0 until their setters run, so an
     * unset int is sent as 0.
     */
    public SignUpPhoneRequest() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: user, nick, avatar, then gender, province,
     * city. A Parcel carries no field names, so swapping two reads of the same type would silently
     * exchange their values. The constructor is protected so that SignUpSnsRequest can reuse it
     * through super(in).
     */
    protected SignUpPhoneRequest(Parcel in) {
        this.user = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.gender = in.readInt();
        this.province = in.readInt();
        this.city = in.readInt();
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setCity(int city) {
        this.city = city;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeInt(this.gender);
        dest.writeInt(this.province);
        dest.writeInt(this.city);
    }

    public static final Creator<SignUpPhoneRequest> CREATOR = new Creator<SignUpPhoneRequest>() {
        @Override
        public SignUpPhoneRequest createFromParcel(Parcel source) {
            return new SignUpPhoneRequest(source);
        }

        @Override
        public SignUpPhoneRequest[] newArray(int size) {
            return new SignUpPhoneRequest[size];
        }
    };
}
