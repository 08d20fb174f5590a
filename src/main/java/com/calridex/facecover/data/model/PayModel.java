/*
 * Describes the target of a payment, either a status or a user selected by TYPE_STATUS or
 * TYPE_USER, together with the target's id, image and coin price. It can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must use the same field
 * order: int, string, string, int. CREATOR rebuilds instances through that constructor.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayModel implements Parcelable {
    /**
     * Neither the constructor nor setTargetType checks that targetType is one of these two values.
     */
    public static final int TYPE_STATUS = 1;
    public static final int TYPE_USER = 2;

    private int targetType;// 支付类型 1-状态 2-用户
    private String targetId;//资源的id
    private String targetImage;
    private int targetPrice; //花费的金币数量

    public PayModel(int targetType, String targetId, String targetImage,int targetPrice) {
        this.targetType = targetType;
        this.targetId = targetId;
        this.targetImage = targetImage;
        this.targetPrice = targetPrice;

    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetImage() {
        return targetImage;
    }

    public void setTargetImage(String targetImage) {
        this.targetImage = targetImage;
    }

    public int getTargetPrice() {
        return targetPrice;
    }

    public void setTargetPrice(int targetPrice) {
        this.targetPrice = targetPrice;
    }

    /**
     * ===============================================
     * Parcelable 序列化
     * ===============================================
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: new PayModel(TYPE_USER, "u1", null, 30) writes 2, "u1", null, 30. writeString
     * accepts null, and readString returns it as null again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.targetType);
        dest.writeString(this.targetId);
        dest.writeString(this.targetImage);
        dest.writeInt(this.targetPrice);
    }

    public static final Creator<PayModel> CREATOR = new Creator<PayModel>() {
        @Override
        public PayModel createFromParcel(Parcel in) {
            return new PayModel(in);
        }

        @Override
        public PayModel[] newArray(int size) {
            return new PayModel[size];
        }
    };

    protected PayModel(Parcel in) {
        this.targetType = in.readInt();
        this.targetId = in.readString();
        this.targetImage = in.readString();
        this.targetPrice = in.readInt();
    }

}
