/*
 * Holds a related status as Gson reads it: its id, a thumbnail string and a data type code. The
 * getters and setters neither validate nor convert any value.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class RelatedStatusEntity {
    @SerializedName(value = "status_id")
    private String statusId;
    @SerializedName(value = "status_thumbnail")
    private String statusThumbnail;
    /**
     * This stays 0 when the key is missing, so a value of 0 may simply mean the key was absent.
     */
    @SerializedName(value = "status_data_type")
    private int statusDataType;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusThumbnail() {
        return statusThumbnail;
    }

    public void setStatusThumbnail(String statusThumbnail) {
        this.statusThumbnail = statusThumbnail;
    }

    public int getStatusDataType() {
        return statusDataType;
    }

    public void setStatusDataType(int statusDataType) {
        this.statusDataType = statusDataType;
    }

}
