/*
 * Robolectric tests of Welcome, the first-run guide shown after a 2.5 s splash. Each start updates
 * "startNum" and, only the first time, "firstStartTime" in the "userinfo" preferences. A ViewPager
 * of pages 0 to 3 is turned by a timer every 7 s and by swipes. The buttons of the last page store
 * false under the version key and start HomeActivity with from 1; leaving on the timer starts it
 * with from 0 and keeps the flag. The helpers splash, idle and swipe launch the activity, advance
 * the looper clock and drag the pager with synthetic touch events.
 */
package com.evvinia.xueshahao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The first-run guide: its timer, swipes, buttons, the first-run flag and the start counters. */
public class WelcomeTest extends AppTestBase {

	/** The guide's key: the package versionName. */
	private static final String VERSION = "1.0";

	@Test
	public void guidePagesAdvanceAndItsButtonOpensHomeThenRegister() throws Exception {
		Welcome welcome = splash();
		SharedPreferences sp = app.getSharedPreferences("userinfo", 0);
		// The first launch records a nonzero start time and a start count of 1.
		long firstStart = sp.getLong("firstStartTime", 0);
		assertNotEquals(0, firstStart);
		assertEquals(1, sp.getInt("startNum", 0));
		ViewPager pager = welcome.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_jump_over).getVisibility());
		assertEquals(0, pager.getCurrentItem());

		// After 7 s on page 0, the timer has turned to page 1.
		idle(7000);
		assertEquals("the timer turns the page", 1, pager.getCurrentItem());
		// Two drags to the left bring the pager from page 1 to page 3, the last one, where rl_load
		// is hidden.
		swipe(pager, -1);
		swipe(pager, -1);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(View.GONE, welcome.findViewById(R.id.rl_load).getVisibility());

		// Entering from the last page stores false under the version key, finishes Welcome and
		// starts home with from 1.
		welcome.findViewById(R.id.btn_welcome_in).performClick();
		assertFalse(sp.getBoolean(VERSION, true));
		assertTrue(welcome.isFinishing());
		Intent home = nextStarted(welcome);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, home.getIntExtra("from", 0));

		// Home started with from 1 sends a guest on to registration.
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertEquals("a guest is asked to register", RegisterActivity.class.getName(),
				nextStarted(homeActivity).getComponent().getClassName());

		// the next start counts again and keeps the first start time
		Welcome again = splash();
		// The second launch raises the count to 2 and keeps the first start time.
		assertEquals(2, sp.getInt("startNum", 0));
		assertEquals(firstStart, sp.getLong("firstStartTime", 0));
		// Default -1 would show a missing extra; the activity started here carries from 0.
		assertEquals(0, nextStarted(again).getIntExtra("from", -1));
	}

	@Test
	public void lastPageLeavesOnItsTimerKeepingTheFlagAndLoginStoresIt() throws Exception {
		SharedPreferences sp = app.getSharedPreferences("userinfo", 0);
		Welcome welcome = splash();
		ViewPager pager = welcome.findViewById(R.id.viewpager);
		// The test jumps straight to the last page.
		pager.setCurrentItem(3);
		// 13 s on the last page is still too early for its exit, which the 7 + 7 s wait at 437
		// does reach.
		idle(7000 + 6000);
		swipe(pager, 1);
		// Dragging right leaves the last page for page 2.
		assertEquals("swiping back cancels the pending exit", 2, pager.getCurrentItem());
		idle(1500);
		// 1.5 s later still nothing has started, so the earlier exit was dropped.
		assertEquals(null, nextStarted(welcome));
		swipe(pager, -1);
		// Back on the last page, 14 s lets the timer leave to home with from 0.
		idle(7000 + 7000);
		Intent home = nextStarted(welcome);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, home.getIntExtra("from", -1));
		assertTrue("leaving on the timer keeps the guide for the next start", sp.getBoolean(VERSION, true));

		Welcome again = splash();
		((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(3);
		// The login button of the last page also stores the flag and starts home with from 1.
		again.findViewById(R.id.btn_welcome_login).performClick();
		assertFalse(sp.getBoolean(VERSION, true));
		assertEquals(1, nextStarted(again).getIntExtra("from", 0));
	}

	/** Launches Welcome and waits out the splash. */
	private Welcome splash() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// 2.5 s covers the splash before the guide is tested.
		idle(2500);
		return welcome;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger drag across the pager: direction -1 to the next page, 1 to the previous one. */
	private static void swipe(ViewPager pager, int direction) {
		// All events of one drag share the down time t; later events are 10 ms apart.
		long t = SystemClock.uptimeMillis();
		// A drag to the next page starts at x 250 and a drag back starts at 50; five 40 px moves
		// and the final up at 200 px end at 50 or at 250.
		float x = direction < 0 ? 250 : 50, y = 300;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + direction * i * 40, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + direction * 200, y, 0));
		// 500 ms lets the pager settle on its new page.
		idle(500);
	}
}
