/*
 * Request body that sends the target ids as one String under the JSON key targetIds.
 */
package com.calridex.facecover.data.request;

import com.google.gson.annotations.SerializedName;

public class AttentionRequest {

    @SerializedName("targetIds")
    private String targetIds;

    public String getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(String targetIds) {
        this.targetIds = targetIds;
    }
}
