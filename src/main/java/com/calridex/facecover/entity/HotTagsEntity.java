/*
 * Mutable record of one tag, with a getter and setter for each field.
 */
package com.calridex.facecover.entity;

/**
 * A tag of HotTagEntity.tags (Retrofit-1 GET /tags/recommend).
 */
public class HotTagsEntity {

	private String name;
	private String image;
	/**
	 * use_count keeps its underscore in the accessors, so bean-style binding sees the property as
	 * use_count.
	 */
	private int use_count;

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

	public int getUse_count() {
		return use_count;
	}

	public void setUse_count(int use_count) {
		this.use_count = use_count;
	}
}
