/*
 * Gson reads the JSON key pack_count into one int, which stays 0 if the key is absent.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class PackCountEntity {

    @SerializedName("pack_count")
    private int packCount;

    public void setPackCount(int packCount) {
        this.packCount = packCount;
    }

    public int getPackCount() {
        return packCount;
    }
}
