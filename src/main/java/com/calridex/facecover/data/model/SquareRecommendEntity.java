/*
 * Holds one recommended status as Gson builds it from a JSON object, one private field per
 * snake_case key named in its @SerializedName annotation. Gson writes the fields directly by
 * reflection, so parsing never goes through the setters; they serve code that builds or edits an
 * instance by hand. Getters hand back the stored values unchanged.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class SquareRecommendEntity
{
    /**
     * The annotation string, not the Java field name, decides which JSON key fills the field, so
     * renaming the field leaves parsing alone but changing the string breaks it for existing
     * responses.
     */
    @SerializedName(value = "status_id")
    private String statusId;
    
    @SerializedName(value = "status_user_id")
    private String statusUserId;
    
    @SerializedName(value = "status_user_nick")
    private String statusUserNick;
    
    @SerializedName(value = "status_user_avatar")
    private String statusUserAvatar;
    
    @SerializedName(value = "status_thumbnail")
    private String statusThumbnail;
    
    /**
     * A key absent from the JSON leaves an int field at 0 and a String field at null, so a 0 here
     * cannot be told apart from a missing value.
     */
    @SerializedName(value = "status_data_type")
    private int statusDataType;
    
    @SerializedName(value = "status_face_type")
    private int statusFaceType;
    
    @SerializedName(value = "status_uncover_count")
    private int statusUncoverCount;
    
    /**
     * Kept as the raw string from the JSON; no parsing or format check is made in this class.
     */
    @SerializedName(value = "status_main_color")
    private String statusMainColor;

    public String getStatusId()
    {
        return statusId;
    }

    public void setStatusId(String statusId)
    {
        this.statusId = statusId;
    }

    public String getStatusUserId()
    {
        return statusUserId;
    }

    public void setStatusUserId(String statusUserId)
    {
        this.statusUserId = statusUserId;
    }

    public String getStatusUserNick()
    {
        return statusUserNick;
    }

    public void setStatusUserNick(String statusUserNick)
    {
        this.statusUserNick = statusUserNick;
    }

    public String getStatusUserAvatar()
    {
        return statusUserAvatar;
    }

    public void setStatusUserAvatar(String statusUserAvatar)
    {
        this.statusUserAvatar = statusUserAvatar;
    }

    public String getStatusThumbnail()
    {
        return statusThumbnail;
    }

    public void setStatusThumbnail(String statusThumbnail)
    {
        this.statusThumbnail = statusThumbnail;
    }

    public int getStatusDataType()
    {
        return statusDataType;
    }

    public void setStatusDataType(int statusDataType)
    {
        this.statusDataType = statusDataType;
    }

    public int getStatusFaceType()
    {
        return statusFaceType;
    }

    public void setStatusFaceType(int statusFaceType)
    {
        this.statusFaceType = statusFaceType;
    }

    public int getStatusUncoverCount()
    {
        return statusUncoverCount;
    }

    public void setStatusUncoverCount(int statusUncoverCount)
    {
        this.statusUncoverCount = statusUncoverCount;
    }

    public String getStatusMainColor()
    {
        return statusMainColor;
    }

    public void setStatusMainColor(String statusMainColor)
    {
        this.statusMainColor = statusMainColor;
    }
}
