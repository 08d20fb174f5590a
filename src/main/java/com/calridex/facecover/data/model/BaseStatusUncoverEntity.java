/*
 * Holds a user id and avatar string that Gson reads from the JSON keys user_id and user_avatar;
 * the accessors only read or replace these two fields.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class BaseStatusUncoverEntity {

    /**
     * Gson leaves this null when the user_id key is absent, so callers must check it before use.
     */
    @SerializedName(value = "user_id")
    private String uncoverUserId;

    @SerializedName(value = "user_avatar")
    private String uncoverUserAvatar;

    public String getUncoverUserId() {
        return uncoverUserId;
    }

    public void setUncoverUserId(String uncoverUserId) {
        this.uncoverUserId = uncoverUserId;
    }

    public String getUncoverUserAvatar() {
        return uncoverUserAvatar;
    }

    public void setUncoverUserAvatar(String uncoverUserAvatar) {
        this.uncoverUserAvatar = uncoverUserAvatar;
    }
}
