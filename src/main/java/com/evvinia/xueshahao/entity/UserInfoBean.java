/*
 * Profile fields with a getter and setter each, defaulting to "" and 0. Being Serializable lets
 * the whole object travel as one Intent extra.
 */
package com.evvinia.xueshahao.entity;

import java.io.Serializable;

/**
 * The edited profile that SetUserInfoActivity hands back to HomeActivity.
 */
public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	String gender = "";
	String birth = "";
	/**
	 * An int code rather than text, starting at 0.
	 */
	int identity = 0;
	String nickname = "";

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
