package com.calridex.facecover.entity;

/**
 * A photo found by search, filled by ParseJson: its id, text and covered image.
 */
public class SearchPhotoEntity {

	private String id;
	private String text;
	private String present;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPresent() {
		return present;
	}

	public void setPresent(String present) {
		this.present = present;
	}
}
