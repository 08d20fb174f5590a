/*
 * Holds one user's profile, counters and session fields as plain getter and setter pairs with no
 * logic, so one type serves both the signed-in user and any other user shown. Jackson maps most
 * fields by their accessor names, while the JsonProperty renames bind server keys such as "_id" or
 * "fan_count" to differently named fields. Being Serializable, a whole instance can travel in a
 * Bundle; every field is a String or a primitive, so all of it is written.
 */
package com.calridex.facecover.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * A user of the old generation: the signed-in user (Tools.userEntity, filled by ParseJson or the
 * Retrofit sign-in) or another user (Tools.otherEntity, Bundle "entity").
 */
public class UserEntity implements Serializable {

	/**
	 * Kept at 1 so streams written by builds with the same field shapes stay readable; changing it
	 * makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Jackson pairs this field with getId and setId by name, so the rename to "_id" applies to
	 * reading and writing alike; a reply without "_id" leaves it null.
	 */
	@JsonProperty("_id")
	private String id;
	/**
	 * No rename, so this field is read from and written to the key "token"; it is null until set.
	 */
	private String token;
	private String nick;
	private String name;
	private String avatar;
	private String description;
	/**
	 * Stored as the raw strings under "province" and "city"; no lookup into any place list happens
	 * here.
	 */
	@JsonProperty("province")
	private String provinceID;
	@JsonProperty("city")
	private String cityID;
	/**
	 * Bound to "password_hx" and kept as given, with no check or transform in this class.
	 */
	@JsonProperty("password_hx")
	private String hxPassword;
	private String mail;
	// "pack_ids" as its JSON text, e.g. ["a","b"]
	private String coverShopPack_ids;
	/**
	 * A plain int code stored as sent; if the key is absent from the JSON it stays 0.
	 */
	private int gender;
	// 1 admin, 2 recommended, 0 other (from "flag")
	private int userType;
	/**
	 * relation and chatCount have no rename, so Jackson matches them to the keys "relation" and
	 * "chatCount"; missing keys leave 0.
	 */
	private int relation;
	private int chatCount;
	// unread counts from "notification_count"
	private int agreeNotificationCount;
	private int commentNotificationCount;
	private int fanNotificationCount;
	private int likeNotificationCount;
	private int systemNotificationCount;
	private int uncoverNotificationCount;
	private int atNotificationCount;
	private int coinNotificationCount;
	/**
	 * No rename either, so only a key "coverShopNewPackCount" or a direct setter call fills it.
	 */
	private int coverShopNewPackCount;
	/**
	 * The four follow-style counts come from four separate keys (fan_count, idol_count,
	 * followers_count, following_count) and are never derived from one another here.
	 */
	@JsonProperty("fan_count")
	private int fansCount;
	@JsonProperty("idol_count")
	private int followCount;
	@JsonProperty("followers_count")
	private int followerCount;
	@JsonProperty("following_count")
	private int followingCount;
	/**
	 * Each total maps from its own snake_case key and starts at 0.
	 */
	@JsonProperty("like_count")
	private int likeCount;
	@JsonProperty("status_count")
	private int statusCount;
	@JsonProperty("uncover_count")
	private int uncoverCount;
	/**
	 * The underscored names pass through getCreate_at and the like, so Jackson uses "create_at",
	 * "update_at" and "expires_in" as keys with no annotation; this class fixes no unit for them.
	 */
	private long create_at;
	private long update_at;
	private long expires_in;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getHxPassword() {
		return hxPassword;
	}

	public void setHxPassword(String hxPassword) {
		this.hxPassword = hxPassword;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getCoverShopPack_ids() {
		return coverShopPack_ids;
	}

	public void setCoverShopPack_ids(String coverShopPack_ids) {
		this.coverShopPack_ids = coverShopPack_ids;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getChatCount() {
		return chatCount;
	}

	public void setChatCount(int chatCount) {
		this.chatCount = chatCount;
	}

	public int getAgreeNotificationCount() {
		return agreeNotificationCount;
	}

	public void setAgreeNotificationCount(int agreeNotificationCount) {
		this.agreeNotificationCount = agreeNotificationCount;
	}

	public int getCommentNotificationCount() {
		return commentNotificationCount;
	}

	public void setCommentNotificationCount(int commentNotificationCount) {
		this.commentNotificationCount = commentNotificationCount;
	}

	public int getFanNotificationCount() {
		return fanNotificationCount;
	}

	public void setFanNotificationCount(int fanNotificationCount) {
		this.fanNotificationCount = fanNotificationCount;
	}

	public int getLikeNotificationCount() {
		return likeNotificationCount;
	}

	public void setLikeNotificationCount(int likeNotificationCount) {
		this.likeNotificationCount = likeNotificationCount;
	}

	public int getSystemNotificationCount() {
		return systemNotificationCount;
	}

	public void setSystemNotificationCount(int systemNotificationCount) {
		this.systemNotificationCount = systemNotificationCount;
	}

	public int getUncoverNotificationCount() {
		return uncoverNotificationCount;
	}

	public void setUncoverNotificationCount(int uncoverNotificationCount) {
		this.uncoverNotificationCount = uncoverNotificationCount;
	}

	public int getAtNotificationCount() {
		return atNotificationCount;
	}

	public void setAtNotificationCount(int atNotificationCount) {
		this.atNotificationCount = atNotificationCount;
	}

	public int getCoinNotificationCount() {
		return coinNotificationCount;
	}

	public void setCoinNotificationCount(int coinNotificationCount) {
		this.coinNotificationCount = coinNotificationCount;
	}

	public int getCoverShopNewPackCount() {
		return coverShopNewPackCount;
	}

	public void setCoverShopNewPackCount(int coverShopNewPackCount) {
		this.coverShopNewPackCount = coverShopNewPackCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getStatusCount() {
		return statusCount;
	}

	public void setStatusCount(int statusCount) {
		this.statusCount = statusCount;
	}

	public int getUncoverCount() {
		return uncoverCount;
	}

	public void setUncoverCount(int uncoverCount) {
		this.uncoverCount = uncoverCount;
	}

	public long getCreate_at() {
		return create_at;
	}

	public void setCreate_at(long create_at) {
		this.create_at = create_at;
	}

	public long getUpdate_at() {
		return update_at;
	}

	public void setUpdate_at(long update_at) {
		this.update_at = update_at;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}
}
