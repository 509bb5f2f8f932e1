package com.evvinia.xueshahao.entity;

import java.io.Serializable;

/**
 * Every field is a string with a non-null default. interest starts as the text "0" rather than an
 * empty string.
 */
public class MajorBean implements Serializable {

	private static final long serialVersionUID = 1L;
	String id = "";
	String name = "";
	String black_img_id = "";
	String interest = "0";
	String img_id = "";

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

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

}
