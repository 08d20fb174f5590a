/*
 * Holds unread notification counts per category, read from the JSON keys comment, system, like,
 * agree, uncover, fan, at and coin. Each count is a plain int that stays 0 when its key is absent,
 * so callers can sum or compare the counts without null checks. Every field is a primitive, which
 * makes Java serialization of the object direct.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 通知数量
 */
public class NotificationCounts implements Serializable{

    /**
     * The annotation, not the field or accessor name, decides which JSON key fills each count.
     */
    @JsonProperty("comment")
    private int commentNotificationCount;
    @JsonProperty("system")
    private int systemNotificationCount;
    @JsonProperty("like")
    private int likeNotificationCount;
    @JsonProperty("agree")
    private int agreeNotificationCount;
    @JsonProperty("uncover")
    private int uncoverNotificationCount;
    @JsonProperty("fan")
    private int fanNotificationCount;
    @JsonProperty("at")
    private int atNotificationCount;
    /**
     * Read from JSON "coin". Unlike the other counts, its accessors are named getCoin and setCoin.
     */
    @JsonProperty("coin")
    private int coinNotificationCount;

    /**
     * Breaks the naming pattern of the other getters but returns coinNotificationCount.
     */
    public int getCoin() {
        return coinNotificationCount;
    }

    public void setCoin(int coin) {
        this.coinNotificationCount = coin;
    }

    public int getCommentNotificationCount() {
        return commentNotificationCount;
    }

    public void setCommentNotificationCount(int commentNotificationCount) {
        this.commentNotificationCount = commentNotificationCount;
    }

    public int getLikeNotificationCount() {
        return likeNotificationCount;
    }

    public void setLikeNotificationCount(int likeNotificationCount) {
        this.likeNotificationCount = likeNotificationCount;
    }

    public int getAgreeNotificationCount() {
        return agreeNotificationCount;
    }

    public void setAgreeNotificationCount(int agreeNotificationCount) {
        this.agreeNotificationCount = agreeNotificationCount;
    }

    public int getUncoverNotificationCount() {
        return uncoverNotificationCount;
    }

    public void setUncoverNotificationCount(int uncoverNotificationCount) {
        this.uncoverNotificationCount = uncoverNotificationCount;
    }

    public int getSystemNotificationCount() {
        return systemNotificationCount;
    }

    public void setSystemNotificationCount(int systemNotificationCount) {
        this.systemNotificationCount = systemNotificationCount;
    }

    public int getAtNotificationCount() {
        return atNotificationCount;
    }

    public void setAtNotificationCount(int atNotificationCount) {
        this.atNotificationCount = atNotificationCount;
    }

    public int getFanNotificationCount() {
        return fanNotificationCount;
    }

    public void setFanNotificationCount(int fanNotificationCount) {
        this.fanNotificationCount = fanNotificationCount;
    }

    /**
     * Lists all eight counts in a fixed order, which makes logged values easy to compare.
     */
    @Override
    public String toString() {
        return "NotificationCounts [commentNotificationCount=" + commentNotificationCount + ", systemNotificationCount=" + systemNotificationCount + ", likeNotificationCount=" + likeNotificationCount
                + ", agreeNotificationCount=" + agreeNotificationCount + ", uncoverNotificationCount=" + uncoverNotificationCount + ", fanNotificationCount=" + fanNotificationCount
                + ", atNotificationCount=" + atNotificationCount + ", coinNotificationCount=" + coinNotificationCount + "]";
    }

}
