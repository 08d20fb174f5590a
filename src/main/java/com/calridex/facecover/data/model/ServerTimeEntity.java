package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of other/serverTime: the server clock in epoch milliseconds.
 */
public class ServerTimeEntity {

    @SerializedName("server_time")
    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
