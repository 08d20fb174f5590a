/*
 * Mutable record of one sticker pack, with a getter and setter for each field. It is Serializable
 * so a whole pack, or a list of packs, can go into a Bundle.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * A sticker pack of the cover shop: parsed by CoverShopActivity or by the Retrofit-1 converter, and
 * carried in a Bundle ("mCsList").
 */
public class CoverShopEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized packs readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Jackson binds the JSON key "_id" to id. The other fields bind by their property names, so
	 * down_count, face_count, create_at and update_at keep their underscores in the accessors.
	 */
	@JsonProperty("_id")
	private String id;
	private String title;
	private String description;
	private String icon;
	/**
	 * Price is a double, so fractional amounts can carry binary rounding error; no currency or
	 * scale is set here.
	 */
	private double price;
	private int down_count;
	private int face_count;
	/**
	 * Both timestamps are longs with no unit fixed in this class; each is 0 until set.
	 */
	private long create_at;
	private long update_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getDown_count() {
		return down_count;
	}

	public void setDown_count(int down_count) {
		this.down_count = down_count;
	}

	public int getFace_count() {
		return face_count;
	}

	public void setFace_count(int face_count) {
		this.face_count = face_count;
	}

	public long getCreate_at() {
		return create_at;
	}

	public void setCreate_at(long create_at) {
		this.create_at = create_at;
	}

	public long getUpdate_at() {
		return update_at;
	}

	public void setUpdate_at(long update_at) {
		this.update_at = update_at;
	}
}
