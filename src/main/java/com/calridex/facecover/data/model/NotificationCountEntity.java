/*
 * Gson fills the single int from the JSON key notification_count. If the key is absent, the value
 * stays at its default of 0.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class NotificationCountEntity {

    @SerializedName("notification_count")
    private int notificationCount;

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }
}
