package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * How many uncover requests to the user's statuses still wait for an answer.
 */
public class UncoverUnHandleCountEntity {

    @SerializedName("uncover_count")
    private int count;

    public int getCount() {
        return count;
    }
}
