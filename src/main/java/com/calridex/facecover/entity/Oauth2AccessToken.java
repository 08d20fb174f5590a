package com.calridex.facecover.entity;

/**
 * The Weibo access token kept for sharing a release to Weibo.
 */
public class Oauth2AccessToken {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
