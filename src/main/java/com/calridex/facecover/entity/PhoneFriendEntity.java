package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * Users found from the phone contacts (Retrofit-1 POST /isPhones).
 */
public class PhoneFriendEntity {

	private List<UsersEntity> users;

	public List<UsersEntity> getUsers() {
		return users;
	}

	public void setUsers(List<UsersEntity> users) {
		this.users = users;
	}

	public static class UsersEntity {
		@JsonProperty("_id")
		private String id;
		private String nick;
		private String avatar;
		private String phone;
		/** The name of the contact in the phone book, set by the app. */
		private String contactName;
		@JsonProperty("relation_status")
		private int relationStatus;

		public String getId() {
			return id;
		}

		public String getNick() {
			return nick;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getPhone() {
			return phone;
		}

		public String getContactName() {
			return contactName;
		}

		public void setContactName(String contactName) {
			this.contactName = contactName;
		}

		public int getRelationStatus() {
			return relationStatus;
		}
	}
}
