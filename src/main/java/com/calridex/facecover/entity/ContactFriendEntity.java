/*
 * Mutable holder of one phone-book contact, with a getter and setter for each field.
 */
package com.calridex.facecover.entity;

import android.graphics.Bitmap;

/**
 * A contact of the phone book: name, number and photo.
 */
public class ContactFriendEntity {

	private String contactName;
	private String contactNum;
	/**
	 * The setter stores the Bitmap reference itself, so the photo's pixels stay in memory for as
	 * long as this entity is reachable.
	 */
	private Bitmap contactPhoto;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactNum() {
		return contactNum;
	}

	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

	public Bitmap getContactPhoto() {
		return contactPhoto;
	}

	public void setContactPhoto(Bitmap contactPhoto) {
		this.contactPhoto = contactPhoto;
	}
}
