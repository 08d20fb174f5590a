/*
 * Plain mutable holder of a phone account's credentials and profile, with a getter and setter for
 * each field and no validation.
 */
package com.calridex.facecover.entity;

/**
 * The account being signed up or signed in by phone, kept by LoginController.
 */
public class AccountUserEntity {

	private String phone;
	private String password;
	private String verifyCode;
	private String nickName;
	private String avatar;
	/**
	 * Sex is a bare int with no range enforced here; it stays 0 until setSex is called.
	 */
	private int sex;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
