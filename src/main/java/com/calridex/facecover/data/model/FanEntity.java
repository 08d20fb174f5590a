package com.calridex.facecover.data.model;

import com.calridex.facecover.data.response.NextResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Page of message/notifications: a NextResponse whose fans entry, when present, sums up new fans
 * and is shown as the header row.
 */
public class FanEntity<T> extends NextResponse<T> {

    @SerializedName("fans")
    private NotificationEntity fans;

    public NotificationEntity getFans() {
        return fans;
    }
}
