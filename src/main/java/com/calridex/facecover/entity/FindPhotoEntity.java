/*
 * Mutable record of one photo, with a getter and setter for each field and no logic. Because every
 * field is a String or a primitive, implementing Serializable lets an instance or a list of them
 * go whole into an Intent extra.
 */
package com.calridex.facecover.entity;

import java.io.Serializable;

/**
 * A photo of the Find grid (ParseJson.parseFindPhotos), passed to the detail screen as the
 * Intent extra "findPhotoEntities".
 */
public class FindPhotoEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized photos readable across compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String nick;
	private String text;
	private String imageUrl;
	private String avatarUrl;
	/**
	 * type, faceType, statusType and uncoverStatus are bare ints, and this class defines no
	 * constants or ranges for them. Their meaning lives in the code that sets and reads them.
	 */
	private int type;
	private int faceType;
	private int statusType;
	private int uncoverStatus;
	/**
	 * count and viewCount are longs, so they do not overflow where an int would, past
	 * 2,147,483,647.
	 */
	private long count;
	private long viewCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFaceType() {
		return faceType;
	}

	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}

	public int getStatusType() {
		return statusType;
	}

	public void setStatusType(int statusType) {
		this.statusType = statusType;
	}

	public int getUncoverStatus() {
		return uncoverStatus;
	}

	public void setUncoverStatus(int uncoverStatus) {
		this.uncoverStatus = uncoverStatus;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}
}
