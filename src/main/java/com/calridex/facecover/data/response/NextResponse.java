package com.calridex.facecover.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a list: next is the cursor of the following page.
 */
public class NextResponse<T> extends Response<T> {

    @SerializedName("next")
    private String next;

    public String getNext() {
        return next;
    }
}
