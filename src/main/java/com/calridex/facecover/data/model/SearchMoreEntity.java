package com.calridex.facecover.data.model;

/**
 * The "more" row closing a group of search results; type is the group's type (1 status, 2 user,
 * 3 tag).
 */
public class SearchMoreEntity implements SearchItem {

    private final int type;

    public SearchMoreEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean isResult() {
        return false;
    }
}
