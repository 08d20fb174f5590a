/*
 * Models one status as Gson deserializes it from JSON: author fields, media strings, int type and
 * count fields, the user_is_* booleans and user_uncover_status, plus lists of faces, mentions and
 * tags. Gson fills every annotated field by reflection and uses each List field's generic type to
 * build StatusFaceEntity, StatusAtEntity or String elements. StatusDetailEntity subclasses it, so
 * a field added here is also read from detail responses. Setters and getters store and return
 * references as they are, with no copying or validation.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusEntity
{
    /**
     * Static so Gson can create it without an enclosing StatusEntity instance; it holds one
     * mentioned user as an id and nick pair read from an element of the status_at_list array.
     */
    public static class StatusAtEntity
    {
        /**
         * The list element objects use unprefixed keys, so these names differ from the status_
         * prefixed keys of the outer class.
         */
        @SerializedName(value = "user_id")
        private String userId;
        @SerializedName(value = "user_nick")
        private String userNick;
        public String getUserId()
        {
            return userId;
        }
        
        public void setUserId(String userId)
        {
            this.userId = userId;
        }
        
        public String getUserNick()
        {
            return userNick;
        }
        
        public void setUserNick(String userNick)
        {
            this.userNick = userNick;
        }
    }
    
    @SerializedName(value = "status_user_id")
    private String statusUserId;
    
    @SerializedName(value = "status_user_nick")
    private String statusUserNick;
    
    @SerializedName(value = "status_user_avatar")
    private String statusUserAvatar;
    
    /**
     * Nested object mapped to UserFlagEntity; stays null when the key is absent.
     */
    @SerializedName(value = "status_user_flag")
    private UserFlagEntity statusUserFlag;
    
    /**
     * Stored as an int rather than a boolean, so whatever number the JSON sends is kept as is; a
     * missing key reads as 0.
     */
    @SerializedName(value = "user_uncover_status")
    private int userUncoverStatus;
    
    @SerializedName(value = "status_id")
    private String statusId;
    
    @SerializedName(value = "status_present")
    private String statusPresent;
    
    @SerializedName(value = "status_origin")
    private String statusOrigin;
    
    @SerializedName(value = "status_thumbnail")
    private String statusThumbnail;
    
    @SerializedName(value = "status_main_color")
    private String statusMainColor;
    
    @SerializedName(value = "status_data_type")
    private int statusDataType;
    
    @SerializedName(value = "status_uncover_type")
    private int statusUncoverType;
    
    /**
     * Plain int with no unit or range check in this class.
     */
    @SerializedName(value = "status_price")
    private int statusPrice;
    
    @SerializedName(value = "status_face_type")
    private int statusFaceType;
    
    @SerializedName(value = "status_text")
    private String statusText;
    
    @SerializedName(value = "status_comment_count")
    private int statusCommentCount;
    
    @SerializedName(value = "status_uncover_count")
    private int statusUncoverCount;
    
    /**
     * Gson takes the element type StatusFaceEntity from this generic declaration; a missing key
     * leaves the list null rather than empty, so check for null before iterating.
     */
    @SerializedName(value = "status_faces")
    private List<StatusFaceEntity> statusFaces;
    
    /**
     * The JSON key is status_at_list while the field is statusAts, so search for the key string
     * when tracing where this value comes from.
     */
    @SerializedName(value = "status_at_list")
    private List<StatusAtEntity> statusAts;
    
    /**
     * Tags arrive as a flat array of strings; a missing key leaves null.
     */
    @SerializedName(value = "status_tags")
    private List<String> statusTags;
    
    /**
     * A long so large numbers from the JSON fit without overflow; absent reads as 0.
     */
    @SerializedName(value = "status_create_at")
    private long statusCreateAt;
    
    /**
     * Key and field both spell otherimg as one word, and the getter and setter keep that spelling.
     */
    @SerializedName(value = "status_otherimg")
    private String statusOtherimg;
    
    /**
     * These three booleans stay false when their keys are missing, so false may mean an explicit
     * false or no data at all.
     */
    @SerializedName(value = "user_is_author")
    private boolean userIsAuthor;
    
    @SerializedName(value = "user_is_report")
    private boolean userIsReport;
    
    @SerializedName(value = "user_is_buy")
    private boolean userIsBuy;

    public boolean isUserIsAuthor()
    {
        return userIsAuthor;
    }

    public void setUserIsAuthor(boolean userIsAuthor)
    {
        this.userIsAuthor = userIsAuthor;
    }

    public boolean isUserIsReport()
    {
        return userIsReport;
    }

    public void setUserIsReport(boolean userIsReport)
    {
        this.userIsReport = userIsReport;
    }

    public boolean isUserIsBuy()
    {
        return userIsBuy;
    }

    public void setUserIsBuy(boolean userIsBuy)
    {
        this.userIsBuy = userIsBuy;
    }

    public int getUserUncoverStatus()
    {
        return userUncoverStatus;
    }

    public void setUserUncoverStatus(int userUncoverStatus)
    {
        this.userUncoverStatus = userUncoverStatus;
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

    public UserFlagEntity getStatusUserFlag()
    {
        return statusUserFlag;
    }

    public void setStatusUserFlag(UserFlagEntity statusUserFlag)
    {
        this.statusUserFlag = statusUserFlag;
    }

    public String getStatusId()
    {
        return statusId;
    }
    
    public void setStatusId(String statusId)
    {
        this.statusId = statusId;
    }
    
    public String getStatusPresent()
    {
        return statusPresent;
    }
    
    public void setStatusPresent(String statusPresent)
    {
        this.statusPresent = statusPresent;
    }
    
    public String getStatusOrigin()
    {
        return statusOrigin;
    }
    
    public void setStatusOrigin(String statusOrigin)
    {
        this.statusOrigin = statusOrigin;
    }
    
    /**
     * A missing key gives 0 here, while StatusIdEntity's single-argument constructor sets its own
     * data type to 1, so the two classes do not share a default.
     */
    public int getStatusDataType()
    {
        return statusDataType;
    }
    
    public void setStatusDataType(int statusDataType)
    {
        this.statusDataType = statusDataType;
    }
    
    public int getStatusUncoverType()
    {
        return statusUncoverType;
    }
    
    public void setStatusUncoverType(int statusUncoverType)
    {
        this.statusUncoverType = statusUncoverType;
    }
    
    public String getStatusThumbnail()
    {
        return statusThumbnail;
    }
    
    public void setStatusThumbnail(String statusThumbnail)
    {
        this.statusThumbnail = statusThumbnail;
    }
    
    public int getStatusPrice()
    {
        return statusPrice;
    }
    
    public void setStatusPrice(int statusPrice)
    {
        this.statusPrice = statusPrice;
    }
    
    public int getStatusFaceType()
    {
        return statusFaceType;
    }
    
    public void setStatusFaceType(int statusFaceType)
    {
        this.statusFaceType = statusFaceType;
    }
    
    public String getStatusText()
    {
        return statusText;
    }
    
    public void setStatusText(String statusText)
    {
        this.statusText = statusText;
    }
    
    public int getStatusCommentCount()
    {
        return statusCommentCount;
    }
    
    public void setStatusCommentCount(int statusCommentCount)
    {
        this.statusCommentCount = statusCommentCount;
    }
    
    public int getStatusUncoverCount()
    {
        return statusUncoverCount;
    }
    
    public void setStatusUncoverCount(int statusUncoverCount)
    {
        this.statusUncoverCount = statusUncoverCount;
    }
    
    public long getStatusCreateAt()
    {
        return statusCreateAt;
    }
    
    public void setStatusCreateAt(long statusCreateAt)
    {
        this.statusCreateAt = statusCreateAt;
    }
    
    /**
     * Returns the same list Gson stored, not a copy, so changes made through it are seen by every
     * holder of this entity.
     */
    public List<StatusFaceEntity> getStatusFaces()
    {
        return statusFaces;
    }
    
    /**
     * Stores the caller's list reference as is; later changes to that list show through this
     * entity.
     */
    public void setStatusFaces(List<StatusFaceEntity> statusFaces)
    {
        this.statusFaces = statusFaces;
    }
    
    public List<StatusAtEntity> getStatusAts()
    {
        return statusAts;
    }
    
    public void setStatusAts(List<StatusAtEntity> statusAts)
    {
        this.statusAts = statusAts;
    }
    
    public List<String> getStatusTags()
    {
        return statusTags;
    }
    
    public void setStatusTags(List<String> statusTags)
    {
        this.statusTags = statusTags;
    }

    public String getStatusOtherimg()
    {
        return statusOtherimg;
    }

    public void setStatusOtherimg(String statusOtherimg)
    {
        this.statusOtherimg = statusOtherimg;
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
