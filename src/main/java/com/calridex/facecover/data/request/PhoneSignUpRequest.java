/*
 * Immutable carrier of a phone sign-up's phone number, password and verification code, written to
 * JSON by Gson under the key in each annotation.
 */
package com.calridex.facecover.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * Phone credentials for sign-up; LoginInfoActivity encrypts their JSON into
 * SignUpPhoneRequest.user.
 */
public class PhoneSignUpRequest {

    @SerializedName("phone")
    private final String phone;

    @SerializedName("password")
    private final String password;

    @SerializedName("verifyCode")
    private final String verifyCode;

    /**
     * Stores the arguments as given, with no check for null or empty values; the class has no
     * getters, so Gson reads the final fields directly.
     */
    public PhoneSignUpRequest(String phone, String password, String verifyCode) {
        this.phone = phone;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
