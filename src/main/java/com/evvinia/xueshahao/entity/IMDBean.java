/*
 * Serializable tile data that SearchBean extends with a type. id, name, both image ids, interest
 * and description have setters. Score, major, career and isShow have getters only, so they keep
 * their defaults unless code in this package or a field-based parser sets them.
 */
package com.evvinia.xueshahao.entity;

import java.io.Serializable;

/**
 * An industry, major or career tile. The strings default to "" rather than null; interest is 1
 * (liked), 0 (neutral) or -1 (disliked).
 */
public class IMDBean implements Serializable {

	private static final long serialVersionUID = 1L;
	String id = "";
	String name = "";
	String black_img_id = "";
	int interest = 0;
	String img_id = "";
	String description = "";
	/**
	 * Kept as text with a default of "0" rather than "", so an unset score reads as zero.
	 */
	String score = "0";
	String major = "";
	String career = "";
	/**
	 * An int flag with no setter, 0 by default.
	 */
	int isShow = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBlack_img_id() {
		return black_img_id;
	}

	public void setBlack_img_id(String black_img_id) {
		this.black_img_id = black_img_id;
	}

	public int getInterest() {
		return interest;
	}

	public void setInterest(int interest) {
		this.interest = interest;
	}

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getScore() {
		return score;
	}

	public String getMajor() {
		return major;
	}

	public String getCareer() {
		return career;
	}

	public int getIsShow() {
		return isShow;
	}

}
