/*
 * Holds one face item: id, image source, creation and recommendation times, a recommended flag, an
 * image_bt value, a scale and a file type. Only fileType carries an annotation. The private fields
 * have no annotations, so the underscore names in the setters and getters (set_id, setImage_src,
 * isIs_recommend) are what Jackson treats as the JSON keys, for example "_id" and "is_recommend".
 * Renaming one of those accessors changes the key it reads.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FacesEntity {

    private String  _id;
    private String  image_src;
    /**
     * Times are longs; when a key is absent from the JSON they stay 0.
     */
    private long    create_at;
    private long    recommend_at;
    private boolean is_recommend;
    private String  image_bt;
    /**
     * Stays 0.0 when no scale arrives, so callers that multiply by it get zero-sized results.
     */
    private float  scale;
    /**
     * Read from the JSON key "type" rather than "fileType".
     */
    @JsonProperty("type")
    private int fileType;



    public void setRecommend_at(long recommend_at) {
        this.recommend_at = recommend_at;
    }

    public void set_id(String id) {
        this._id = id;
    }

    public void setImage_src(String image_src) {
        this.image_src = image_src;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public void setIs_recommend(boolean is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setImage_bt(String image_bt) {
        this.image_bt = image_bt;
    }

    public long getRecommend_at() {
        return recommend_at;
    }

    public String get_id() {
        return _id;
    }

    public String getImage_src() {
        return image_src;
    }

    public long getCreate_at() {
        return create_at;
    }

    /**
     * The "is" prefix plus the field name gives Jackson the property name "is_recommend", matching
     * setIs_recommend.
     */
    public boolean isIs_recommend() {
        return is_recommend;
    }

    public String getImage_bt() {
        return image_bt;
    }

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

    @Override
    public String toString() {
        // Prints every field, with the string fields quoted, so a null stays distinguishable from
        // the text "null".
        return "FacesEntity{" +
                "_id='" + _id + '\'' +
                ", image_src='" + image_src + '\'' +
                ", create_at=" + create_at +
                ", recommend_at=" + recommend_at +
                ", is_recommend=" + is_recommend +
                ", image_bt='" + image_bt + '\'' +
                ", scale=" + scale +
                ", fileType=" + fileType +
                '}';
    }
}
