/*
 * Holds the five fields of a WeChat OAuth token reply, with plain getters and setters and no
 * checks, so every field stays null (or 0 for expires_in) until it is set.
 */
package com.calridex.facecover.wxapi;

/**
 * WeChat OAuth token reply (sns/oauth2/access_token and refresh_token), filled key by key by
 * WXInterfaceHandler.
 */
public class WXLoginEntity {

	private String access_token;
	private String openid;
	private String refresh_token;
	private String scope;
	/**
	 * Stored as given and never converted or compared with the clock here.
	 */
	private long expires_in;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}
}
