/*
 * A book's name and author, read-only, both defaulting to "".
 */
package com.evvinia.xueshahao.entity;

public class DatumBook {
	String name = "";
	String author = "";

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}
}
