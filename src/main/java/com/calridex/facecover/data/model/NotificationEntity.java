package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of message/notifications: who triggered it, its text and image, its read and deleted
 * flags, and where a tap leads.
 */
public class NotificationEntity {

    /**
     * Jump target of a notification, a JumpEntity. HomeActivity also parses it
     * on its own from the JSON of a push notification.
     */
    public static class NotificationJumpEntity extends JumpEntity {
    }

    @SerializedName("notification_id")
    private String notificationId;

    @SerializedName("notification_user_nick")
    private String notificationUserNick;

    @SerializedName("notification_user_avatar")
    private String notificationUserAvatar;

    @SerializedName("notification_text")
    private String notificationText;

    @SerializedName("notification_image")
    private String notificationImage;

    @SerializedName("notification_is_read")
    private boolean notificationIsRead;

    @SerializedName("notification_is_delete")
    private boolean notificationIsDelete;

    @SerializedName("notification_jump")
    private NotificationJumpEntity notificationJump;

    public String getNotificationId() {
        return notificationId;
    }

    public String getNotificationUserNick() {
        return notificationUserNick;
    }

    public String getNotificationUserAvatar() {
        return notificationUserAvatar;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getNotificationImage() {
        return notificationImage;
    }

    public boolean isNotificationIsRead() {
        return notificationIsRead;
    }

    public void setNotificationIsRead(boolean notificationIsRead) {
        this.notificationIsRead = notificationIsRead;
    }

    public boolean isNotificationIsDelete() {
        return notificationIsDelete;
    }

    public NotificationJumpEntity getNotificationJump() {
        return notificationJump;
    }
}
