/*
 * Mutable record of one notification, with a getter and setter for each field and no logic. Unlike
 * the status records, it is not Serializable, so it cannot be put into an Intent or Bundle as a
 * Serializable extra.
 */
package com.calridex.facecover.entity;

/**
 * A notification (comment, like, uncover...), filled by ParseJson.
 */
public class NotificationEntity {

	private String userID;
	private String nick;
	private String userHead;
	private String description;
	private String statusID;
	/**
	 * statusImages is a single String, not a list, and this class does not split or parse it.
	 */
	private String statusImages;
	private int userType;
	/**
	 * read defaults to false, so a notification counts as unread until setRead(true) is called.
	 */
	private boolean read;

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

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatusID() {
		return statusID;
	}

	public void setStatusID(String statusID) {
		this.statusID = statusID;
	}

	public String getStatusImages() {
		return statusImages;
	}

	public void setStatusImages(String statusImages) {
		this.statusImages = statusImages;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
