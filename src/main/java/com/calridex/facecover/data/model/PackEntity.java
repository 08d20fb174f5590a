/*
 * Compact pack summary holding a subset of PackDetailEntity's keys (id, title, icon, price, face
 * count, download count, bought flag) with the same names and int or boolean types. Gson fills the
 * fields. Absent numbers read as 0 and an absent flag as false.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class PackEntity {

    @SerializedName("pack_id")
    private String packId;

    @SerializedName("pack_title")
    private String packTitle;

    @SerializedName("pack_icon")
    private String packIcon;

    /**
     * The price stays in the integer form the JSON gives. No unit conversion is done here.
     */
    @SerializedName("pack_price")
    private int packPrice;

    @SerializedName("pack_face_count")
    private int packFaceCount;

    @SerializedName("pack_down_count")
    private int packDownCount;

    @SerializedName("user_is_buy")
    private boolean userIsBuy;

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public void setPackTitle(String packTitle) {
        this.packTitle = packTitle;
    }

    public void setPackIcon(String packIcon) {
        this.packIcon = packIcon;
    }

    public void setPackPrice(int packPrice) {
        this.packPrice = packPrice;
    }

    public void setPackFaceCount(int packFaceCount) {
        this.packFaceCount = packFaceCount;
    }

    public void setPackDownCount(int packDownCount) {
        this.packDownCount = packDownCount;
    }

    public void setUserIsBuy(boolean userIsBuy) {
        this.userIsBuy = userIsBuy;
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

    public int getPackPrice() {
        return packPrice;
    }

    public int getPackFaceCount() {
        return packFaceCount;
    }

    public int getPackDownCount() {
        return packDownCount;
    }

    /**
     * Uses a get- prefix for a boolean, while PackDetailEntity exposes the same key through
     * isUserIsBuy. Code or tools that look up getters by name must account for the difference.
     */
    public boolean getUserIsBuy() {
        return userIsBuy;
    }
}
