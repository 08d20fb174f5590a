/*
 * Wraps a list of recommended users; each nested UsersEntity holds only an avatar, which has a
 * getter but no setter.
 */
package com.calridex.facecover.entity;

import java.util.List;

/**
 * Recommended users of the square (Retrofit-1 GET /users/recommend/square).
 */
public class SquareRecommendUser {

	private List<UsersEntity> users;

	public List<UsersEntity> getUsers() {
		return users;
	}

	public void setUsers(List<UsersEntity> users) {
		this.users = users;
	}

	public static class UsersEntity {
		private String avatar;

		public String getAvatar() {
			return avatar;
		}
	}
}
