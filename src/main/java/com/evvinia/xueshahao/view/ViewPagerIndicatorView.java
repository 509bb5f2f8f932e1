/*
 * Builds a vertical layout with a 44 dp row of tabs above a ViewPager that fills the rest of the
 * height. setupLayout rebuilds the tabs from the titles and gives the pager its pages. Any page
 * change, whether from a swipe or from a tab tap that calls setCurrentItem, reaches selectTab
 * through the page listener, which recolours the tabs. tabTexts and tabLines are filled together
 * by setupLayout, so settextList and selectTab act only on tabs that setupLayout has built.
 */
package com.evvinia.xueshahao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.ViewPagerAdapter;
import com.evvinia.xueshahao.util.Sys;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tab titles over a ViewPager. Tapping a tab shows its page, and the tab of the shown
 * page has the active colour (t05) and an underline.
 */
public class ViewPagerIndicatorView extends LinearLayout {

	public ViewPager viewPager;
	private LinearLayout ll_tabs;
	/**
	 * tabTexts and tabLines are parallel lists with one entry per tab at the same index; selectTab
	 * reads both at each index, so they must stay the same length.
	 */
	private List<TextView> tabTexts = new ArrayList<TextView>();
	private List<View> tabLines = new ArrayList<View>();

	public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		ll_tabs = new LinearLayout(context);
		addView(ll_tabs, new LayoutParams(LayoutParams.MATCH_PARENT, Sys.Dp2Px(context, 44)));
		viewPager = new ViewPager(context);
		// Height 0 with weight 1 gives the pager all the height left under the fixed tab row.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	/**
	 * The tab count comes from textList and the page count from viewList.
	 */
	public void setupLayout(List<String> textList, List<View> viewList) {
		// Clearing first lets setupLayout run again without doubling the tabs or keeping stale
		// entries in the parallel lists.
		ll_tabs.removeAllViews();
		tabTexts.clear();
		tabLines.clear();
		for (int i = 0; i < textList.size(); i++) {
			final int position = i;
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			TextView text = new TextView(getContext());
			text.setGravity(Gravity.CENTER);
			text.setText(textList.get(i));
			tab.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			View line = new View(getContext());
			// Every underline gets the active colour here; selectTab then hides all but the
			// selected one.
			line.setBackgroundColor(getResources().getColor(R.color.t05));
			tab.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Sys.Dp2Px(getContext(), 2)));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 makes the tabs share the row equally, so three tabs take a
			// third each.
			ll_tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabTexts.add(text);
			tabLines.add(line);
		}
		viewPager.setAdapter(new ViewPagerAdapter(viewList));
		// Highlights the shown page at once, without waiting for a page change.
		selectTab(viewPager.getCurrentItem());
	}

	/** Changes only the titles; the pages stay. */
	public void settextList(List<String> textList) {
		// Stops at the shorter list: extra titles are ignored and tabs without a new title keep
		// their old text.
		for (int i = 0; i < textList.size() && i < tabTexts.size(); i++) {
			tabTexts.get(i).setText(textList.get(i));
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabTexts.size(); i++) {
			tabTexts.get(i).setTextColor(getResources().getColor(
					i == position ? R.color.t05 : R.color.t01));
			// INVISIBLE keeps each line's 2 dp of space, so the text does not shift when the
			// selection moves; a position outside the tabs leaves every tab grey and every line
			// hidden.
			tabLines.get(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
