package com.calridex.facecover.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the Retrofit-1 report calls (status/{id}/report, user/{id}/report): the reporting
 * user, their token and the kind of report. Written by the Jackson converter from the annotated fields.
 */
public class ReportUser {

	@JsonProperty("user_id")
	private String userId;
	@JsonProperty("token")
	private String token;
	@JsonProperty("reportype")
	private int reportype;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setReportype(int reportype) {
		this.reportype = reportype;
	}
}
