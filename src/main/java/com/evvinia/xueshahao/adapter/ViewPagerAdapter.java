package com.evvinia.xueshahao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per given view. The views are added to and removed from the pager as it needs them.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> viewlist;

	public ViewPagerAdapter(List<View> viewlist) {
		this.viewlist = viewlist;
	}

	@Override
	public int getCount() {
		return viewlist.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewlist.get(position));
		return viewlist.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
