package com.evvinia.xueshahao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.EvaluationActivity;
import com.evvinia.xueshahao.activity.EvaluationActivityOne;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The goal screens: several goals with a confirm, and one tap that records the goal. */
public class GoalTest extends AccountTestBase {

	private static final String CHANGED = "com.evvinia.xueshahao.ACTION_TEST_MODIFI";

	@Test
	public void oneTapRecordsTheGoal() throws Exception {
		UserInfo user = loginNewUser();
		EvaluationActivityOne one = open("modification");
		click(one, R.id.bt_fame);
		assertEquals("已根据新目标重新推荐行业", lastToast());
		assertEquals("fame", user.test_result);
		// The change is announced once the server has it.
		waitFor(one::isFinishing);
		assertTrue(broadcast(CHANGED));

		// The same goal again just closes.
		one = open("modification");
		ShadowToast.reset();
		click(one, R.id.bt_fame);
		assertTrue(one.isFinishing());
		assertNull(lastToast());

		// From the welcome flow the goal opens the home screen.
		one = open(EvaluationActivityOne.TEST_FROM_WELCOME);
		click(one, R.id.bt_power);
		assertEquals("power", user.test_result);
		assertEquals(HomeActivity.class.getName(), nextStarted(one).getComponent().getClassName());
		assertTrue(one.isFinishing());
	}

	@Test
	public void aGuestsGoalIsAnnouncedAtOnce() throws Exception {
		EvaluationActivityOne one = open("modification");
		click(one, R.id.bt_help);
		assertTrue(one.isFinishing());
		assertTrue(broadcast(CHANGED));
		assertEquals("help", UserInfo.getUserInfo(app).test_result);
	}

	@Test
	public void confirmNeedsAtLeastOneGoal() throws Exception {
		EvaluationActivity several = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
		click(several, R.id.bt_confirm);
		assertEquals("要点亮至少一个目标", lastToast());
		// A second tap turns a goal off again.
		click(several, R.id.bt_liberty);
		click(several, R.id.bt_liberty);
		ShadowToast.reset();
		click(several, R.id.bt_confirm);
		assertEquals("要点亮至少一个目标", lastToast());
		click(several, R.id.bt_wealth);
		click(several, R.id.bt_power);
		ShadowToast.reset();
		click(several, R.id.bt_confirm);
		assertNull(lastToast());
		assertFalse(several.isFinishing());
	}

	private static EvaluationActivityOne open(String from) {
		return Robolectric.buildActivity(EvaluationActivityOne.class, new Intent().putExtra("from", from)).setup().get();
	}
}
