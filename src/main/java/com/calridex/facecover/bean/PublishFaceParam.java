package com.calridex.facecover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A cover placed on the photo: its material id, centre (x, y), scale, rotation, layer and mirror
 * flag. Passed to the release screen as a Parcelable list ("usedFaceParams") and sent as "faces"
 * through JsonBinder.toJson.
 * Parcelable's default getStability() is kept out of the JSON.
 */
@JsonIgnoreProperties({"stability"})
public class PublishFaceParam implements Parcelable {

	@JsonProperty("face_id")
	private String face_id;
	@JsonProperty("x")
	private float x;
	@JsonProperty("y")
	private float y;
	@JsonProperty("s")
	private float s;
	@JsonProperty("r")
	private float r;
	@JsonProperty("l")
	private int l;
	@JsonProperty("m")
	private boolean m;

	public void setFace_id(String face_id) {
		this.face_id = face_id;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setS(float s) {
		this.s = s;
	}

	public void setR(float r) {
		this.r = r;
	}

	public void setL(int l) {
		this.l = l;
	}

	public void setM(boolean m) {
		this.m = m;
	}

	public PublishFaceParam() {
	}

	protected PublishFaceParam(Parcel in) {
		this.face_id = in.readString();
		this.x = in.readFloat();
		this.y = in.readFloat();
		this.s = in.readFloat();
		this.r = in.readFloat();
		this.l = in.readInt();
		this.m = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.face_id);
		dest.writeFloat(this.x);
		dest.writeFloat(this.y);
		dest.writeFloat(this.s);
		dest.writeFloat(this.r);
		dest.writeInt(this.l);
		dest.writeByte(this.m ? (byte) 1 : (byte) 0);
	}

	public static final Parcelable.Creator<PublishFaceParam> CREATOR = new Parcelable.Creator<PublishFaceParam>() {
		@Override
		public PublishFaceParam createFromParcel(Parcel source) {
			return new PublishFaceParam(source);
		}

		@Override
		public PublishFaceParam[] newArray(int size) {
			return new PublishFaceParam[size];
		}
	};
}
