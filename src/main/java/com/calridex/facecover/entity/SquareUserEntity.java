/*
 * Holds one user in a square listing: an id read from JSON "_id", an avatar, a nick and an int
 * relation_status.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SquareUserEntity {
	@JsonProperty("_id")
	private String ID;
	private String avatar;
	private String nick;
	/**
	 * Has no annotation, so the key is relation_status as spelled by setRelation_status.
	 * RanksEntity maps the same key to a field named relationship.
	 */
	private int relation_status;
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		this.ID = id;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public int getRelation_status() {
		return relation_status;
	}
	public void setRelation_status(int relation_status) {
		this.relation_status = relation_status;
	}
	@Override
	public String toString() {
		return "SquareUserEntity [ID=" + ID + ", avatar=" + avatar + ", nick=" + nick + ", relation_status=" + relation_status + "]";
	}
	
}
