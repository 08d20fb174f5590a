package com.calridex.facecover.data.model;

/**
 * One row of the notification list: type 0 is the fans header, type 1 a notification.
 */
public class NotificationItem {

    private final int type;

    private final NotificationEntity data;

    public NotificationItem(int type, NotificationEntity data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public NotificationEntity getData() {
        return data;
    }
}
