package com.evvinia.xueshahao.entity;

/**
 * A learning task item; status 2 means finished. author must not be null.
 */
public class MyLearnTaskContentBean {
	String id = "";
	String name = "";
	String author = "";
	int status = 0;
	String url = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}
}
