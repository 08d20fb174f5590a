/*
 * Holds a tag's detail as Gson reads it: the tag_id and tag_name keys that TagEntity also has,
 * plus view and use counts, a banner, a description and a tag_link_pack string. It does not extend
 * TagEntity, so the two share no code and a field added to one does not appear in the other.
 * Setters come first and getters after, each a direct field store or read.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class TagDetailEntity
{
    @SerializedName(value = "tag_id")
    private String tagId;
    
    @SerializedName(value = "tag_name")
    private String tagName;
    
    /**
     * Counts are ints; a missing key reads as 0, and a number beyond int range makes Gson fail the
     * parse.
     */
    @SerializedName(value = "tag_view_count")
    private int tagViewCount;
    
    @SerializedName(value = "tag_use_count")
    private int tagUseCount;
    
    @SerializedName(value = "tag_banner")
    private String tagBanner;
    
    @SerializedName(value = "tag_description")
    private String tagDescription;
    
    @SerializedName(value = "tag_link_pack")
    private String tagLinkPack;

    public void setTagId(String tagId)
    {
        this.tagId = tagId;
    }

    public void setTagName(String tagName)
    {
        this.tagName = tagName;
    }

    public void setTagViewCount(int tagViewCount)
    {
        this.tagViewCount = tagViewCount;
    }

    public void setTagUseCount(int tagUseCount)
    {
        this.tagUseCount = tagUseCount;
    }

    public void setTagBanner(String tagBanner)
    {
        this.tagBanner = tagBanner;
    }

    public void setTagDescription(String tagDescription)
    {
        this.tagDescription = tagDescription;
    }

    public void setTagLinkPack(String tagLinkPack)
    {
        this.tagLinkPack = tagLinkPack;
    }

    public String getTagId()
    {
        return tagId;
    }

    public String getTagName()
    {
        return tagName;
    }

    public int getTagViewCount()
    {
        return tagViewCount;
    }

    public int getTagUseCount()
    {
        return tagUseCount;
    }

    public String getTagBanner()
    {
        return tagBanner;
    }

    public String getTagDescription()
    {
        return tagDescription;
    }

    public String getTagLinkPack()
    {
        return tagLinkPack;
    }
}
