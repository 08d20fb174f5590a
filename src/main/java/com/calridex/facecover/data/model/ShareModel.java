/*
 * An immutable share payload that implements Parcelable so it can be passed in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must handle the four strings in the same order:
 * title, text, url, image.
 */
package com.calridex.facecover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the share sheets share: title, text, target url and thumbnail image url.
 */
public class ShareModel implements Parcelable {

    private final String title;

    private final String text;

    private final String url;

    private final String image;

    public ShareModel(String title, String text, String url, String image) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.image = image;
    }

    /**
     * Reads in the exact order writeToParcel writes. Swapping two reads would silently put, say,
     * the url into the text field.
     */
    protected ShareModel(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.url = in.readString();
        this.image = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.url);
        dest.writeString(this.image);
    }

    /**
     * Android looks up this field by the exact name CREATOR to rebuild instances; newArray
     * supplies typed arrays when a Parcel reads an array of them.
     */
    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel source) {
            return new ShareModel(source);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };
}
