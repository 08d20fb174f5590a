/*
 * Holds six independent on/off flags, one per kind of push notification, as plain getter and
 * setter pairs with no logic; a new instance has every flag false until its setter runs.
 */
package com.calridex.facecover.entity;

/**
 * Which push notifications are on (PushSettingActivity).
 */
public class PushEntity {

	/**
	 * Nothing here checks or combines the flags; each one is read and written on its own.
	 */
	private boolean uncover;
	private boolean agree;
	private boolean comment;
	private boolean fan;
	private boolean at;
	private boolean like;

	public boolean isUncover() {
		return uncover;
	}

	public void setUncover(boolean uncover) {
		this.uncover = uncover;
	}

	public boolean isAgree() {
		return agree;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

	public boolean isFan() {
		return fan;
	}

	public void setFan(boolean fan) {
		this.fan = fan;
	}

	public boolean isAt() {
		return at;
	}

	public void setAt(boolean at) {
		this.at = at;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}
}
