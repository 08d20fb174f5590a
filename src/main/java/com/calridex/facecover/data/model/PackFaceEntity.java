/*
 * One face in a pack: id, type, placement type, scale and two image strings, each mapped from its
 * snake_case JSON key. The class is mutable and has no equals override, so instances compare by
 * identity. PackRecFaceEntity extends it, and Gson fills these inherited fields for that subclass
 * from the same JSON object. This is the top-level type; PackDetailEntity's nested class with the
 * same simple name is a different, narrower type.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class PackFaceEntity {

    @SerializedName("face_id")
    private String faceId;

    /**
     * Both type fields are raw ints from the JSON. This class defines no constants for them.
     */
    @SerializedName("face_type")
    private int faceType;

    @SerializedName("face_place_type")
    private int facePlaceType;

    /**
     * If face_scale is absent, the scale stays at 0.0f, which callers that multiply sizes by it
     * receive unchanged.
     */
    @SerializedName("face_scale")
    private float faceScale;

    @SerializedName("face_image_bt")
    private String faceImageBt;

    @SerializedName("face_image_src")
    private String faceImageSrc;

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public void setFacePlaceType(int facePlaceType) {
        this.facePlaceType = facePlaceType;
    }

    public void setFaceScale(float faceScale) {
        this.faceScale = faceScale;
    }

    public void setFaceImageBt(String faceImageBt) {
        this.faceImageBt = faceImageBt;
    }

    public void setFaceImageSrc(String faceImageSrc) {
        this.faceImageSrc = faceImageSrc;
    }

    public String getFaceId() {
        return faceId;
    }

    public int getFaceType() {
        return faceType;
    }

    public int getFacePlaceType() {
        return facePlaceType;
    }

    public float getFaceScale() {
        return faceScale;
    }

    public String getFaceImageBt() {
        return faceImageBt;
    }

    public String getFaceImageSrc() {
        return faceImageSrc;
    }

    @Override
    public String toString() {
        // Lists all six fields, quoting the strings, for logging and debugging.
        return "PackFaceEntity{" +
                "faceId='" + faceId + '\'' +
                ", faceType=" + faceType +
                ", facePlaceType=" + facePlaceType +
                ", faceScale=" + faceScale +
                ", faceImageBt='" + faceImageBt + '\'' +
                ", faceImageSrc='" + faceImageSrc + '\'' +
                '}';
    }
}
