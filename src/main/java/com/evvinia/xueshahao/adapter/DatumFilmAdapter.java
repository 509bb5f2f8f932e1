package com.evvinia.xueshahao.adapter;

import android.app.Activity;

/**
 * Each row shows the name of a film about the major, drawn as a course row.
 */
public class DatumFilmAdapter extends CourseSettingAdapter {

	public DatumFilmAdapter(Activity a) {
		super(a);
	}
}
