/*
 * A mutable segment record that is filled through setters and passed between screens as a
 * Parcelable. The Parcel constructor must read path, time and cameraPosition in the same order and
 * with the same types that writeToParcel uses.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recorded segment: its file, its length in milliseconds and the camera used (1 back, 0 front).
 */
public class VideoRecordModel implements Parcelable {

    private String path;

    /**
     * An int of milliseconds tops out at 2147483647, about 24.8 days, so overflow needs a segment
     * far longer than any recording.
     */
    private int time;

    private int cameraPosition;

    public VideoRecordModel() {
    }

    /**
     * Mirrors writeToParcel: string, int, int. Any mismatch in order or type corrupts the later
     * fields.
     */
    protected VideoRecordModel(Parcel in) {
        this.path = in.readString();
        this.time = in.readInt();
        this.cameraPosition = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.time);
        dest.writeInt(this.cameraPosition);
    }

    /**
     * Android rebuilds instances through this field, found by the name CREATOR.
     */
    public static final Creator<VideoRecordModel> CREATOR = new Creator<VideoRecordModel>() {
        @Override
        public VideoRecordModel createFromParcel(Parcel source) {
            return new VideoRecordModel(source);
        }

        @Override
        public VideoRecordModel[] newArray(int size) {
            return new VideoRecordModel[size];
        }
    };
}
