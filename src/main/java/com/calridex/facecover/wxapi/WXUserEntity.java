package com.calridex.facecover.wxapi;

import java.io.Serializable;

/**
 * The user of a social sign-in (WeChat and the other channels), carried in a Bundle as "wxEntity"
 * from the sign-in screen to the city and info screens.
 */
public class WXUserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openid;
	private String unionid;
	private String nickName;
	// WeChat's headimgurl; getHeadImageUrl is the other name callers read it under
	private String headImgUrl;
	// the key of the avatar once copied to Qiniu, sent to the server as "avatar"
	private String avatar;
	private String city;
	private String province;
	private String country;
	private String privitege;
	// the sign-in channel sent as "type", e.g. "wx"
	private String type;
	private String userId;
	private int sex;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getHeadImageUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPrivitege() {
		return privitege;
	}

	public void setPrivitege(String privitege) {
		this.privitege = privitege;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
