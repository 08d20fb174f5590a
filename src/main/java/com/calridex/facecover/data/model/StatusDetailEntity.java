/*
 * Extends the status model with three extra keys for a detail response; Gson also reads superclass
 * fields, so one JSON object fills both the inherited StatusEntity fields and these. Declaring a
 * key here that StatusEntity already uses would make Gson reject the class for duplicate JSON
 * field names.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class StatusDetailEntity extends StatusEntity
{
    @SerializedName(value = "user_relation_status")
    private int userRelationStatus;
    @SerializedName(value = "status_delete_at")
    private long statusDeleteAt;
    @SerializedName(value = "status_buy_count")
    private int statusBuyCount;

    public int getUserRelationStatus()
    {
        return userRelationStatus;
    }

    public void setUserRelationStatus(int userRelationStatus)
    {
        this.userRelationStatus = userRelationStatus;
    }

    public long getStatusDeleteAt()
    {
        return statusDeleteAt;
    }

    public void setStatusDeleteAt(long statusDeleteAt)
    {
        this.statusDeleteAt = statusDeleteAt;
    }

    public int getStatusBuyCount()
    {
        return statusBuyCount;
    }

    public void setStatusBuyCount(int statusBuyCount)
    {
        this.statusBuyCount = statusBuyCount;
    }
}
