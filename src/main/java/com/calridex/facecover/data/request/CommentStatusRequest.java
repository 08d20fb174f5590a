/*
 * Request body for commenting on a status: a plain holder whose six fields Gson writes under the
 * keys given in their @SerializedName annotations.
 */
package com.calridex.facecover.data.request;

import com.google.gson.annotations.SerializedName;

public class CommentStatusRequest {
    @SerializedName("statusId")
    private String statusId;
    /**
     * type and mime are primitive ints, so an unset value is written as 0 rather than left out.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("mime")
    private int mime;
    @SerializedName("text")
    private String text;
    /**
     * targetId and code are Strings that stay null until their setters run.
     */
    @SerializedName("targetId")
    private String targetId;
    @SerializedName("code")
    private String code;

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMime(int mime) {
        this.mime = mime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatusId() {
        return statusId;
    }

    public int getType() {
        return type;
    }

    public int getMime() {
        return mime;
    }

    public String getText() {
        return text;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getCode() {
        return code;
    }
}
