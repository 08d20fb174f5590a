/*
 * Holds the values read for one MediaStore image or video row, and flattens them into a Parcel and
 * back. CREATOR rebuilds an instance through the package-private Parcel constructor. That
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.calridex.facecover.ui.publish.album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable record of one media row. It is parcelled field by field in a fixed order. name, path,
 * width, height and duration (ms) are read for videos only; an image row has null and 0 there.
 */
public class MediaStoreData implements Parcelable {

    /**
     * Which MediaStore table a loader reads.
     */
    public enum MediaType {
        IMAGE, VIDEO
    }

    /**
     * Required by the Parcelable contract; createFromParcel and newArray only forward to the two
     * helper methods above them.
     */
    public static final Creator<MediaStoreData> CREATOR = new Creator<MediaStoreData>() {
        public MediaStoreData parcelToData(Parcel in) {
            return new MediaStoreData(in);
        }

        public MediaStoreData[] newDataArray(int size) {
            return new MediaStoreData[size];
        }


        @Override
        public MediaStoreData createFromParcel(Parcel source) {
            return parcelToData(source);
        }

        @Override
        public MediaStoreData[] newArray(int size) {
            return newDataArray(size);
        }
    };

    public final long rowId;
    public final Uri uri;
    public final String mimeType;
    /**
     * dateTaken and dateModified are copied straight from the MediaStore columns, with no unit
     * conversion.
     */
    public final long dateModified;
    public final int orientation;
    public final long dateTaken;
    public final String name;
    public final String path;
    public final int width;
    public final int height;
    public final long duration;

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Delegates to the full constructor, so every final field is assigned in one place.
     */
    public MediaStoreData(long rowId, Uri uri, String mimeType, long dateTaken, long dateModified, int orientation) {
        this(rowId, uri, mimeType, dateTaken, dateModified, orientation, null, null, 0, 0, 0);
    }

    public MediaStoreData(long rowId, Uri uri, String mimeType, long dateTaken, long dateModified, int orientation,
                          String name, String path, int width, int height, long duration) {
        this.rowId = rowId;
        this.uri = uri;
        this.dateModified = dateModified;
        this.mimeType = mimeType;
        this.orientation = orientation;
        this.dateTaken = dateTaken;
        this.name = name;
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    /**
     * Reads in the same sequence writeToParcel writes: long, string, string, long, long, int,
     * string, string, int, int, long. Reordering either side shifts every later field.
     */
    MediaStoreData(Parcel in) {
        rowId = in.readLong();
        // Uri.parse receives the text written by uri.toString, so the Uri round-trips as a string.
        uri = Uri.parse(in.readString());
        mimeType = in.readString();
        dateTaken = in.readLong();
        dateModified = in.readLong();
        orientation = in.readInt();
        name = in.readString();
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        // Precondition: uri must be non-null, since toString is called on it.
        dest.writeString(uri.toString());
        dest.writeString(mimeType);
        dest.writeLong(dateTaken);
        dest.writeLong(dateModified);
        dest.writeInt(orientation);
        // name and path may be null for image rows; writeString accepts null and readString gives
        // it back as null.
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    @Override
    public String toString() {
        return "MediaStoreData{" +
                "rowId=" + rowId +
                ", uri=" + uri +
                ", mimeType='" + mimeType + '\'' +
                ", dateModified=" + dateModified +
                ", orientation=" + orientation +
                ", dateTaken=" + dateTaken +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                '}';
    }
}
