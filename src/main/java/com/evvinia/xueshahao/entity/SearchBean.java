package com.evvinia.xueshahao.entity;

/**
 * A search result tile; type is "career" or "major", the type the search was posted with.
 */
public class SearchBean extends IMDBean {

	private static final long serialVersionUID = 1L;
	String type = "";

	public String getType() {
		return type;
	}
}
