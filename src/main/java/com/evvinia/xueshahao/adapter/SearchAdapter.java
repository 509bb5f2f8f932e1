package com.evvinia.xueshahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evvinia.xueshahao.entity.SearchBean;

/**
 * Search result tiles, drawn by MoreAdapter. A tap on a major opens MajorDetailsActivity and a tap
 * on a career opens CareerDetailsActivity.
 */
public class SearchAdapter extends MoreAdapter {

	public SearchAdapter(Activity a, int mScreenWidth) {
		super(a, "", mScreenWidth);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each tab's adapter holds results of one type only, so the route key can follow the item
		// being bound.
		From = "major".equals(((SearchBean) getItem(position)).getType()) ? Career_Major : Major_Career;
		return super.getView(position, convertView, parent);
	}
}
