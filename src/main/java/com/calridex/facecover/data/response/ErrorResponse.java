package com.calridex.facecover.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a failed call.
 */
public class ErrorResponse {

    @SerializedName("meta")
    private MetaEntity meta;

    public MetaEntity getMeta() {
        return meta;
    }
}
