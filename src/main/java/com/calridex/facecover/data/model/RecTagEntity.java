package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A recommended tag from tags/recommend, with how many statuses use it.
 */
public class RecTagEntity {

    @SerializedName("tag_name")
    private String tagName;

    @SerializedName("tag_image")
    private String tagImage;

    @SerializedName("tag_use_count")
    private int tagUseCount;

    public String getTagName() {
        return tagName;
    }

    public String getTagImage() {
        return tagImage;
    }

    public int getTagUseCount() {
        return tagUseCount;
    }
}
