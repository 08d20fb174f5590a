/*
 * Pairs a tag string with a Boolean active flag and orders tags so that active ones sort before
 * inactive ones.
 */
package com.calridex.facecover.data.model;

import android.support.annotation.NonNull;

/**
 * 标签实体
 */

public class TagModel implements Comparable<TagModel> {
    private String tag;
    private Boolean isActive;

    public TagModel() {
    }

    public TagModel(String tag, Boolean isActive) {
        this.tag = tag;
        this.isActive = isActive;
    }

    public String getTag() {
        return tag;
    }

    public Boolean isActive() {
        return isActive;
    }

    /**
     * Example: if this tag is active and the other is not, the call is false.compareTo(true),
     * which is negative, so this tag sorts first. Both flags must be non-null or a
     * NullPointerException is thrown, and the no-argument constructor leaves the flag null.
     */
    @Override
    public int compareTo(@NonNull TagModel tagModel) {
        return tagModel.isActive().compareTo(this.isActive());
    }
}
