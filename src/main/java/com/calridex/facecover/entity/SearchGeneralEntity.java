/*
 * Holds one search response as three lists decoded from the JSON keys statuses, users and tags.
 * They become SearchPhotoEntity, SearchUserEntity and SearchTagEntity lists. A key that is absent
 * leaves its list null, so callers must check each list before iterating it.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SearchGeneralEntity {
	@JsonProperty("statuses")
	private ArrayList<SearchPhotoEntity> photoEntities;
	@JsonProperty("users")
	private ArrayList<SearchUserEntity> userEntities;
	@JsonProperty("tags")
	private ArrayList<SearchTagEntity> tagEntities;

	public ArrayList<SearchPhotoEntity> getPhotoEntities() {
		return photoEntities;
	}

	public void setPhotoEntities(ArrayList<SearchPhotoEntity> photoEntities) {
		this.photoEntities = photoEntities;
	}

	public ArrayList<SearchUserEntity> getUserEntities() {
		return userEntities;
	}

	public void setUserEntities(ArrayList<SearchUserEntity> userEntities) {
		this.userEntities = userEntities;
	}

	public ArrayList<SearchTagEntity> getTagEntities() {
		return tagEntities;
	}

	public void setTagEntities(ArrayList<SearchTagEntity> tagEntities) {
		this.tagEntities = tagEntities;
	}

	/**
	 * Concatenates the three lists, so the output depends on each element's own toString.
	 */
	@Override
	public String toString() {
		return "SearchGeneralEntity [photoEntities=" + photoEntities + ", userEntities=" + userEntities + ", tagEntities=" + tagEntities + "]";
	}
}
