/*
 * Six push-notification switches, each mapped to a JSON key of the same name. Every field is a
 * primitive boolean, so a key missing from the response reads as false. Setters only store the
 * value, so sending changes back to a server is up to the caller.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class PushSetEntity {

    /** 点赞 */
    @SerializedName("agree")
    private boolean agree;

    /** 评论 */
    @SerializedName("comment")
    private boolean comment;

    /** 系统通知 */
    @SerializedName("system")
    private boolean system;

    /** 粉丝 */
    @SerializedName("fan")
    private boolean fan;

    /** at */
    @SerializedName("at")
    private boolean at;

    /** 通知揭面 */
    @SerializedName("uncover")
    private boolean uncover;

    /**
     * Getters use the is- prefix and setters the set- prefix on the bare field name, which fits
     * bean-style access to all six switches.
     */
    public boolean isUncover() {
        return uncover;
    }

    public void setUncover(boolean uncover) {
        this.uncover = uncover;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment =  comment;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isFan() {
        return fan;
    }

    public void setFan(boolean fan) {
        this.fan = fan;
    }

    public boolean isAt() {
        return at;
    }

    public void setAt(boolean at) {
        this.at = at;
    }
}
