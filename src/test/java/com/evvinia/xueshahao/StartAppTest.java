/*
 * Runs the launcher activity as a user would: the first run shows the guide and its skip button,
 * which leads to Home; a second run goes straight to Home. A last test checks that Home needs two
 * back presses to leave.
 */
package com.evvinia.xueshahao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartAppTest extends AppTestBase {

	/**
	 * Asserts that the launcher is Welcome, then runs the main looper 2.6 s ahead so work Welcome
	 * posts with a delay up to that time has run.
	 */
	private Activity launchWelcome() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Welcome.class.getName(), intent.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(Welcome.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		return welcome;
	}

	@Test
	public void firstRunShowsTheGuideThenHomeWithDataAndASecondRunGoesHome() throws Exception {
		Activity welcome = launchWelcome();
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewpager);
		// On a first run the guide has four pages, the skip button shows, and nothing has been
		// started yet.
		assertEquals(4, guide.getAdapter().getCount());
		View skip = welcome.findViewById(R.id.tv_jump_over);
		assertEquals(View.VISIBLE, skip.getVisibility());
		assertNull(nextStarted(welcome));

		// Skip must start Home and finish Welcome.
		skip.performClick();
		Intent home = nextStarted(welcome);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		Activity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		ListView careers = (ListView) homeActivity.findViewById(R.id.lv_hot_recommend_career);
		// Returns once the career list has rows beyond its header views, that is, once data has
		// arrived.
		waitFor(() -> careers.getAdapter().getCount() > careers.getHeaderViewsCount());

		// A second launch in the same test must remember the first run: no skip button, and Home
		// is started without a tap.
		Activity again = launchWelcome();
		assertEquals(View.GONE, again.findViewById(R.id.tv_jump_over).getVisibility());
		Intent next = nextStarted(again);
		assertNotNull(next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backTwiceLeavesForTheHomeScreen() {
		// The first back press only shows the toast and starts nothing; the second starts an
		// intent with the home category.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onBackPressed();
		assertEquals("再按一次  退出程序", lastToast());
		assertNull(nextStarted(home));
		home.onBackPressed();
		assertTrue(nextStarted(home).hasCategory(Intent.CATEGORY_HOME));
	}
}
