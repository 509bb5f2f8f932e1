package com.evvinia.xueshahao.entity;

/**
 * A career card of the home lists; progress is 0-100.
 */
public class CareerBean {
	String name = "";
	String img_id = "";
	String url = "";
	int recommend_count = 0;
	int progress = 0;

	public String getName() {
		return name;
	}

	public String getImg_id() {
		return img_id;
	}

	public String getUrl() {
		return url;
	}

	public int getRecommend_count() {
		return recommend_count;
	}

	public int getProgress() {
		return progress;
	}
}
