/*
 * Drives the me tab inside HomeActivity under Robolectric, once for a logged-in user and once for
 * a guest. The logged-in test adds two interest careers through the server before building the
 * activity. It then checks what the tab shows and that each entry starts the expected screen. The
 * guest test checks which views are hidden or disabled and where the remaining entries lead. Every
 * entry check clicks first and then reads the next started intent, so the entries are checked
 * strictly one after another.
 */
package com.evvinia.xueshahao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.FeedbackActivity;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.MyAssessActivity;
import com.evvinia.xueshahao.activity.MyCollectActivity;
import com.evvinia.xueshahao.activity.MyMsgActivity;
import com.evvinia.xueshahao.activity.MyProgressActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.SetUserInfoActivity;
import com.evvinia.xueshahao.activity.SettingActivity;
import com.evvinia.xueshahao.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The me tab (MyFragment2). */
public class MyTabTest extends AccountTestBase {

	@Test
	public void showsTheUserAndOpensEachEntry() throws Exception {
		UserInfo user = loginNewUser();
		// Both careers are added before HomeActivity is built, so the tab's first load already
		// sees them; the tab shows their names joined by " / ".
		post("/userAction/addToInterestList", user.Cookie, "type", "career", "id", "c1");
		post("/userAction/addToInterestList", user.Cookie, "type", "career", "id", "c3");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.ll_my);
		// The tab fills in asynchronously, so the assertions below wait until the newest-target
		// row becomes visible.
		waitFor(() -> home.findViewById(R.id.tv_newest_target_career).getVisibility() == View.VISIBLE);
		assertEquals("产品经理 / 软件工程师", text(home, R.id.tv_newest_target_career));
		assertEquals(user.nickname, text(home, R.id.tv_name));
		// A freshly registered user has no avatar, so the placeholder image stays visible, and the
		// incomplete profile keeps the complete-info row shown.
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_no_login).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_complete_info).getVisibility());

		assertOpensProfile(home, R.id.iv_no_login);
		assertOpensProfile(home, R.id.ll_complete_info);
		assertOpens(home, R.id.bt_my_learn_process, MyProgressActivity.class);
		assertOpens(home, R.id.bt_my_collect, MyCollectActivity.class);
		assertOpens(home, R.id.bt_my_assess, MyAssessActivity.class);
		assertOpens(home, R.id.bt_my_feedback, FeedbackActivity.class);
		assertOpens(home, R.id.bt_my_setting, SettingActivity.class);
		assertRating(home);
		assertOpens(home, R.id.bt_my_msg, MyMsgActivity.class);
	}

	@Test
	public void aGuestSeesTheLoggedOutView() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.ll_my);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_login).getVisibility());
		// For a guest these views are GONE, not merely INVISIBLE.
		for (int id : new int[] { R.id.tv_name, R.id.iv_head_pic, R.id.ll_complete_info, R.id.tv_newest_target_career }) {
			assertEquals(View.GONE, home.findViewById(id).getVisibility());
		}
		// These three entries are disabled for a guest.
		for (int id : new int[] { R.id.bt_my_learn_process, R.id.bt_my_collect, R.id.bt_my_assess }) {
			assertFalse(home.findViewById(id).isEnabled());
		}
		// Messages stay open to a guest, while both the login text and the avatar placeholder lead
		// to registration.
		assertOpens(home, R.id.bt_my_msg, MyMsgActivity.class);
		assertOpens(home, R.id.tv_login, RegisterActivity.class);
		assertOpens(home, R.id.iv_no_login, RegisterActivity.class);
	}

	private static Intent assertOpens(Activity activity, int entry, Class<?> screen) {
		click(activity, entry);
		Intent intent = nextStarted(activity);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The profile opens for request 1, whose result HomeActivity sends to the server. */
	private static void assertOpensProfile(Activity activity, int entry) {
		click(activity, entry);
		IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SetUserInfoActivity.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(1, profile.requestCode);
	}

	private static void assertRating(Activity activity) {
		click(activity, R.id.tv_go_comment);
		Intent market = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The store link is an ACTION_VIEW of the market scheme for the app's own package, and it
		// must carry FLAG_ACTIVITY_NEW_TASK.
		assertEquals("market://details?id=com.evvinia.xueshahao", market.getDataString());
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
