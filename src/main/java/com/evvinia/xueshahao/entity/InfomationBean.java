package com.evvinia.xueshahao.entity;

/**
 * An information item. created_time defaults to 0 so that unboxing it never throws.
 */
public class InfomationBean {
	String name = "";
	String url = "";
	String img_id = "";
	Long created_time = 0l;
	boolean isread = false;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getImg_id() {
		return img_id;
	}

	public Long getCreated_time() {
		return created_time;
	}

	public boolean getIsread() {
		return isread;
	}

	public void setIsread(boolean isread) {
		this.isread = isread;
	}
}
