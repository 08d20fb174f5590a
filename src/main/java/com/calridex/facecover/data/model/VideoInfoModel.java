/*
 * A mutable video description that is built with the no-argument constructor and setters, then
 * passed between screens as a Parcelable. The Parcel constructor reads id, name, path, duration,
 * width and height in the order writeToParcel writes them, with matching long, string and int
 * calls. A new field must be added at the same position on both sides.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video handed to the trim screen, picked from the album or just recorded. duration is in
 * milliseconds.
 */
public class VideoInfoModel implements Parcelable {

    private long id;

    private String name;

    private String path;

    private long duration;

    private int width;

    private int height;

    /**
     * Needed because the other constructor is protected and takes a Parcel; callers fill the
     * fields through setters.
     */
    public VideoInfoModel() {
    }

    /**
     * Order and types must match writeToParcel exactly. Reading an int where a long was written
     * shifts every later field.
     */
    protected VideoInfoModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
        this.duration = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Android rebuilds instances through this field, found by the name CREATOR.
     */
    public static final Creator<VideoInfoModel> CREATOR = new Creator<VideoInfoModel>() {
        @Override
        public VideoInfoModel createFromParcel(Parcel source) {
            return new VideoInfoModel(source);
        }

        @Override
        public VideoInfoModel[] newArray(int size) {
            return new VideoInfoModel[size];
        }
    };
}
