/*
 * Holds one notification as Gson parses it: an id, text, an image, a coin amount, a creation time,
 * a user avatar and an optional nested JumpEntity. The jump object is parsed in the same pass
 * through JumpEntity's own annotations.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class NotificationGroupEntity {
    @SerializedName(value = "notification_id")
    private String notificationId;
    @SerializedName(value = "notification_text")
    private String notificationText;
    @SerializedName(value = "notification_image")
    private String notificationImage;
    /**
     * This stays 0 when the key is absent, so a missing amount cannot be told apart from an
     * explicit 0.
     */
    @SerializedName(value = "notification_coin")
    private int notificationCoin;
    /**
     * Kept as the long sent in the JSON; nothing here converts it.
     */
    @SerializedName(value = "notification_create_at")
    private long notificationCreateAt;

    @SerializedName(value = "user_avatar")
    private String userAvatar;
    /**
     * jump is null when the key is missing or set to JSON null, so callers must check it before
     * reading its fields.
     */
    @SerializedName(value = "jump")
    private JumpEntity jump;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationImage() {
        return notificationImage;
    }

    public void setNotificationImage(String notificationImage) {
        this.notificationImage = notificationImage;
    }

    public int getNotificationCoin() {
        return notificationCoin;
    }

    public void setNotificationCoin(int notificationCoin) {
        this.notificationCoin = notificationCoin;
    }

    public long getNotificationCreateAt() {
        return notificationCreateAt;
    }

    public void setNotificationCreateAt(long notificationCreateAt) {
        this.notificationCreateAt = notificationCreateAt;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public JumpEntity getJump() {
        return jump;
    }

    public void setJump(JumpEntity jump) {
        this.jump = jump;
    }
}
