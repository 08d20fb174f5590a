/*
 * Records one uncover entry as Gson reads it. The entry holds its own id, a status id with that
 * status's data type and image, a status code and a read flag. The accessors only read or replace
 * fields.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class MyUncoverEntity {
    @SerializedName(value = "uncover_id")
    private String uncoverId;
    @SerializedName(value = "status_id")
    private String statusId;
    @SerializedName(value = "status_data_type")
    private int statusDataType;
    @SerializedName(value = "status_image")
    private String statusImage;
    /**
     * uncoverStatus is a raw integer code; this class gives no meaning to its values.
     */
    @SerializedName(value = "uncover_status")
    private int uncoverStatus;
    /**
     * uncoverIsRead defaults to false when the key is absent, and its getter uses the getX form
     * even though the field is a boolean.
     */
    @SerializedName(value = "uncover_is_read")
    private boolean uncoverIsRead;

    public String getUncoverId() {
        return uncoverId;
    }

    public void setUncoverId(String uncoverId) {
        this.uncoverId = uncoverId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public int getStatusDataType() {
        return statusDataType;
    }

    public void setStatusDataType(int statusDataType) {
        this.statusDataType = statusDataType;
    }

    public String getStatusImage() {
        return statusImage;
    }

    public void setStatusImage(String statusImage) {
        this.statusImage = statusImage;
    }

    public int getUncoverStatus() {
        return uncoverStatus;
    }

    public void setUncoverStatus(int uncoverStatus) {
        this.uncoverStatus = uncoverStatus;
    }

    public boolean getUncoverIsRead() {
        return uncoverIsRead;
    }

    public void setUncoverIsRead(boolean uncoverIsRead) {
        this.uncoverIsRead = uncoverIsRead;
    }
}
