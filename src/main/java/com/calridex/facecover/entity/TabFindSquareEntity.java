/*
 * Groups the topic, user and tag lists for one square view. Each list is held by reference and
 * stays null until its setter is called.
 */
package com.calridex.facecover.entity;

import java.util.ArrayList;

// 广场的实体
public class TabFindSquareEntity {

	private ArrayList<SquareTopicEntity>topics;
	private ArrayList<SquareUserEntity>users;
	private ArrayList<SquareTagEntity>tags;
	public ArrayList<SquareTopicEntity> getTopics() {
		return topics;
	}
	public void setTopics(ArrayList<SquareTopicEntity> topics) {
		this.topics = topics;
	}
	public ArrayList<SquareUserEntity> getUsers() {
		return users;
	}
	public void setUsers(ArrayList<SquareUserEntity> users) {
		this.users = users;
	}
	public ArrayList<SquareTagEntity> getTags() {
		return tags;
	}
	public void setTags(ArrayList<SquareTagEntity> tags) {
		this.tags = tags;
	}
	
}
