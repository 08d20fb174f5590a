package com.calridex.facecover.data.request;

import com.google.gson.annotations.SerializedName;

/**
 * SNS credentials (platform type "wx", "qq" or "wb", and the platform open id), sent as encrypted
 * JSON in the user field of sign-in and sign-up.
 */
public class SnsRequest {

    @SerializedName("type")
    private final String type;

    @SerializedName("openId")
    private final String openId;

    public SnsRequest(String type, String openId) {
        this.type = type;
        this.openId = openId;
    }
}
