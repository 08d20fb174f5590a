/*
 * Minimal tag model with id, name and image strings, each filled by Gson from its snake_case JSON
 * key, with null left for missing keys; it shares two keys with TagDetailEntity but has no type
 * relation to it.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class TagEntity
{
    @SerializedName(value = "tag_id")
    private String tagId;
    
    @SerializedName(value = "tag_name")
    private String tagName;
    
    @SerializedName(value = "tag_image")
    private String tagImage;

    public void setTagId(String tagId)
    {
        this.tagId = tagId;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public void setTagImage(String tagImage)
    {
        this.tagImage = tagImage;
    }

    public String getTagId()
    {
        return tagId;
    }

    public String getTagName()
    {
        return tagName;
    }

    public String getTagImage()
    {
        return tagImage;
    }
}
