/*
 * Three string fields for one search hit, exposed through getters and setters with no checks; each
 * stays null until set.
 */
package com.calridex.facecover.entity;

/**
 * A user found by search, filled by ParseJson.
 */
public class SearchUserEntity {

	private String id;
	private String nick;
	private String avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
