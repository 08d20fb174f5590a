package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One search hit (status, user or tag). The server does not say which; the caller sets type to
 * 1 status, 2 user or 3 tag.
 */
public class SearchDetailEntity implements SearchItem {

    @SerializedName("search_id")
    private String searchId;

    @SerializedName("search_text")
    private String searchText;

    @SerializedName("search_image")
    private String searchImage;

    private transient int type;

    public String getSearchId() {
        return searchId;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getSearchImage() {
        return searchImage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean isResult() {
        return true;
    }
}
