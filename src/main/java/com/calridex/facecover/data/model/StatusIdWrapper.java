/*
 * Carries a status id and its data type between Android components as a Parcelable. The class has
 * no setters, so both values are fixed once constructed.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于跳转的时候携带状态id的实体
 */

public class StatusIdWrapper implements Parcelable {
    private String statusId;
    private int statusDataType;

    /**
     * This form fixes statusDataType at 1, so new StatusIdWrapper("s9") carries the same values as
     * new StatusIdWrapper("s9", 1).
     */
    public StatusIdWrapper(String statusId) {
        this.statusId = statusId;
        this.statusDataType = 1;
    }

    public StatusIdWrapper(String statusId, int statusDataType) {
        this.statusId = statusId;
        this.statusDataType = statusDataType;
    }

    public String getStatusId() {
        return statusId;
    }

    public int getStatusDataType() {
        return statusDataType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a string and then an int, the exact order the Parcel constructor reads them back.
     * Changing one side without the other would misread the data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statusId);
        dest.writeInt(this.statusDataType);
    }

    protected StatusIdWrapper(Parcel in) {
        this.statusId = in.readString();
        this.statusDataType = in.readInt();
    }

    public static final Parcelable.Creator<StatusIdWrapper> CREATOR = new Parcelable.Creator<StatusIdWrapper>() {
        @Override
        public StatusIdWrapper createFromParcel(Parcel source) {
            return new StatusIdWrapper(source);
        }

        @Override
        public StatusIdWrapper[] newArray(int size) {
            return new StatusIdWrapper[size];
        }
    };
}
