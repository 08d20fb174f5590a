package com.calridex.facecover.entity;

/**
 * Plain result of the Retrofit-1 calls (service.RetrofitService): status, or error when the call
 * failed.
 */
public class BaseStatus {

	private int status;
	private int error;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}
}
