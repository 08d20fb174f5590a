package com.calridex.facecover.bean;

/**
 * A jump asked for by the web page through the JS bridge, read by JsonBinder.fromJson: viewName is
 * "user", "status", "square", "tag" or "camera", viewId the user or status id, viewString the tag.
 */
public class JumpView {

	private String viewName;
	private String viewId;
	private String viewString;

	public String getViewName() {
		return viewName;
	}

	public String getViewId() {
		return viewId;
	}

	public String getViewString() {
		return viewString;
	}

	@Override
	public String toString() {
		return "JumpView [viewName=" + viewName + ", viewId=" + viewId + ", viewString=" + viewString + "]";
	}
}
