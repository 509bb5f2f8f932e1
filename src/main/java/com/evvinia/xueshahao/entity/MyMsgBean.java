/*
 * A read-only message record whose text fields default to "". Being Serializable is what lets
 * MyMsgAdapter put the whole bean into the "data" extra of the intent it sends to
 * MyMsgDetailsActivity.
 */
package com.evvinia.xueshahao.entity;

import java.io.Serializable;

/**
 * A message. created_time defaults to 0 so that unboxing it never throws.
 */
public class MyMsgBean implements Serializable {

	private static final long serialVersionUID = 1L;
	String title = "";
	Long created_time = 0l;
	String content = "";
	String duty = "";
	String sendBy = "";

	public String getTitle() {
		return title;
	}

	public Long getCreated_time() {
		return created_time;
	}

	public String getContent() {
		return content;
	}

	public String getDuty() {
		return duty;
	}

	public String getSendBy() {
		return sendBy;
	}
}
