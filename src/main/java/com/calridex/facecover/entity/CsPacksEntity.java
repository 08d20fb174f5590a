package com.calridex.facecover.entity;

/**
 * A sticker pack row, written for adapter/CoverShopRvAdapter, which lists CoverShopEntity instead (the same pack
 * with the id, price and times its button needs). Nothing uses it.
 */
public class CsPacksEntity {

	private String title;
	private String icon;
	private int down_count;
	private int face_count;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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
}
