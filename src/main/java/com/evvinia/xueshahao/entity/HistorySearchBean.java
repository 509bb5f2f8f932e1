package com.evvinia.xueshahao.entity;

/**
 * One search-history entry, stored by DbUtils. The search text itself is the key (id), so searching
 * the same text again (a retry, or tapping the entry) replaces its row with the newer createdTime
 * instead of adding a duplicate.
 */
public class HistorySearchBean {

	private String id;
	private String name;
	private long createdTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		this.id = name;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
