/*
 * A related subject's name and degree, read-only, defaulting to "" and 0.
 */
package com.evvinia.xueshahao.entity;

/**
 * degree is 0-5 stars.
 */
public class RelatedSubjectBean {
	String name = "";
	int degree = 0;

	public String getName() {
		return name;
	}

	public int getDegree() {
		return degree;
	}
}
