/*
 * Describes one material item: an id, a button image URL, a package URL, a scale factor, a face
 * type code and a selected flag. It extends FaceDownloadModel and defines no equals or hashCode of
 * its own.
 */
package com.calridex.facecover.data.model;

// 素材实体
public class MaterialModel extends FaceDownloadModel {
    private String id;
    private String btnUrl;
    private String materialUrl;// 素材的包
    /**
     * scale stays 0 until it is set; nothing here clamps it or checks it.
     */
    private float scale;
    private int faceType;
    private boolean isCheck;// 用于判断是否被选中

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


    /**
     * Lists only the fields declared in this class, not any inherited state.
     */
    @Override
    public String toString() {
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
