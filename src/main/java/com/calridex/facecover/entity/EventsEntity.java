package com.calridex.facecover.entity;

import java.util.List;

/**
 * Banner events of the Find tab (Retrofit-1 GET /events).
 */
public class EventsEntity {

	private List<EventEntity> events;

	public List<EventEntity> getEvents() {
		return events;
	}

	public void setEvents(List<EventEntity> events) {
		this.events = events;
	}

	/**
	 * One banner: type 1 opens url in the web view, type 2 opens the tag page of tag.
	 */
	public static class EventEntity {
		private String title;
		private String description;
		private String image;
		private String imageUrl;
		private String tag;
		private String url;
		private int type;
		private boolean showShare;
		private boolean showToolbar;

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getImage() {
			return image;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getTag() {
			return tag;
		}

		public String getUrl() {
			return url;
		}

		public int getType() {
			return type;
		}

		public boolean isShowShare() {
			return showShare;
		}

		public boolean isShowToolbar() {
			return showToolbar;
		}
	}
}
