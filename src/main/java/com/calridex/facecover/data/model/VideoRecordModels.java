/*
 * Wraps a list of VideoRecordModel so the whole list can be passed through an Android Parcel, for
 * example as an Intent extra. writeToParcel writes the list, and CREATOR rebuilds the object
 * through the Parcel constructor, which reads the list back in the same order.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoRecordModels implements Parcelable {
    private ArrayList<VideoRecordModel> recordList;

    /**
     * Leaves recordList null until setList is called.
     */
    public VideoRecordModels() {
    }

    /**
     * Always allocates a fresh list before reading, so a restored object never holds a null list
     * reference.
     */
    protected VideoRecordModels(Parcel in) {
        recordList = new ArrayList<>();
        // The class loader of VideoRecordModel is used to recreate each element.
        in.readList(recordList, VideoRecordModel.class.getClassLoader());
    }

    public ArrayList<VideoRecordModel> getList() {
        return recordList;
    }

    public void setList(ArrayList<VideoRecordModel> list) {
        this.recordList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element with Parcel.writeValue, so the elements must be of a type
        // Parcel can write.
        dest.writeList(recordList);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<VideoRecordModels> CREATOR = new Parcelable.Creator<VideoRecordModels>() {
        @Override
        public VideoRecordModels createFromParcel(Parcel source) {
            return new VideoRecordModels(source);
        }

        @Override
        public VideoRecordModels[] newArray(int size) {
            return new VideoRecordModels[size];
        }
    };
}
