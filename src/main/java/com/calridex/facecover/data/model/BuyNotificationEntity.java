/*
 * Gson fills each field from the JSON key in its @SerializedName. The class has only getters, so
 * an entry stays as the server sent it.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of message/buys: someone bought a status of the user. buyJump says where a tap leads.
 */
public class BuyNotificationEntity {

    @SerializedName("buy_user_nick")
    private String buyUserNick;

    @SerializedName("buy_user_avatar")
    private String buyUserAvatar;

    @SerializedName("buy_text")
    private String buyText;

    @SerializedName("buy_image")
    private String buyImage;

    /**
     * A missing buy_is_read key leaves this false, so the entry is treated as unread.
     */
    @SerializedName("buy_is_read")
    private boolean buyIsRead;

    /**
     * Null when the JSON has no buy_jump, so check it before reading the jump target.
     */
    @SerializedName("buy_jump")
    private JumpEntity buyJump;

    public String getBuyUserNick() {
        return buyUserNick;
    }

    public String getBuyUserAvatar() {
        return buyUserAvatar;
    }

    public String getBuyText() {
        return buyText;
    }

    public String getBuyImage() {
        return buyImage;
    }

    public boolean getBuyIsRead() {
        return buyIsRead;
    }

    public JumpEntity getBuyJump() {
        return buyJump;
    }
}
