package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of calls that only report whether they succeeded.
 */
public class SuccessEntity {

    @SerializedName("is_success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
