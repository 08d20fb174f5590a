/*
 * Holds one material entry: an id, two URL strings, a sort key kept as a String, a placement
 * scale, a file type, and two flags for download and button-check state that both start false. It
 * is a plain bean with no logic; toString lists the id, both URLs and the two flags, but leaves
 * out sort, scale and fileType.
 */
package com.calridex.facecover.entity;

/**
 * 保存素材的信息
 * 
 */
public class MateralEntity {

    private String id;
    private String btnUrl;
    private String materalUrl;
    private String sort;
    /** The size a material is placed at (the third part of its stored value), and FileUtil.getFileType of its extension (2 for a GIF). */
    private float scale;
    private int fileType;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Starts false; because the field is named isDownload, its accessors are isDownload() and
     * setDownload() rather than an is-prefixed setter.
     */
    private boolean isDownload;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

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
    public String getMateralUrl() {
        return materalUrl;
    }
    public void setMateralUrl(String materalUrl) {
        this.materalUrl = materalUrl;
    }

    public boolean isBtnCheck() {
        return btnCheck;
    }

    public void setBtnCheck(boolean btnCheck) {
        this.btnCheck = btnCheck;
    }

    /**
     * Declared below its accessors, which Java allows; the explicit false is the same as the
     * default a boolean field gets.
     */
    private boolean btnCheck = false;

    @Override
    public String toString() {
        return "MateralEntity [id=" + id + ", btnUrl=" + btnUrl
                + ", materalUrl=" + materalUrl + ", btnCheck=" + btnCheck
                + ", isDownload=" + isDownload + "]";
    }

}
