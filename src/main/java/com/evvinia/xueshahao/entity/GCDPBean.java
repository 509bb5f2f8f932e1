/*
 * A read-only planner record whose six text fields default to "". It is Serializable with a fixed
 * serialVersionUID, so the whole record can be put into an Intent extra.
 */
package com.evvinia.xueshahao.entity;

import java.io.Serializable;

/**
 * A career planner.
 */
public class GCDPBean implements Serializable {

	private static final long serialVersionUID = 1L;
	String id = "";
	String name = "";
	String img_id = "";
	String title = "";
	String intro_title = "";
	String desc = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg_id() {
		return img_id;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro_title() {
		return intro_title;
	}

	public String getDesc() {
		return desc;
	}
}
