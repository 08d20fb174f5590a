/*
 * Holds one status of a tag's listing as Gson reads it from JSON, using the same key names as the
 * matching StatusEntity fields but only a subset of them: author, media strings and four int type
 * or count fields, with no text, lists or user_is_* flags. Because it is a separate class rather
 * than a StatusEntity, code that takes a StatusEntity cannot accept it without copying the fields
 * across.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class TagStatusEntity
{
    @SerializedName(value = "status_user_id")
    private String statusUserId;
    
    @SerializedName(value = "status_user_nick")
    private String statusUserNick;
    
    @SerializedName(value = "status_user_avatar")
    private String statusUserAvatar;
    
    /**
     * Nested object mapped to UserFlagEntity by Gson; null when the key is absent, as is every
     * String field here.
     */
    @SerializedName(value = "status_user_flag")
    private UserFlagEntity statusUserFlag;
    
    @SerializedName(value = "status_id")
    private String statusId;
    
    /**
     * Present, origin and thumbnail are kept as raw strings, not parsed or checked.
     */
    @SerializedName(value = "status_present")
    private String statusPresent;
    
    @SerializedName(value = "status_origin")
    private String statusOrigin;
    
    @SerializedName(value = "status_thumbnail")
    private String statusThumbnail;
    
    /**
     * Int fields stay 0 when their keys are missing; no range check is made.
     */
    @SerializedName(value = "status_data_type")
    private int statusDataType;
    
    @SerializedName(value = "status_uncover_type")
    private int statusUncoverType;
    
    @SerializedName(value = "status_face_type")
    private int statusFaceType;
    
    @SerializedName(value = "status_uncover_count")
    private int statusUncoverCount;

    /**
     * Setters store the argument directly with no null or range check; Gson does not call them
     * while parsing.
     */
    public void setStatusUserId(String statusUserId)
    {
        this.statusUserId = statusUserId;
    }

    public void setStatusUserNick(String statusUserNick)
    {
        this.statusUserNick = statusUserNick;
    }

    public void setStatusUserAvatar(String statusUserAvatar)
    {
        this.statusUserAvatar = statusUserAvatar;
    }

    public void setStatusUserFlag(UserFlagEntity statusUserFlag)
    {
        this.statusUserFlag = statusUserFlag;
    }

    public void setStatusId(String statusId)
    {
        this.statusId = statusId;
    }

    public void setStatusPresent(String statusPresent)
    {
        this.statusPresent = statusPresent;
    }

    public void setStatusOrigin(String statusOrigin)
    {
        this.statusOrigin = statusOrigin;
    }

    public void setStatusDataType(int statusDataType)
    {
        this.statusDataType = statusDataType;
    }

    public void setStatusUncoverType(int statusUncoverType)
    {
        this.statusUncoverType = statusUncoverType;
    }

    public void setStatusThumbnail(String statusThumbnail)
    {
        this.statusThumbnail = statusThumbnail;
    }

    public void setStatusFaceType(int statusFaceType)
    {
        this.statusFaceType = statusFaceType;
    }

    public void setStatusUncoverCount(int statusUncoverCount)
    {
        this.statusUncoverCount = statusUncoverCount;
    }

    /**
     * Getters return stored references as is, so a null from a missing key reaches the caller
     * unchanged.
     */
    public String getStatusUserId()
    {
        return statusUserId;
    }

    public String getStatusUserNick()
    {
        return statusUserNick;
    }

    public String getStatusUserAvatar()
    {
        return statusUserAvatar;
    }

    public UserFlagEntity getStatusUserFlag()
    {
        return statusUserFlag;
    }

    public String getStatusId()
    {
        return statusId;
    }

    public String getStatusPresent()
    {
        return statusPresent;
    }

    public String getStatusOrigin()
    {
        return statusOrigin;
    }

    public int getStatusDataType()
    {
        return statusDataType;
    }

    public int getStatusUncoverType()
    {
        return statusUncoverType;
    }

    public String getStatusThumbnail()
    {
        return statusThumbnail;
    }

    public int getStatusFaceType()
    {
        return statusFaceType;
    }

    public int getStatusUncoverCount()
    {
        return statusUncoverCount;
    }
}
