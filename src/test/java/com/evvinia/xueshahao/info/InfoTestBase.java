package com.evvinia.xueshahao.info;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.evvinia.xueshahao.AppTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** What the tests of this package share: finding views by type, pulling a list as a finger does, the names of a list. */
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

	/** Scrolls the list to its start (down) or end (up) and drags it on past there, as a finger pulls it. */
	static void pull(PullToRefreshBase<? extends AbsListView> view, boolean up) {
		AbsListView list = view.getRefreshableView();
		list.setSelection(up ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, d = up ? -100 : 100;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + d * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + d * 3, 0));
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
