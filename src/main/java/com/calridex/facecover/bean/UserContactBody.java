package com.calridex.facecover.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the Retrofit-1 POST /isPhones: the user and the numbers of their contacts.
 * Written by the Jackson converter from the annotated fields.
 */
public class UserContactBody {

	@JsonProperty("user_id")
	private String userId;
	@JsonProperty("token")
	private String token;
	// the phone numbers as one JSON array text
	@JsonProperty("phones")
	private String phones;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}
}
