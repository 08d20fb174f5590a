/*
 * Mutable record of one comment, with a getter and setter for each field and no logic. It
 * implements Serializable so a whole instance can be put into Bundles and Intents. Every field is
 * a String or a primitive, so Java serialization needs nothing more.
 */
package com.calridex.facecover.entity;

import java.io.Serializable;

/**
 * A comment on a status, filled by ParseJson; travels in Bundles and Intents ("entity",
 * "dataComment") and inside LauncherEntity.
 */
public class CommentsEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
	 * class; changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;
	private String userID;
	private String authorID;
	private String targetID;
	private String statusID;
	private String nick;
	private String targetNick;
	private String avatar;
	private String description;
	/**
	 * createAt is a long whose unit is not fixed in this class; it is 0 until set.
	 */
	private long createAt;
	/**
	 * type and userType are bare ints whose values this class neither defines nor checks.
	 */
	private int type;
	private int userType;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getTargetID() {
		return targetID;
	}

	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}

	public String getStatusID() {
		return statusID;
	}

	public void setStatusID(String statusID) {
		this.statusID = statusID;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTargetNick() {
		return targetNick;
	}

	public void setTargetNick(String targetNick) {
		this.targetNick = targetNick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
