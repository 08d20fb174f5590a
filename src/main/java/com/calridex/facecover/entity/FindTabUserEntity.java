package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * A user in the Find tab with the thumbnails of their latest statuses. Read by
 * JsonBinder.stringToList from the server's "users" array, so the fields carry the server's keys.
 */
public class FindTabUserEntity {

	@JsonProperty("_id")
	private String userID;
	private String nick;
	@JsonProperty("avatar")
	private String headUrl;
	private String description;
	private int relation;
	private List<StatusEntity> statuses;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation_status(int relation) {
		this.relation = relation;
	}

	public List<StatusEntity> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<StatusEntity> statuses) {
		this.statuses = statuses;
	}

	/**
	 * One latest status of the user; only its covered image is shown.
	 */
	public static class StatusEntity {
		@JsonProperty("_id")
		private String id;
		private String present;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPresent() {
			return present;
		}

		public void setPresent(String present) {
			this.present = present;
		}
	}
}
