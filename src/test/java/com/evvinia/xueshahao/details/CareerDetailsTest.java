package com.evvinia.xueshahao.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.CareerDetailsActivity;
import com.evvinia.xueshahao.activity.FeedbackActivity;
import com.evvinia.xueshahao.activity.MajorDetailsActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.dialog.ConfirmDialog;
import com.evvinia.xueshahao.entity.IMDBean;
import com.evvinia.xueshahao.util.UserInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class CareerDetailsTest extends AppTestBase {

	private CareerDetailsActivity page;

	/** The tile a search for the keyword shows first, as SearchAdapter hands it on. */
	static IMDBean tile(String keyword, String type) throws Exception {
		return new Gson().fromJson(post("/other/search", null, "str", keyword, "type", type, "page", "1")
				.getJSONObject("data").getJSONArray(type).get(0).toString(), IMDBean.class);
	}

	/** The user's interest in the item as the server keeps it: 1, 0 or -1. */
	static int interest(UserInfo user, String type, String id) throws Exception {
		return post("/" + type + "/getOne" + Character.toUpperCase(type.charAt(0)) + type.substring(1), user.Cookie,
				type + "_id", id).getJSONObject("data").getInt("interest");
	}

	/** Taps the view and waits for the toast that the server's answer brings. */
	static void tapFor(Activity activity, int id, String toast) {
		activity.findViewById(id).performClick();
		waitFor(() -> toast.equals(lastToast()));
	}

	/** The title of the rating prompt on screen, or null. */
	static String prompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof ConfirmDialog && dialog.isShowing()
				? ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString() : null;
	}

	static void answer(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Scrolls down, taps "顶部" and lets the smooth scroll run its course (nothing draws here, so its step is taken by hand). */
	static void backToTop(Activity activity, ScrollView scroll) {
		settle(scroll); // the screen's own scroll to the top after loading
		scroll.scrollTo(0, 300);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_back_top).getVisibility());
		activity.findViewById(R.id.btn_back_top).performClick();
		settle(scroll);
		assertEquals(0, scroll.getScrollY());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_back_top).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_like_share).getVisibility());
	}

	private static void settle(ScrollView scroll) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		scroll.computeScroll();
	}

	private CareerDetailsActivity open(IMDBean bean) {
		Intent intent = new Intent(app, CareerDetailsActivity.class).putExtra("data", bean);
		page = Robolectric.buildActivity(CareerDetailsActivity.class, intent).setup().get();
		TextView description = page.findViewById(R.id.tv_description);
		waitFor(() -> description.getText().length() > 0);
		return page;
	}

	@Test
	public void showsTheCareerMarksInterestAndGoesBackToTop() throws Exception {
		UserInfo user = loginNewUser();
		IMDBean career = tile("软件工程师", "career");
		open(career);
		waitFor(() -> ((ImageView) page.findViewById(R.id.iv_pic)).getDrawable() != null);
		String shown = texts(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains("软件工程师\n设计、编写和维护软件系统，把需求变成可以运行的程序。\n相关专业\n"
				+ "想成为软件工程师，可以考虑学习计算机科学与技术、软件工程、数学与应用数学等专业。\n"
				+ "工学\n计算机科学与技术\n软件工程\n理学\n数学与应用数学\n所属行业\n互联网与信息技术\n"));

		// The two help layers show on the first visit only.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_faq_career_1).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_faq_career_2).getVisibility());
		waitFor(() -> ((ImageView) page.findViewById(R.id.iv_faq_1)).getDrawable() != null);
		page.findViewById(R.id.btn_faq_1).performClick();
		page.findViewById(R.id.btn_faq_2).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.ll_faq_career_1).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_faq_career_2).getVisibility());

		// a request that fails leaves the buttons free for the next tap
		online(false);
		page.findViewById(R.id.bt_like).performClick();
		online(true);
		tapFor(page, R.id.bt_like, "已加入兴趣职业");
		assertEquals(1, interest(user, "career", career.getId()));
		tapFor(page, R.id.bt_like, "已从兴趣职业移除");
		assertEquals(0, interest(user, "career", career.getId()));
		tapFor(page, R.id.bt_nolike, "已标记为不喜欢");
		assertEquals(-1, interest(user, "career", career.getId()));

		// A new visit shows the mark from the server and no help layers; a tap undoes the mark.
		open(career);
		assertEquals(View.GONE, page.findViewById(R.id.ll_faq_career_1).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_faq_career_2).getVisibility());
		tapFor(page, R.id.bt_nolike, "已取消不喜欢标记");
		assertEquals(0, interest(user, "career", career.getId()));

		backToTop(page, page.findViewById(R.id.scrollView1));

		// A category with more than two majors has "更多", which lists them all.
		open(tile("电气工程师", "career"));
		ViewGroup row = (ViewGroup) ((ViewGroup) page.findViewById(R.id.lv_major)).getChildAt(0);
		assertEquals("工学\n电子信息工程\n机械工程\n更多\n", texts(row));
		row.findViewById(R.id.bt_more).performClick();
		Activity more = IndustryMajorDetailsTest.start(nextStarted(page), R.id.gv_data);
		assertEquals("工学(电气工程师)", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
		ViewGroup all = more.findViewById(R.id.gv_data);
		assertEquals("电子信息工程\n机械工程\n土木工程\n", texts(all));
		Intent major = IndustryMajorDetailsTest.tapTile(more, all.getChildAt(2), R.id.iv_pic_1_p);
		assertEquals(MajorDetailsActivity.class.getName(), major.getComponent().getClassName());
		assertEquals("土木工程", IndustryMajorDetailsTest.bean(major).getName());
	}

	@Test
	public void ratingPromptFollowsItsRules() throws Exception {
		loginNewUser();
		SharedPreferences.Editor prefs = app.getSharedPreferences("userinfo", 0).edit();
		// Three starts are not enough.
		prefs.putInt("startNum", 3).commit();
		open(tile("律师", "career"));
		tapFor(page, R.id.bt_like, "已加入兴趣职业");
		assertNull(prompt());
		tapFor(page, R.id.bt_like, "已从兴趣职业移除");

		// After the fourth start (and two days) adding an interest asks; "不喜欢" asks for feedback.
		prefs.putInt("startNum", 4).commit();
		tapFor(page, R.id.bt_like, "已加入兴趣职业");
		assertEquals("喜欢\"学啥好\"吗？", prompt());
		long refused = System.currentTimeMillis();
		answer(R.id.btn_cancel);
		assertTrue(app.getSharedPreferences("userinfo", 0).getLong("firstStartTime", 0) >= refused);
		assertEquals("可以说说你对哪些地方不满意吗？", prompt());
		answer(R.id.btn_confim);
		assertEquals(FeedbackActivity.class.getName(), nextStarted(page).getComponent().getClassName());

		// After a refusal it waits 30 days.
		tapFor(page, R.id.bt_like, "已从兴趣职业移除");
		tapFor(page, R.id.bt_like, "已加入兴趣职业");
		assertNull(prompt());
		tapFor(page, R.id.bt_like, "已从兴趣职业移除");

		// 30 days later it asks again; "喜欢" then "好的" opens the store, and it never asks again.
		prefs.putLong("firstStartTime", 0).commit();
		open(tile("法官", "career"));
		tapFor(page, R.id.bt_like, "已加入兴趣职业");
		answer(R.id.btn_confim);
		assertEquals("愿意给我们一个五星好评吗？", prompt());
		answer(R.id.btn_confim);
		assertEquals("market://details?id=com.evvinia.xueshahao", nextStarted(page).getDataString());
		tapFor(page, R.id.bt_like, "已从兴趣职业移除");
		tapFor(page, R.id.bt_like, "已加入兴趣职业");
		assertNull(prompt());

		// on a device without an app store "好的" says so
		prefs.putBoolean("isComment", false).putLong("firstStartTime", 0).commit();
		shadowOf(app).checkActivities(true);
		tapFor(page, R.id.bt_like, "已从兴趣职业移除");
		tapFor(page, R.id.bt_like, "已加入兴趣职业");
		answer(R.id.btn_confim);
		answer(R.id.btn_confim);
		assertEquals("没有找到应用市场", lastToast());
	}

	@Test
	public void guestIsSentToRegisterAndNoNetworkOffersRetry() throws Exception {
		online(false);
		Intent intent = new Intent(app, CareerDetailsActivity.class).putExtra("data", tile("护士", "career"));
		page = Robolectric.buildActivity(CareerDetailsActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_internet).getVisibility());
		online(true);
		page.findViewById(R.id.btn_no_internet).performClick();
		TextView description = page.findViewById(R.id.tv_description);
		waitFor(() -> description.getText().length() > 0);
		assertEquals(View.GONE, page.findViewById(R.id.ll_no_internet).getVisibility());

		for (int button : new int[] { R.id.bt_like, R.id.bt_nolike }) {
			page.findViewById(button).performClick();
			assertEquals("注册登录后就可标记兴趣了", lastToast());
			assertEquals(RegisterActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		}
	}
}
