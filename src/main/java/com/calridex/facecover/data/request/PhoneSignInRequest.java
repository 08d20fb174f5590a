package com.calridex.facecover.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * Phone credentials for user/signIn; DataManager sends them as encrypted JSON in the user field.
 */
public class PhoneSignInRequest {

    @SerializedName("phone")
    private final String phone;

    @SerializedName("password")
    private final String password;

    public PhoneSignInRequest(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
