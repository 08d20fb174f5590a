/*
 * Holds seven int notification counters, each starting at 0 with its own getter and setter. Total
 * is stored as given and is never computed from the other six, so nothing here keeps it equal to
 * their sum.
 */
package com.calridex.facecover.entity;

public class NotificationCountEntity {
    /**
     * All seven counters are declared in one statement; their order here has no effect on the
     * accessors.
     */
    private int fan, agree, like, comment, uncover, total,system;

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public int getUncover() {
        return uncover;
    }

    public void setUncover(int uncover) {
        this.uncover = uncover;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getFan() {
        return fan;
    }

    public void setFan(int fan) {
        this.fan = fan;
    }
}
