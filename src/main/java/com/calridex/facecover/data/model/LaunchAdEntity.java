package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Launch ad from other/launchAd: whether to show it, its image and the page a tap opens.
 */
public class LaunchAdEntity {

    @SerializedName("is_show")
    private boolean show;

    @SerializedName("image")
    private String image;

    @SerializedName("url")
    private String url;

    public boolean isShow() {
        return show;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
