package com.calridex.facecover.entity;

/**
 * The "flag" of a ranked user (RanksEntity): admin > 0 or recommend > 0.
 */
public class UserTypeEntity {

	private int admin;
	private int recommend;

	public int getAdmin() {
		return admin;
	}

	public void setAdmin(int admin) {
		this.admin = admin;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
}
