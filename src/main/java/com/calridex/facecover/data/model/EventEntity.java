package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One banner of square/events: its image and where a tap leads.
 */
public class EventEntity {

    /**
     * Jump target of a banner, a JumpEntity; jumpType picks the screen.
     */
    public static class EventJumpEntity extends JumpEntity {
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
