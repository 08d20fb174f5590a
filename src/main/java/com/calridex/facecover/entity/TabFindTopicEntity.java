package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * A topic in the Find tab. Read by JsonBinder.stringToList from the server's "topics" array and
 * passed to the topic screens as the Intent extra "topicEntity".
 */
public class TabFindTopicEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("_id")
	private String ID;
	private String name;
	private String description;
	private String image;
	private int type;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
