package com.calridex.facecover.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a successful call: its status and its data.
 */
public class Response<T> {

    @SerializedName("meta")
    private MetaEntity meta;

    @SerializedName("data")
    private T data;

    public MetaEntity getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }
}
