package com.calridex.facecover.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A user @-mentioned in a status. Passed between screens as a Parcelable list ("atUserList"), kept
 * in a Serializable LauncherEntity, and sent to the server as "at_list" through JsonBinder.toJson.
 * Parcelable's default getStability() is kept out of the JSON.
 */
@JsonIgnoreProperties({"stability"})
public class AtListUploadEntity implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String nick;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public AtListUploadEntity() {
	}

	protected AtListUploadEntity(Parcel in) {
		this.userID = in.readString();
		this.nick = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userID);
		dest.writeString(this.nick);
	}

	public static final Parcelable.Creator<AtListUploadEntity> CREATOR = new Parcelable.Creator<AtListUploadEntity>() {
		@Override
		public AtListUploadEntity createFromParcel(Parcel source) {
			return new AtListUploadEntity(source);
		}

		@Override
		public AtListUploadEntity[] newArray(int size) {
			return new AtListUploadEntity[size];
		}
	};
}
