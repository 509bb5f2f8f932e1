/*
 * A media item's name, image id and link, read-only, all defaulting to "".
 */
package com.evvinia.xueshahao.entity;

public class MediaBean {
	String name = "";
	String img_id = "";
	String url = "";

	public String getName() {
		return name;
	}

	public String getImg_id() {
		return img_id;
	}

	public String getUrl() {
		return url;
	}
}
