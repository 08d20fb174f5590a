package com.calridex.facecover.ui.publish.album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable record of one media row. It is parcelled field by field in a fixed order.
 */
public class MediaStoreData implements Parcelable {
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
    public final long dateModified;
    public final int orientation;
    public final long dateTaken;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The argument order is dateTaken then dateModified, which differs from the field declaration
     * order. Swapping the two arguments at a call site compiles silently.
     */
    public MediaStoreData(long rowId, Uri uri, String mimeType, long dateTaken, long dateModified, int orientation) {
        this.rowId = rowId;
        this.uri = uri;
        this.dateModified = dateModified;
        this.mimeType = mimeType;
        this.orientation = orientation;
        this.dateTaken = dateTaken;
    }

    /**
     * This must read in exactly the order writeToParcel writes. Reordering either side breaks the
     * round trip.
     */
    MediaStoreData(Parcel in) {
        rowId = in.readLong();
        uri = Uri.parse(in.readString());
        mimeType = in.readString();
        dateTaken = in.readLong();
        dateModified = in.readLong();
        orientation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        // uri must be non-null here, or toString throws while writing the parcel.
        dest.writeString(uri.toString());
        dest.writeString(mimeType);
        dest.writeLong(dateTaken);
        dest.writeLong(dateModified);
        dest.writeInt(orientation);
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
                '}';
    }
}
