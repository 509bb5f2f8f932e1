/*
 * Robolectric tests of HomeActivity's home tab and its tab bar. home() launches the activity and
 * waits until the hot-career list has rows. Expected values are fetched from the server with post
 * to "/", so the screen is compared with live data rather than fixed text. Taps are checked
 * through nextStarted: assertPage expects WebviewActivity2 with a given url extra, assertStarted
 * expects any class, and chooseTarget drives TargetCareerDialog. The user test adds interests, a
 * finished task and an assessment before reopening home, because the home data it checks depends
 * on them.
 */
package com.evvinia.xueshahao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.AllMyCareerActivity;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.MyAssessActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.SearchActivity;
import com.evvinia.xueshahao.activity.SettingActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.dialog.TargetCareerDialog;
import com.evvinia.xueshahao.util.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home tab of HomeActivity, for a guest and for a user, and the tab bar. */
public class HomeTabTest extends AppTestBase {

	@Test
	public void guestSeesBannersReadingAndHotCareersEachOpeningItsPage() throws Exception {
		// Fetched before launching, so the banners, daily reading and hot list can be compared
		// item by item.
		JSONObject data = post("/", null).getJSONObject("data");
		HomeActivity home = home();

		ViewPager banners = home.findViewById(R.id.auto_vip);
		JSONArray activity = data.getJSONArray("activity");
		assertEquals(activity.length(), banners.getAdapter().getCount());
		// Advancing the main looper's clock by five seconds moves the banner pager from page 0 to
		// page 1.
		idle(5000);
		assertEquals("the banners turn by themselves", 1, banners.getCurrentItem());
		banners.getChildAt(1).performClick(); // the three pages are added in order
		assertPage(home, activity.getJSONObject(1).getString("url"));

		TextView reading = home.findViewById(R.id.tv_everyday_read);
		assertEquals(data.getJSONObject("daily_read").getString("name"), reading.getText().toString());
		reading.performClick();
		assertPage(home, data.getJSONObject("daily_read").getString("url"));

		// A guest has no target careers, so the add button shows instead of the grid. The first
		// dialog choice sends a guest to register, while for a user it opens MyAssessActivity.
		assertEquals(View.GONE, home.findViewById(R.id.gv_my_career).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_add_career).getVisibility());
		assertEquals(RegisterActivity.class, chooseTarget(home, R.id.tv_type_1));
		assertEquals(WebviewActivity2.class, chooseTarget(home, R.id.tv_type_2));
		assertEquals(SearchActivity.class, chooseTarget(home, R.id.tv_type_3));

		ListView list = home.findViewById(R.id.lv_hot_recommend_career);
		JSONArray hot = data.getJSONArray("hot");
		// rows gives only the data rows. getView is called directly because rows need not be laid
		// out on screen.
		assertEquals(hot.length(), rows(list).getCount());
		View first = rows(list).getView(0, null, list);
		assertEquals(hot.getJSONObject(0).getString("name"), ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		first.findViewById(R.id.ll_item).performClick();
		assertPage(home, hot.getJSONObject(0).getString("url"));

		// For a guest, the recommend tab empties the list and shows the login prompt. Switching
		// back to hot careers restores the full hot list.
		home.findViewById(R.id.tv__recommend_career).performClick();
		assertEquals(0, rows(list).getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_login_recommend).getVisibility());
		home.findViewById(R.id.ll_no_login_recommend).performClick();
		assertStarted(home, RegisterActivity.class);
		home.findViewById(R.id.tv_hot_career).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.ll_no_login_recommend).getVisibility());
		assertEquals(hot.length(), rows(list).getCount());
	}

	@Test
	public void userSeesTargetCareersWithProgressAndAllOfThem() throws Exception {
		UserInfo user = loginNewUser();
		HomeActivity home = home();
		assertEquals(MyAssessActivity.class, chooseTarget(home, R.id.tv_type_1));
		home.findViewById(R.id.tv__recommend_career).performClick();
		assertEquals("no assessment, no recommendation", View.VISIBLE, home.findViewById(R.id.ll_no_data_recommend).getVisibility());
		home.findViewById(R.id.ll_no_data_recommend).performClick();
		assertStarted(home, MyAssessActivity.class);

		// Three interests, one finished task and an SDS result set up target careers and
		// recommendations. The home screen is reopened afterwards so it loads this data.
		for (String id : new String[] { "c1", "c2", "c3" }) {
			post("/userAction/addToInterestList", user.Cookie, "type", "career", "id", id);
		}
		JSONObject group = post("/task", user.Cookie).getJSONArray("data").getJSONObject(0);
		// Finishing the first basic_degree task of the first group leaves the first target with
		// progress above zero, as asserted below.
		post("/task/finishTask", user.Cookie, "id", group.getJSONObject("basic_degree").getJSONArray("arr").getJSONObject(0).getString("id"));
		post("/assess/commitAssessResult", user.Cookie, "type", "sds", "result", "{\"I\":9,\"R\":5,\"C\":2}");
		JSONObject data = post("/", user.Cookie).getJSONObject("data");
		JSONArray targets = data.getJSONArray("target_career");

		home = home();
		GridView grid = home.findViewById(R.id.gv_my_career);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btn_add_career).getVisibility());
		// Three interests were added, but the tab shows two; ll_all_my_career leads to the rest.
		assertEquals("two on the home tab", 2, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals(targets.getJSONObject(0).getString("name"), ((TextView) first.findViewById(R.id.iv_name)).getText().toString());
		int progress = targets.getJSONObject(0).getInt("progress");
		assertTrue(progress > 0);
		// The progress bar holds the server's progress value unchanged.
		assertEquals(progress, ((ProgressBar) first.findViewById(R.id.progressBar1)).getProgress());
		first.findViewById(R.id.iv_pic_p).performClick();
		assertPage(home, targets.getJSONObject(0).getString("url"));

		ListView list = home.findViewById(R.id.lv_hot_recommend_career);
		home.findViewById(R.id.tv__recommend_career).performClick();
		JSONArray recommend = data.getJSONArray("recommend");
		assertEquals(recommend.length(), rows(list).getCount());
		assertEquals(View.GONE, home.findViewById(R.id.ll_no_data_recommend).getVisibility());
		TextView count = rows(list).getView(0, null, list).findViewById(R.id.tv__recommend_num);
		// The label is built as 已有 + recommend_count + 人推荐.
		assertEquals("已有" + recommend.getJSONObject(0).getInt("recommend_count") + "人推荐", count.getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_all_my_career).getVisibility());
		home.findViewById(R.id.ll_all_my_career).performClick();
		assertStarted(home, AllMyCareerActivity.class); // its list: plan.AllMyCareerTest

		// after a logout from settings, the guest's recommend tab lists no one's careers
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.bt_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
		View register = home.findViewById(R.id.ll_no_login_recommend);
		waitFor(() -> register.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list).getCount());
		assertEquals(View.GONE, home.findViewById(R.id.ll_no_data_recommend).getVisibility());
	}

	@Test
	public void tabBarSwitchesTheFourTabsAndMarksTheCurrentOne() throws Exception {
		HomeActivity home = home();
		// Each row lists a tab button, its icon, its label, and a view found only on that tab's
		// page.
		int[][] tabs = { // tab, icon, label, a view of its page
				{ R.id.ll_my_learn_tesk, R.id.iv_my_learn_tesk, R.id.tv_my_learn_tesk, R.id.tv_login_r },
				{ R.id.ll_infomation, R.id.iv_infomation, R.id.tv_infomation, R.id.viewpager_indicator_view },
				{ R.id.ll_my, R.id.iv_my, R.id.tv_my, R.id.bt_my_setting },
				{ R.id.ll_home, R.id.iv_home, R.id.tv_home, R.id.lv_hot_recommend_career } };
		for (int[] tab : tabs) {
			home.findViewById(tab[0]).performClick();
			idle(100);
			for (int[] other : tabs) {
				boolean current = other == tab;
				// Only the current tab's icon and label are disabled, which marks it. other == tab
				// compares rows by reference.
				assertEquals(!current, home.findViewById(other[1]).isEnabled());
				assertEquals(!current, home.findViewById(other[2]).isEnabled());
				View page = home.findViewById(other[3]);
				// A page view may be absent until its tab is first shown, so null counts as not
				// shown.
				assertEquals(current, page != null && page.isShown());
			}
		}
	}

	@Test
	public void withoutNetworkTheRetryPanelShowsAndRetryLoads() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// The active network is saved so it can be restored. Clearing it makes the launch see no
		// connection.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle(100);
		// After a short idle, the toast and panel appear and the pull-to-refresh list is hidden.
		assertEquals("检测不到网络，请检查网络设置", lastToast());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_internet).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.srl_list).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Retry after restoring the network reloads the data. The panel hides once the hot list
		// has rows.
		home.findViewById(R.id.btn_no_internet).performClick();
		ListView list = home.findViewById(R.id.lv_hot_recommend_career);
		waitFor(() -> rows(list).getCount() > 0);
		assertEquals(View.GONE, home.findViewById(R.id.ll_no_internet).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.srl_list).getVisibility());
	}

	/** Launches HomeActivity and waits for the home tab's data. */
	private HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = home.findViewById(R.id.lv_hot_recommend_career);
		// Rows in the hot list signal that the home data has arrived.
		waitFor(() -> rows(list).getCount() > 0);
		return home;
	}

	private static Adapter rows(ListView list) {
		// The cast holds only while the ListView wraps its adapter in a HeaderViewListAdapter, as
		// it does once header or footer views are added.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the add-career button and one choice of its dialog; returns the screen it opens. */
	private static Class<?> chooseTarget(HomeActivity home, int choice) throws Exception {
		home.findViewById(R.id.btn_add_career).performClick();
		// The dialog must be showing after the add tap and closed after the choice. The screen's
		// class is then resolved from the started Intent's component name.
		TargetCareerDialog dialog = (TargetCareerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(choice).performClick();
		assertFalse(dialog.isShowing());
		return Class.forName(nextStarted(home).getComponent().getClassName());
	}

	private static void assertPage(Activity from, String url) {
		Intent intent = nextStarted(from);
		assertEquals(WebviewActivity2.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	private static void assertStarted(Activity from, Class<?> cls) {
		assertEquals(cls.getName(), nextStarted(from).getComponent().getClassName());
	}

	private static void idle(long ms) {
		// idleFor advances the main looper's clock and runs every task due within that time, which
		// drives timed work such as the banner rotation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
