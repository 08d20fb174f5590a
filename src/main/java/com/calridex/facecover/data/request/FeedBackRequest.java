/*
 * A request body that Gson serializes using the keys named in @SerializedName; callers fill it
 * through setters before sending. Fields left unset stay null, and Gson omits null fields unless
 * serializeNulls is enabled.
 */
package com.calridex.facecover.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of other/feedback: the user's text and phone plus the device and app versions.
 */
public class FeedBackRequest {

    @SerializedName("content")
    private String content;

    @SerializedName("phone")
    private String phone;

    /**
     * These keys are camelCase, unlike the snake_case keys of the response models, and they go to
     * the server exactly as written.
     */
    @SerializedName("phoneType")
    private String phoneType;

    @SerializedName("platform")
    private String platform;

    @SerializedName("platformVersion")
    private String platformVersion;

    @SerializedName("appVersion")
    private String appVersion;

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
