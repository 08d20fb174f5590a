/*
 * Holds one face entry as a Serializable bean: an id, two image strings, a creation time and a
 * price, each with a getter and setter, and a toString that lists all five.
 */
package com.calridex.facecover.entity;

import java.io.Serializable;

/**
 * 存相册里面的脸的信息
 * 
 */
public class CoverShopFacesEntity implements Serializable {

	/**
	 * An explicit id keeps Java serialization from computing one from the class shape, so adding a
	 * field does not by itself make earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String image_bt;
	private String image_src;
	private long create_at;
	private double price;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImage_bt() {
		return image_bt;
	}
	public void setImage_bt(String image_bt) {
		this.image_bt = image_bt;
	}
	public String getImage_src() {
		return image_src;
	}
	public void setImage_src(String image_src) {
		this.image_src = image_src;
	}
	public long getCreate_at() {
		return create_at;
	}
	public void setCreate_at(long create_at) {
		this.create_at = create_at;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	@Override
	public String toString() {
		return "CoverShopFacesEntity [id=" + id + ", image_bt=" + image_bt
				+ ", image_src=" + image_src + ", create_at=" + create_at
				+ ", price=" + price + "]";
	}


}
