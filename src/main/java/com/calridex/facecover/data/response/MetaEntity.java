package com.calridex.facecover.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * The server's status of a call: an error code such as "NoCoinError" (ErrorCodes) and its text.
 * A call that failed without an answer from the server has the empty code.
 */
public class MetaEntity {

    @SerializedName("code")
    private String code = "";

    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
