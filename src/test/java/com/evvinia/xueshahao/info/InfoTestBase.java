package com.evvinia.xueshahao.info;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evvinia.xueshahao.AppTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests of this package share: finding views by type, pulling a list as a finger does, its rows, the names of a list. */
abstract class InfoTestBase extends AppTestBase {

	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Scrolls the list to its first row (down) or last row (up) and drags it on past there as a finger does, then
	 * lets the clock run until the view rests again: the refresh the pull asked for, if any, done and the header back.
	 */
	static void pull(PullToRefreshBase<? extends AbsListView> view, boolean up) {
		AbsListView list = view.getRefreshableView();
		list.setSelection(headers(list) + (up ? rows(list) - 1 : 0));
		settle(view);
		float x = view.getWidth() / 2f, y = view.getHeight() * (up ? 0.9f : 0.1f), d = view.getHeight() * (up ? -0.04f : 0.04f);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y + d * 20, 0));
		settle(view);
	}

	/** Runs the clock frame by frame (the library's scroll animation also reads the wall clock) until the view rests. */
	private static void settle(PullToRefreshBase<?> view) {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return view.getState() == PullToRefreshBase.State.RESET && view.getScrollY() == 0;
		});
	}

	/** How many header views (the pull layout a PullToRefreshListView adds) come before the adapter's rows. */
	private static int headers(AbsListView list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	/** How many rows of the adapter the list has, without the header and footer views. */
	static int rows(AbsListView list) {
		return list.getCount() - headers(list) - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
	}

	/** The view that shows the adapter's row at position, or null while that row is off screen. */
	static View row(AbsListView list, int position) {
		int child = headers(list) + position - list.getFirstVisiblePosition();
		return position < rows(list) && child >= 0 ? list.getChildAt(child) : null;
	}

	static List<String> names(JSONArray array) throws Exception {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			names.add(array.getJSONObject(i).getString("name"));
		}
		return names;
	}

	static String url(Intent intent) {
		return intent.getStringExtra("url");
	}
}
