/*
 * Full detail of one pack as Gson maps it from snake_case JSON keys: text fields, price and
 * counts, image URLs, the pack's faces, linked packs and whether the user bought it. The two list
 * element types are the nested static classes below, and both implement PackDetailMarker so they
 * can share one interface-typed collection. Inside this file, the name PackFaceEntity resolves to
 * the nested class. The packFaces list therefore holds the two-field nested type, not the
 * top-level PackFaceEntity with type, scale and source image.
 */
package com.calridex.facecover.data.model;

import com.calridex.facecover.ui.shop.PackDetailMarker;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackDetailEntity {

    @SerializedName("pack_id")
    private String packId;

    @SerializedName("pack_title")
    private String packTitle;

    @SerializedName("pack_description")
    private String packDescription;

    @SerializedName("pack_icon")
    private String packIcon;

    /**
     * The expiry is kept as the raw JSON string. Nothing here parses it.
     */
    @SerializedName("pack_expire")
    private String packExpire;

    /**
     * Price and counts are ints, so absent keys read as 0. This differs from PackLinkEntity, which
     * keeps its counts as strings.
     */
    @SerializedName("pack_price")
    private int packPrice;

    @SerializedName("pack_face_count")
    private int packFaceCount;

    @SerializedName("pack_down_count")
    private int packDownCount;

    @SerializedName("pack_face_type")
    private int packFaceType;

    /**
     * Each string is an image URL taken as-is from the pack_images array. The list is null if the
     * key is absent.
     */
    @SerializedName("pack_images")
    private List<String> packImages;

    /**
     * The element type is the nested PackFaceEntity, so Gson maps only face_id and face_image_bt
     * for each face. Any other keys in a face object are not stored.
     */
    @SerializedName("pack_faces")
    private List<PackFaceEntity> packFaces;

    /**
     * Other packs shown alongside this one, each held in the slimmer PackLinkEntity form.
     */
    @SerializedName("pack_links")
    private List<PackLinkEntity> packLinks;

    @SerializedName("user_is_buy")
    private boolean userIsBuy;

    /**
     * Same JSON key as PackEntity's flag, but the getter there is named getUserIsBuy instead of
     * this one.
     */
    public boolean isUserIsBuy() {
        return userIsBuy;
    }

    public void setUserIsBuy(boolean userIsBuy) {
        this.userIsBuy = userIsBuy;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackTitle() {
        return packTitle;
    }

    public void setPackTitle(String packTitle) {
        this.packTitle = packTitle;
    }

    public String getPackDescription() {
        return packDescription;
    }

    public void setPackDescription(String packDescription) {
        this.packDescription = packDescription;
    }

    public String getPackIcon() {
        return packIcon;
    }

    public void setPackIcon(String packIcon) {
        this.packIcon = packIcon;
    }

    public String getPackExpire() {
        return packExpire;
    }

    public void setPackExpire(String packExpire) {
        this.packExpire = packExpire;
    }

    public int getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(int packPrice) {
        this.packPrice = packPrice;
    }

    public int getPackFaceCount() {
        return packFaceCount;
    }

    public void setPackFaceCount(int packFaceCount) {
        this.packFaceCount = packFaceCount;
    }

    public int getPackDownCount() {
        return packDownCount;
    }

    public void setPackDownCount(int packDownCount) {
        this.packDownCount = packDownCount;
    }

    public int getPackFaceType() {
        return packFaceType;
    }

    public void setPackFaceType(int packFaceType) {
        this.packFaceType = packFaceType;
    }

    public List<String> getPackImages() {
        return packImages;
    }

    public void setPackImages(List<String> packImages) {
        this.packImages = packImages;
    }

    public List<PackFaceEntity> getPackFaces() {
        return packFaces;
    }

    public void setPackFaces(List<PackFaceEntity> packFaces) {
        this.packFaces = packFaces;
    }

    public List<PackLinkEntity> getPackLinks() {
        return packLinks;
    }

    public void setPackLinks(List<PackLinkEntity> packLinks) {
        this.packLinks = packLinks;
    }

    /** 表情链接实体 */
    public static class PackLinkEntity implements PackDetailMarker {
        /**
         * The id and title keys match the outer class, so a link carries enough to open or list
         * the linked pack.
         */
        @SerializedName("pack_id")
        private String packId;

        @SerializedName("pack_title")
        private String packTitle;

        @SerializedName("pack_icon")
        private String packIcon;

        /**
         * Unlike the outer class, the two counts here are held as String. Callers that do
         * arithmetic or numeric sorting with them must parse them first.
         */
        @SerializedName("pack_face_count")
        private String packFaceCount;

        @SerializedName("pack_down_count")
        private String packDownCount;

        public void setPackId(String packId) {
            this.packId = packId;
        }

        public void setPackTitle(String packTitle) {
            this.packTitle = packTitle;
        }

        public void setPackIcon(String packIcon) {
            this.packIcon = packIcon;
        }

        public void setPackFaceCount(String packFaceCount) {
            this.packFaceCount = packFaceCount;
        }

        public void setPackDownCount(String packDownCount) {
            this.packDownCount = packDownCount;
        }

        public String getPackId() {
            return packId;
        }

        public String getPackTitle() {
            return packTitle;
        }

        public String getPackIcon() {
            return packIcon;
        }

        public String getPackFaceCount() {
            return packFaceCount;
        }

        public String getPackDownCount() {
            return packDownCount;
        }
    }


    /**
     * Inside this file, this nested class hides com.calridex.facecover.data.model.PackFaceEntity.
     * Both nested types implement PackDetailMarker, so they can share one collection typed by that
     * interface.
     */
    public static class PackFaceEntity implements PackDetailMarker {
        /**
         * Maps face_id, the same key the top-level PackFaceEntity uses.
         */
        @SerializedName("face_id")
        private String faceId;

        /**
         * Only this image key is mapped in the nested type. face_image_src, which the top-level
         * class reads, is not kept here.
         */
        @SerializedName("face_image_bt")
        private String faceImageBt;

        public void setFaceId(String faceId) {
            this.faceId = faceId;
        }

        public void setFaceImageBt(String faceImageBt) {
            this.faceImageBt = faceImageBt;
        }

        public String getFaceId() {
            return faceId;
        }

        public String getFaceImageBt() {
            return faceImageBt;
        }
    }
}
