/*
 * Holds one image entry: an id, a URL, an int uncover state, a creation time and three boolean
 * flags, all starting at 0 or false. It has a getter and setter for each field and no other logic.
 */
package com.calridex.facecover.entity;

/**
 * 我的空间图片
 * 
 */
public class MySpaceImageEntity {
	private String ID;
	private String url;
	/**
	 * Kept as an int, so setIsUncover stores whatever value it is given.
	 */
	private int isUncover = 0; // 0 未揭开 1揭开
	private boolean isAuthor = false; // false不是作者 true是作者
	private boolean isCheckedShow = false;
	private long creatAt;
	/**
	 * Separate from isCheckedShow; each flag has its own setter, and setting one never changes the
	 * other.
	 */
	private boolean isChecked = false;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsUncover() {
		return isUncover;
	}

	public void setIsUncover(int isUncover) {
		this.isUncover = isUncover;
	}

	public boolean isAuthor() {
		return isAuthor;
	}

	public void setAuthor(boolean isAuthor) {
		this.isAuthor = isAuthor;
	}

	public boolean isCheckedShow() {
		return isCheckedShow;
	}

	public void setCheckedShow(boolean isCheckedShow) {
		this.isCheckedShow = isCheckedShow;
	}

	public long getCreatAt() {
		return creatAt;
	}

	public void setCreatAt(long creatAt) {
		this.creatAt = creatAt;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
