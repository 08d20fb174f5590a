package com.calridex.facecover.entity;

/**
 * A recommended user, filled by ParseJson; next is the paging cursor of the list.
 */
public class RecommendUserEntity {

	private String ID;
	private String nick;
	private String avatar;
	private long time;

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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public static long next;
}
