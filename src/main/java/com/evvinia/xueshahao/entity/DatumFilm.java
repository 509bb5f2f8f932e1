package com.evvinia.xueshahao.entity;

public class DatumFilm {
	String name = "";

	public String getName() {
		return name;
	}
}
