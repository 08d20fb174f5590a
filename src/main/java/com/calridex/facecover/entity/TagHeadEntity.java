package com.calridex.facecover.entity;

/**
 * Header of a tag page (ParseJson.parseTagHead): banner, description, use and view counts; show
 * tells whether the header is shown.
 */
public class TagHeadEntity {

	private String bannerUrl;
	private String description;
	private int useCount;
	private long viewCount;
	private boolean show;

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
