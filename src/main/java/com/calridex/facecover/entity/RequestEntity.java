/*
 * Holds one uncover request as plain fields with getters and setters and no logic. Being
 * Serializable, it is written whole when its owner is serialized, including the list of nicks.
 */
package com.calridex.facecover.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An uncover request (a user asking to see a covered photo), filled by ParseJson; part of
 * LauncherEntity, so Serializable.
 */
public class RequestEntity implements Serializable {

	/**
	 * Fixed at 1 so streams written by a build with the same field shapes can be read back;
	 * changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;
	private String userID;
	private String photoID;
	private String nick;
	private String headUrl;
	private String requestImgUrl;
	/**
	 * status, relation and userType are raw int codes stored as given; an unset one stays 0.
	 */
	private int status;
	private int relation;
	private int userType;
	private int requestCount;
	private boolean read;
	/**
	 * Declared as ArrayList, which is Serializable, so this field can be serialized with the rest;
	 * a null list stays null.
	 */
	private ArrayList<String> requestNicks;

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

	public String getPhotoID() {
		return photoID;
	}

	public void setPhotoID(String photoID) {
		this.photoID = photoID;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getRequestImgUrl() {
		return requestImgUrl;
	}

	public void setRequestImgUrl(String requestImgUrl) {
		this.requestImgUrl = requestImgUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public boolean isRead() {
		return read;
	}

	public void setIsRead(boolean read) {
		this.read = read;
	}

	public ArrayList<String> getRequestNicks() {
		return requestNicks;
	}

	public void setRequestNicks(ArrayList<String> requestNicks) {
		this.requestNicks = requestNicks;
	}
}
