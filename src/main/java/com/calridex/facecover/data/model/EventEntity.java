package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One banner of square/events: its image and where a tap leads.
 */
public class EventEntity {

    /**
     * Jump target of a banner, with the same keys as JumpEntity; jumpType picks the screen.
     */
    public static class EventJumpEntity {

        @SerializedName("jump_type")
        private int jumpType;

        @SerializedName("jump_id")
        private String jumpId;

        @SerializedName("jump_string")
        private String jumpString;

        @SerializedName("jump_url")
        private String jumpUrl;

        @SerializedName("jump_title")
        private String jumpTitle;

        @SerializedName("jump_is_bar")
        private boolean jumpIsBar;

        @SerializedName("jump_is_share")
        private boolean jumpIsShare;

        @SerializedName("jump_share_image")
        private String jumpShareImage;

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpId() {
            return jumpId;
        }

        public String getJumpString() {
            return jumpString;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getJumpTitle() {
            return jumpTitle;
        }

        public boolean isJumpIsBar() {
            return jumpIsBar;
        }

        public boolean isJumpIsShare() {
            return jumpIsShare;
        }

        public String getJumpShareImage() {
            return jumpShareImage;
        }
    }

    @SerializedName("event_image")
    private String eventImage;

    @SerializedName("event_jump")
    private EventJumpEntity eventJump;

    public String getEventImage() {
        return eventImage;
    }

    public EventJumpEntity getEventJump() {
        return eventJump;
    }
}
