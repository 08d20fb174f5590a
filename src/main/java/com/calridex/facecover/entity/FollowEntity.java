/*
 * Mutable record of one listed user, with a getter and setter for each field and no logic.
 */
package com.calridex.facecover.entity;

/**
 * A user in the follow and black lists, filled by ParseJson.
 */
public class FollowEntity {

	private String ID;
	private String nick;
	private String avatar;
	/**
	 * creatAt keeps this spelling in getCreatAt and setCreatAt, so callers must use that name. It
	 * is a long and is 0 until set.
	 */
	private long creatAt;
	private int userType;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getCreatAt() {
		return creatAt;
	}

	public void setCreatAt(long creatAt) {
		this.creatAt = creatAt;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
