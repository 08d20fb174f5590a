/*
 * Groups four nested objects of the same count/rule/fixed shape under the names invite, checkin,
 * status and share_topic; each setter stores the reference it is given, and each getter returns
 * that same reference.
 */
package com.calridex.facecover.entity;

public class ZCoin_daily {
    private ZCoin_Invite invite;

    private ZCoin_Checkin checkin;

    private ZCoin_Status status;

    private ZCoin_Share_topic share_topic;

    public ZCoin_Invite getInvite ()
    {
        return invite;
    }

    public void setInvite (ZCoin_Invite invite)
    {
        this.invite = invite;
    }

    public ZCoin_Checkin getCheckin ()
    {
        return checkin;
    }

    public void setCheckin (ZCoin_Checkin checkin)
    {
        this.checkin = checkin;
    }

    public ZCoin_Status getStatus ()
    {
        return status;
    }

    public void setStatus (ZCoin_Status status)
    {
        this.status = status;
    }

    public ZCoin_Share_topic getShare_topic ()
    {
        return share_topic;
    }

    public void setShare_topic (ZCoin_Share_topic share_topic)
    {
        this.share_topic = share_topic;
    }

    /**
     * Each child is concatenated through its own toString, so a child that was never set prints as
     * null instead of throwing.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [invite = "+invite+", checkin = "+checkin+", status = "+status+", share_topic = "+share_topic+"]";
    }
}
