package com.evvinia.xueshahao.entity;

/**
 * A home banner: the image and the page it opens.
 */
public class ActivityBean {
	String img_id = "";
	String url = "";

	public String getImg_id() {
		return img_id;
	}

	public String getUrl() {
		return url;
	}
}
