/*
 * Robolectric tests of the home screen's learning-task tab, checked against the server's answers
 * from the AppTestBase helpers. The first test gives a new user tasks, then reads the server's
 * task data as the expectation. It checks that the tab's list shows the first group and its first
 * basic item, and that tapping that item opens WebviewActivity2 with the item's url. It then
 * checks that manage mode ends when nothing is selected and removes the selected items both on
 * screen and on the server. The second test covers a guest's login prompt, the no-data view of a
 * user without tasks, and the retry view after a failed load. The helpers tasksTab and idle launch
 * the tab and advance the paused main looper.
 */
package com.evvinia.xueshahao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.util.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The learning tasks tab of HomeActivity. */
public class LearnTaskTest extends AppTestBase {

	@Test
	public void userOpensATaskAndRemovesTheSelectedOnes() throws Exception {
		// A fresh logged-in user; its cookie carries every post below.
		UserInfo user = loginNewUser();
		// Putting career c1 on the interest list is what gives this user tasks; the second test
		// shows that a user without it gets the no-data view.
		post("/userAction/addToInterestList", user.Cookie, "type", "career", "id", "c1");
		// The first group of the server's own answer is what the first row must show; basic and
		// advance are the first items of its two stages.
		JSONObject group = post("/task", user.Cookie).getJSONArray("data").getJSONObject(0);
		JSONObject basic = group.getJSONObject("basic_degree").getJSONArray("arr").getJSONObject(0);
		JSONObject advance = group.getJSONObject("advance_degree").getJSONArray("arr").getJSONObject(0);

		HomeActivity home = tasksTab();
		ListView tasks = (ListView) home.findViewById(R.id.lv_data);
		// The list fills after an asynchronous load, so the test waits until it is shown and has
		// at least one row.
		waitFor(() -> tasks.isShown() && tasks.getChildCount() > 0);
		View row = tasks.getChildAt(0);
		assertEquals(group.getString("title"), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		String shown = texts(tasks);
		assertTrue(shown.contains("基础阶段") && shown.contains("进阶阶段") && shown.contains("其他"));
		// The nested lv_base list holds the group's basic-stage items, in server order.
		View item = ((ListView) row.findViewById(R.id.lv_base)).getChildAt(0);
		assertEquals(basic.getString("name"), ((TextView) item.findViewById(R.id.tv_book_name)).getText().toString());
		// Tapping the unfinished marker of an item opens its page, with the item's url as the
		// extra.
		item.findViewById(R.id.ll_nufinish).performClick();
		Intent page = nextStarted(home);
		assertEquals(WebviewActivity2.class.getName(), page.getComponent().getClassName());
		assertEquals(basic.getString("url"), page.getStringExtra("url"));

		// Entering manage mode and confirming at once, with nothing selected, only leaves the mode
		// again.
		home.findViewById(R.id.ib_task_manage).performClick();
		home.findViewById(R.id.ib_task_manage_confirm).performClick();
		assertTrue("nothing selected: manage mode just ends", home.findViewById(R.id.ib_task_manage).isShown());
		assertFalse(home.findViewById(R.id.ib_task_manage_confirm).isShown());
		home.findViewById(R.id.ib_task_manage).performClick();
		// Running the looper lets the rows lay out again with their selection icons before one is
		// tapped.
		idle();
		assertTrue(home.findViewById(R.id.ib_task_manage_confirm).isShown());
		// The row is looked up again after that layout rather than reusing the earlier view.
		row = tasks.getChildAt(0);
		((ListView) row.findViewById(R.id.lv_base)).getChildAt(0).findViewById(R.id.iv_manage).performClick();
		((ListView) row.findViewById(R.id.lv_intimacy)).getChildAt(0).findViewById(R.id.iv_manage).performClick();
		// Confirming with two items selected removes them; the assertions below expect both the
		// basic and the advance item gone while the group title stays.
		home.findViewById(R.id.ib_task_manage_confirm).performClick();
		// Waits for the removal to reach the list, then idles so the remaining rows are laid out
		// before their text is read.
		waitFor(() -> !texts(tasks).contains(basic.optString("name")));
		idle();
		shown = texts(tasks);
		assertFalse(shown.contains(advance.getString("name")));
		assertTrue(shown.contains(group.getString("title")));
		assertFalse(home.findViewById(R.id.ib_task_manage_confirm).isShown());
		// The server's task list is read again, and the ids are searched anywhere in its JSON
		// text, so the removal is shown to have reached the server too.
		String left = post("/task", user.Cookie).getJSONArray("data").toString();
		assertFalse(left.contains(basic.getString("id")) || left.contains(advance.getString("id")));
	}

	@Test
	public void guestIsAskedToLogInAndAUserWithoutTasksSeesNoData() throws Exception {
		// No one has logged in yet, so the tab shows its login prompt.
		HomeActivity home = tasksTab();
		assertTrue(home.findViewById(R.id.ll_login_no).isShown());
		home.findViewById(R.id.tv_login_r).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// A new user with no interest list gets an empty task list, so the no-data view replaces
		// the login prompt.
		loginNewUser();
		HomeActivity user = tasksTab();
		waitFor(() -> user.findViewById(R.id.ll_no_data).isShown());
		assertFalse(user.findViewById(R.id.ll_login_no).isShown());

		// a load that the server fails with a body offers the retry
		serverFails(true);
		// With the server set to fail, the load gets an error body and the tab offers its
		// no-internet retry view.
		HomeActivity failed = tasksTab();
		// The fragment is found by its tag, and its own view is searched for the retry layout.
		View tab = failed.getSupportFragmentManager().findFragmentByTag("MyLearnTaskFragment").getView();
		waitFor(() -> tab.findViewById(R.id.ll_no_internet).isShown());
	}

	/** Launches HomeActivity and taps the learning tasks tab. */
	private static HomeActivity tasksTab() {
		// setup() takes the activity through create, start and resume, so its tabs exist before
		// the click.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_my_learn_tesk).performClick();
		idle();
		return home;
	}

	/** Runs the main looper a little, so that lists lay out their rows. */
	private static void idle() {
		// Advancing the paused main looper clock by 100 ms runs whatever the click and the load
		// posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
