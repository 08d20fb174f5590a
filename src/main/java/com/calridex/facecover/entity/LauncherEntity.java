/*
 * Mutable record of one status, with its author, images, counters, flags and nested lists, and a
 * getter and setter for each field but no logic. Being Serializable lets the whole object graph,
 * lists included, travel in an Intent or Bundle. Every element placed in its lists must also be
 * Serializable, or serialization throws NotSerializableException.
 */
package com.calridex.facecover.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A status (photo) of the old generation, filled by ParseJson and passed between screens in
 * Intents and Bundles ("photoDetail", "dataDetail", "launcherEntities").
 */
public class LauncherEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized statuses readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;
	private String userID;
	private String nick;
	private String avatar;
	private String description;
	// "present": the covered image
	private String imageCover;
	// "origin": the image without covers
	private String imageUncover;
	private String userLocation;
	/**
	 * creatAt keeps this spelling in its accessors. It is a long and is 0 until set.
	 */
	private long creatAt;
	/**
	 * coverStatus is a bare int whose values this class neither defines nor checks.
	 */
	private int coverStatus;
	// 1 admin, 2 recommended, 0 other (from "flag")
	private int userType;
	/**
	 * relationStatus, answerType, faceType and user_answer are bare ints with no constants or
	 * range checks here.
	 */
	private int relationStatus;
	private int answerType;
	private int faceType;
	private int user_answer;
	/**
	 * The counters hold only what was set. Nothing keeps them equal to the sizes of
	 * commentsEntities or requestEntities, so a caller that adds a comment must also update
	 * commentCount.
	 */
	private int commentCount;
	private int likeCount;
	private int requestCount;
	/**
	 * The flags default to false. is_answer gives the accessor name isIs_answer, which callers
	 * must use as it stands.
	 */
	private boolean like;
	private boolean author;
	private boolean report;
	private boolean is_answer;
	/**
	 * answerList and answerCountList are separate lists, and nothing ties their lengths or order
	 * together. Code that pairs an answer with its count by index must keep the two aligned
	 * itself.
	 */
	private List<String> answerList;
	private List<Integer> answerCountList;
	/**
	 * These fields are declared as ArrayList, so their setters accept only ArrayList. Every list
	 * field is null until set, and each getter returns the stored list itself, so changes made
	 * through it change this entity.
	 */
	private ArrayList<String> tagList;
	private ArrayList<LauncherFaceEntity> faces;
	private ArrayList<CommentsEntity> commentsEntities;
	private ArrayList<RequestEntity> requestEntities;
	/**
	 * atEntities is typed as List, so serialization also depends on the runtime list class being
	 * Serializable.
	 */
	private List<AtListUploadEntity> atEntities;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageCover() {
		return imageCover;
	}

	public void setImageCover(String imageCover) {
		this.imageCover = imageCover;
	}

	public String getImageUncover() {
		return imageUncover;
	}

	public void setImageUncover(String imageUncover) {
		this.imageUncover = imageUncover;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public long getCreatAt() {
		return creatAt;
	}

	public void setCreatAt(long creatAt) {
		this.creatAt = creatAt;
	}

	public int getCoverStatus() {
		return coverStatus;
	}

	public void setCoverStatus(int coverStatus) {
		this.coverStatus = coverStatus;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(int relationStatus) {
		this.relationStatus = relationStatus;
	}

	public int getAnswerType() {
		return answerType;
	}

	public void setAnswerType(int answerType) {
		this.answerType = answerType;
	}

	public int getFaceType() {
		return faceType;
	}

	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}

	public int getUser_answer() {
		return user_answer;
	}

	public void setUser_answer(int user_answer) {
		this.user_answer = user_answer;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isAuthor() {
		return author;
	}

	public void setAuthor(boolean author) {
		this.author = author;
	}

	public boolean isReport() {
		return report;
	}

	public void setReport(boolean report) {
		this.report = report;
	}

	public boolean isIs_answer() {
		return is_answer;
	}

	public void setIs_answer(boolean is_answer) {
		this.is_answer = is_answer;
	}

	public List<String> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<String> answerList) {
		this.answerList = answerList;
	}

	public List<Integer> getAnswerCountList() {
		return answerCountList;
	}

	public void setAnswerCountList(List<Integer> answerCountList) {
		this.answerCountList = answerCountList;
	}

	public ArrayList<String> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<String> tagList) {
		this.tagList = tagList;
	}

	public ArrayList<LauncherFaceEntity> getFaces() {
		return faces;
	}

	public void setFaces(ArrayList<LauncherFaceEntity> faces) {
		this.faces = faces;
	}

	public ArrayList<CommentsEntity> getCommentsEntities() {
		return commentsEntities;
	}

	public void setCommentsEntities(ArrayList<CommentsEntity> commentsEntities) {
		this.commentsEntities = commentsEntities;
	}

	public ArrayList<RequestEntity> getRequestEntities() {
		return requestEntities;
	}

	public void setRequestEntities(ArrayList<RequestEntity> requestEntities) {
		this.requestEntities = requestEntities;
	}

	public List<AtListUploadEntity> getAtEntities() {
		return atEntities;
	}

	public void setAtEntities(List<AtListUploadEntity> atEntities) {
		this.atEntities = atEntities;
	}
}
