package com.calridex.facecover.entity;

import java.util.ArrayList;

/**
 * A tag in the Find tab with the images of its latest photos, filled by ParseJson.
 */
public class FindTabTagEntity {

	private String ID;
	private String tag;
	private int tagUseCount;
	private ArrayList<String> imgUrls;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getTagUseCount() {
		return tagUseCount;
	}

	public void setTagUseCount(int tagUseCount) {
		this.tagUseCount = tagUseCount;
	}

	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		this.imgUrls = imgUrls;
	}
}
