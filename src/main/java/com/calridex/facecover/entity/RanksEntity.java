/*
 * Holds one ranking row: user id, uncover count and its increase kept as strings, avatar, nick,
 * relation status and a flag object. setFlag also derives userType from that flag.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RanksEntity {
	@JsonProperty("user_id")
    private String userID;
	@JsonProperty("uncover_count")
	private String uncoverCount;
	@JsonProperty("incr_count")
	private String increaseUncoverCount;
	private String avatar;
	private String nick;
	/**
	 * Read from JSON "relation_status" into the field named relationship.
	 */
	@JsonProperty("relation_status")
	private int            relationship;
	private int userType;
	private UserTypeEntity flag;
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String uid) {
		this.userID = uid;
	}
	public String getUncoverCount() {
		return uncoverCount;
	}
	public void setUncoverCount(String uncoverCount) {
		this.uncoverCount = uncoverCount;
	}
	public String getIncreaseUncoverCount() {
		return increaseUncoverCount;
	}
	public void setIncreaseUncoverCount(String increaseUncoverCount) {
		this.increaseUncoverCount = increaseUncoverCount;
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

	public int getRelationship() {
		return relationship;
	}
	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public UserTypeEntity getFlag() {
		return flag;
	}
	public void setFlag(UserTypeEntity flag) {
		// Admin is checked first, so admin 2 with recommend 3 gives 1, while admin 0 with
		// recommend 3 gives 2 and both 0 give 0. A null flag throws NullPointerException here
		// before the field is set. A later setUserType call overrides the derived value.
		setUserType(flag.getAdmin()>0?1:(flag.getRecommend()>0?2:0));
		this.flag = flag;
	}
}
