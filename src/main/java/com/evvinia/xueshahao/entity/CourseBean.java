/*
 * A named course entry, read-only, defaulting to "".
 */
package com.evvinia.xueshahao.entity;

public class CourseBean {
	String name = "";

	public String getName() {
		return name;
	}
}
