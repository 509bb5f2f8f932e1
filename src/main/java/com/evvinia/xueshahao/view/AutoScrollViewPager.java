package com.evvinia.xueshahao.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every interval. With cycle on, the last page is
 * followed by the first. It may be started before it has an adapter or pages: a step with fewer
 * than two pages does nothing.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean isCycle = true;
	private boolean isAutoScroll = false;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			if (isAutoScroll) {
				postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removed first, so that repeated starts do not stack timers.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, interval);
	}

	public void setInterval(long interval) {
		this.interval = interval;
		// Restarts the wait, so that an interval set after startAutoScroll applies at once.
		if (isAutoScroll) {
			startAutoScroll();
		}
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count < 2) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			if (!isCycle) {
				return;
			}
			next = 0;
		}
		setCurrentItem(next, true);
	}
}
