package com.calridex.facecover.entity;

/**
 * Base of the paged Retrofit-1 replies: "next" is the cursor of the following page.
 */
public class BaseEntity {

	private String next;

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
}
