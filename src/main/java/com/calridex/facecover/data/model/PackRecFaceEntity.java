/*
 * Adds one flag, face_is_recommend, to PackFaceEntity. Gson reads both this flag and the inherited
 * face fields from one JSON object.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 *  推荐的表情
 */

public class PackRecFaceEntity extends PackFaceEntity {

    @SerializedName("face_is_recommend")
    private boolean faceIsRecommend;

    public boolean isFaceIsRecommend() {
        return faceIsRecommend;
    }

    public void setFaceIsRecommend(boolean faceIsRecommend) {
        this.faceIsRecommend = faceIsRecommend;
    }
}
