/*
 * Carries one comment on a status as Gson reads it from JSON: the author, an optional target user,
 * the text, an optional media string and a creation value. Each private field is bound to one JSON
 * key through @SerializedName and filled by Gson's reflection, bypassing the setters, which come
 * before the getters and serve code that assembles a comment itself. One field is a nested
 * UserFlagEntity object, which Gson builds from the JSON object under its key.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class StatusCommentEntity
{
    /**
     * The target id and nick are independent of the author fields below; nothing here checks that
     * an id comes with a nick, so either may be null when its key is absent.
     */
    @SerializedName(value = "comment_target_id")
    private String commentTargetId;
    
    @SerializedName(value = "comment_target_nick")
    private String commentTargetNick;
    
    @SerializedName(value = "comment_user_id")
    private String commentUserId;
    
    @SerializedName(value = "comment_user_nick")
    private String commentUserNick;
    
    @SerializedName(value = "comment_user_avatar")
    private String commentUserAvatar;

    /**
     * Gson maps the nested JSON object onto a UserFlagEntity; if the key is absent or JSON null,
     * the field stays null and callers must check it before dereferencing.
     */
    @SerializedName(value = "comment_user_flag")
    private UserFlagEntity commentUserFlag;
    
    @SerializedName(value = "comment_id")
    private String commentId;
    
    @SerializedName(value = "comment_text")
    private String commentText;
    
    /**
     * Type and mime are plain ints with no range check here; a missing key reads as 0.
     */
    @SerializedName(value = "comment_type")
    private int commentType;
    
    @SerializedName(value = "comment_mime")
    private int commentMime;
    
    @SerializedName(value = "comment_media")
    private String commentMedia;
    
    /**
     * Held as a long so large numbers from the JSON fit without overflow; this class fixes no unit
     * for the value.
     */
    @SerializedName(value = "comment_create_at")
    private long commentCreateAt;

    public void setCommentTargetId(String commentTargetId)
    {
        this.commentTargetId = commentTargetId;
    }

    public void setCommentTargetNick(String commentTargetNick)
    {
        this.commentTargetNick = commentTargetNick;
    }

    public void setCommentUserId(String commentUserId)
    {
        this.commentUserId = commentUserId;
    }

    public void setCommentUserNick(String commentUserNick)
    {
        this.commentUserNick = commentUserNick;
    }

    public void setCommentUserAvatar(String commentUserAvatar)
    {
        this.commentUserAvatar = commentUserAvatar;
    }

    public void setCommentUserFlag(UserFlagEntity commentUserFlag)
    {
        this.commentUserFlag = commentUserFlag;
    }

    public void setCommentId(String commentId)
    {
        this.commentId = commentId;
    }

    public void setCommentText(String commentText)
    {
        this.commentText = commentText;
    }

    public void setCommentType(int commentType)
    {
        this.commentType = commentType;
    }

    public void setCommentMime(int commentMime)
    {
        this.commentMime = commentMime;
    }

    public void setCommentMedia(String commentMedia)
    {
        this.commentMedia = commentMedia;
    }

    public void setCommentCreateAt(long commentCreateAt)
    {
        this.commentCreateAt = commentCreateAt;
    }

    public String getCommentTargetId()
    {
        return commentTargetId;
    }

    public String getCommentTargetNick()
    {
        return commentTargetNick;
    }

    public String getCommentUserId()
    {
        return commentUserId;
    }

    public String getCommentUserNick()
    {
        return commentUserNick;
    }

    public String getCommentUserAvatar()
    {
        return commentUserAvatar;
    }

    public UserFlagEntity getCommentUserFlag()
    {
        return commentUserFlag;
    }

    public String getCommentId()
    {
        return commentId;
    }

    public String getCommentText()
    {
        return commentText;
    }

    public int getCommentType()
    {
        return commentType;
    }

    public int getCommentMime()
    {
        return commentMime;
    }

    public String getCommentMedia()
    {
        return commentMedia;
    }

    public long getCommentCreateAt()
    {
        return commentCreateAt;
    }
}
