package com.calridex.facecover.entity;

/**
 * A hot tag (HotTagListActivity): its name and image.
 */
public class TagHotEntity {

	private String name;
	private String image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
