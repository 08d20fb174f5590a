/*
 * Describes one material item: id, button image URL, material URL, scale, face type and a checked
 * flag, extending FaceDownloadEntity. It does not override equals or hashCode, so lists of these
 * compare with whatever the superclass inherits.
 */
package com.calridex.facecover.data.model;

/**
 * 素材实体类
 */

public class MaterialEntity extends FaceDownloadEntity {

    private String id;

    private String btnUrl;

    private String materialUrl;

    /**
     * A float field defaults to 0.0f until set.
     */
    private float scale;

    private int faceType;

    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBtnUrl() {
        return btnUrl;
    }

    public void setBtnUrl(String btnUrl) {
        this.btnUrl = btnUrl;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public String toString() {
        // Prints only the six fields declared in this class, not any inherited download state.
        return "MaterialEntity{" +
                "id='" + id + '\'' +
                ", btnUrl='" + btnUrl + '\'' +
                ", materialUrl='" + materialUrl + '\'' +
                ", scale=" + scale +
                ", faceType=" + faceType +
                ", isCheck=" + isCheck +
                '}';
    }
}
