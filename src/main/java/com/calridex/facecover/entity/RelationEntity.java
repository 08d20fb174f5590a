/*
 * Carries one user row of a follow list as plain fields with getters and setters and no logic; the
 * int codes relation and userType are stored exactly as given, with no range check.
 */
package com.calridex.facecover.entity;

/**
 * A user in a follow list (AttentionActivity, AtListActivity), filled by ParseJson; at marks the
 * users picked for @-mention.
 */
public class RelationEntity {

	private String userID;
	private String nick;
	private String headUrl;
	private String description;
	/**
	 * Kept as raw int codes; their meaning belongs to the code that fills and reads them.
	 */
	private int relation;
	private int userType;
	/**
	 * False on each new instance and changed only through setAt, so the picked state of a list
	 * lives in these objects.
	 */
	private boolean at;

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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean isAt() {
		return at;
	}

	public void setAt(boolean at) {
		this.at = at;
	}
}
