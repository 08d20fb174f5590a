/*
 * Holds one page of comments read from JSON "comments" and the "next" string returned with it.
 * Jackson maps both keys by their annotations.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CommentAllEntity {
	@JsonProperty("comments")
	private ArrayList<CommentsEntity> mComments;
	@JsonProperty("next")
	private String next;
	public ArrayList<CommentsEntity> getComments() {
		return mComments;
	}
	public void setComments(ArrayList<CommentsEntity> commentsEntity) {
		this.mComments = commentsEntity;
	}
	public String getNext() {
		return next;
	}
	public void setNext(String next) {
		this.next = next;
	}
	
}
