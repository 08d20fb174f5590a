/*
 * Holds one face placement, read from JSON keys m, s, r, l, x, y, face_id, face_src and face_type.
 * It can be passed between Android components as a Parcelable and is also marked Serializable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: m, s, r,
 * faceId, l, faceSrc, faceType, y, x. CREATOR rebuilds instances through that constructor. Adding
 * a field means adding it at matching positions in both methods.
 */
package com.calridex.facecover.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LauncherFaceEntity implements Parcelable, Serializable {

    @JsonProperty("m")
    private boolean m;
    @JsonProperty("s")
    private float s;
    @JsonProperty("r")
    private float r;
    @JsonProperty("face_id")
    private String faceId;
    @JsonProperty("l")
    private int l;
    @JsonProperty("face_src")
    private String faceSrc;
    @JsonProperty("face_type")
    private int faceType;
    @JsonProperty("y")
    private float y;
    @JsonProperty("x")
    private float x;

    public boolean isM() {
        return m;
    }

    public void setM(boolean m) {
        this.m = m;
    }

    public float getS() {
        return s;
    }

    public void setS(float s) {
        this.s = s;
    }

    public float getR() {
        return r;
    }

    public void setR(float r) {
        this.r = r;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public int getL() {
        return l;
    }

    public void setL(int l) {
        this.l = l;
    }

    public String getFaceSrc() {
        return faceSrc;
    }

    public void setFaceSrc(String faceSrc) {
        this.faceSrc = faceSrc;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the boolean as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(m ? (byte) 1 : (byte) 0);
        dest.writeFloat(s);
        dest.writeFloat(r);
        // Parcel strings may be null, so a missing faceId or faceSrc comes back as null rather
        // than failing.
        dest.writeString(faceId);
        dest.writeInt(l);
        dest.writeString(faceSrc);
        dest.writeInt(faceType);
        dest.writeFloat(y);
        dest.writeFloat(x);
    }

    /**
     * The no-argument constructor lets Jackson create an instance before it fills the fields.
     */
    public LauncherFaceEntity() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping, say, the two int reads would
     * silently put faceType into l and l into faceType.
     */
    protected LauncherFaceEntity(Parcel in) {
        this.m = in.readByte() != 0;
        this.s = in.readFloat();
        this.r = in.readFloat();
        this.faceId = in.readString();
        this.l = in.readInt();
        this.faceSrc = in.readString();
        this.faceType = in.readInt();
        this.y = in.readFloat();
        this.x = in.readFloat();
    }

    /**
     * Android finds this public static field by its name, CREATOR, when unparcelling. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<LauncherFaceEntity> CREATOR = new Parcelable.Creator<LauncherFaceEntity>() {
        @Override
        public LauncherFaceEntity createFromParcel(Parcel source) {
            return new LauncherFaceEntity(source);
        }

        @Override
        public LauncherFaceEntity[] newArray(int size) {
            return new LauncherFaceEntity[size];
        }
    };
}
