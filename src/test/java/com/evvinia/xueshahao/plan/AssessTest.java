/*
 * Runs the MBTI-style personality test and the SDS interest test from the 我的测评 screen through to
 * the server. openTest opens MyAssessActivity and starts the chosen test for a result. It keeps
 * the screen in assess and the start Intent in testIntent, which submitted needs to hand the
 * result back after the last answer. Answer patterns are chosen so the expected letter scores can
 * be worked out by hand. The third test checks that leaving mid-test asks first and leaves both
 * statuses at 0 on the server.
 */
package com.evvinia.xueshahao.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.MyAssessActivity;
import com.evvinia.xueshahao.activity.MyAssessMbtiActivity2;
import com.evvinia.xueshahao.activity.MyAssessSdsActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.dialog.ConfirmDialog2;
import com.evvinia.xueshahao.util.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class AssessTest extends PlanTestBase {

	/**
	 * Set by openTest and read by submitted, so submitted must follow openTest in the same test.
	 */
	private MyAssessActivity assess;
	private Intent testIntent;

	/** Opens 我的测评 once its status has come from the server, and starts a test from the given button. */
	private Activity openTest(int button, Class<?> expected) throws Exception {
		assess = Robolectric.buildActivity(MyAssessActivity.class).setup().get();
		// The content shows only after the status request returns, and the test buttons are inside
		// it.
		waitFor(() -> shown(assess, R.id.sv_content));
		click(assess, button);
		IntentForResult next = shadowOf(assess).getNextStartedActivityForResult();
		assertEquals(expected.getName(), next.intent.getComponent().getClassName());
		// Tests are started for result with request code 0; submitted later hands the result back
		// against this Intent.
		assertEquals(0, next.requestCode);
		testIntent = next.intent;
		Activity test = start(next.intent);
		// The questions appear only after the start button.
		click(test, R.id.bt_start_assess);
		waitFor(() -> shown(test, R.id.ll_assess_content));
		return test;
	}

	/** After the last answer: the result page opens, the test closes, and 我的测评 shows the status again. */
	private void submitted(Activity test, String type, int yes, int result, String shownResult) {
		waitFor(test::isFinishing);
		// The test finishes with result code 0, which is RESULT_CANCELED.
		assertEquals(0, shadowOf(test).getResultCode());
		Intent page = nextStarted(test);
		assertEquals(WebviewActivity2.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/front/#/assess/" + type));
		// The static HomeActivity.isUpdate flag must be set by the submit.
		assertTrue(HomeActivity.isUpdate);
		// Delivers the test's result to 我的测评, which must then show the done panel with the result
		// text.
		shadowOf(assess).receiveResult(testIntent, 0, null);
		waitFor(() -> shown(assess, yes));
		assertEquals(shownResult, text(assess, result));
	}

	@Test
	public void careerPersonalityTestIsAnsweredSubmittedAndShownDone() throws Exception {
		UserInfo user = loginNewUser();
		Activity test = openTest(R.id.bt_mbti_assess, MyAssessMbtiActivity2.class);
		assertTrue(shown(assess, R.id.ll_mbti_assess_no));
		assertTrue(text(test, R.id.tv_stem).startsWith("1, "));
		assertEquals("非常同意", text(test, R.id.tv_answer_1));
		assertEquals("非常不同意", text(test, R.id.tv_answer_5));
		// questions come pair by pair (EI, SN, TF, JP): 非常同意 counts 2 for the first letter, 非常不同意 2 for the second
		for (int i = 0; i < 56; i++) {
			// Even indexes pick 非常同意 and odd ones 非常不同意. With questions in EI, SN, TF, JP order,
			// EI and TF score their first letter and SN and JP their second, giving ENTP. Each
			// pair gets 56 / 4 = 14 questions at 2 each, so every letter scores 28.
			assertTrue(text(test, R.id.tv_stem).startsWith((i + 1) + ", "));
			if (i == 55) {
				// the first submit fails for want of a network; the last answer tapped again submits anew
				online(false);
				// Tapping the last answer while offline submits and fails, so the loop's own tap
				// on question 56 must submit again.
				click(test, R.id.ll_answer_5);
				online(true);
			}
			click(test, i % 2 == 0 ? R.id.ll_answer_1 : R.id.ll_answer_5);
		}
		submitted(test, "mbti", R.id.ll_mbti_assess_yes, R.id.tv_mbti_assess_result, "辩论家型(ENTP)");
		JSONObject kept = serverUser(user).getJSONObject("results").getJSONObject("mbti");
		// The stored result has four entries, one per letter of the type.
		assertEquals(4, kept.getJSONObject("result").length());
		for (String letter : new String[] { "E", "N", "T", "P" }) {
			assertEquals(28, kept.getJSONObject("result").getInt(letter));
		}
		// Only the MBTI status of the local user is marked done.
		assertEquals(1, user.mbti_status);
		assertEquals(0, user.sds_status);
	}

	@Test
	public void interestTestIsAnsweredSubmittedAndShownDone() throws Exception {
		UserInfo user = loginNewUser();
		Activity test = openTest(R.id.bt_sds_assess, MyAssessSdsActivity.class);
		assertEquals("是", text(test, R.id.tv_answer_a));
		assertEquals("否", text(test, R.id.tv_answer_b));
		// questions go R, I, A, S, E, C ten times; 是 counts 1 for its letter: yes to S, E and C only
		for (int i = 0; i < 60; i++) {
			assertTrue(text(test, R.id.tv_stem).startsWith((i + 1) + ", "));
			click(test, i % 6 >= 3 ? R.id.tv_answer_a : R.id.tv_answer_b);
		}
		submitted(test, "sds", R.id.ll_sds_assess_yes, R.id.tv_sds_assess_result, "社会型(SEC)");
		JSONObject result = serverUser(user).getJSONObject("results").getJSONObject("sds").getJSONObject("result");
		// All six letters are stored, those scoring 0 included.
		assertEquals(6, result.length());
		assertEquals(10, result.getInt("S"));
		assertEquals(0, result.getInt("R"));
	}

	/** Back at the first question, and leaving mid-test, which asks first and keeps nothing. */
	@Test
	public void leavingMidTestAsksFirst() throws Exception {
		// The same steps run for both tests; openTest makes a new 我的测评 screen each time.
		UserInfo user = loginNewUser();
		for (Class<?> cls : new Class<?>[] { MyAssessMbtiActivity2.class, MyAssessSdsActivity.class }) {
			Activity before = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
			// With no test started, back leaves at once.
			before.onBackPressed();
			assertTrue(before.isFinishing());

			Activity test = openTest(cls == MyAssessSdsActivity.class ? R.id.bt_sds_assess : R.id.bt_mbti_assess, cls);
			// Going back from question 1 only toasts.
			click(test, R.id.btn_backtrack);
			assertEquals("已经是第一题啦", lastToast());
			// Any answer moves on to question 2, and backtrack returns to 1.
			click(test, cls == MyAssessSdsActivity.class ? R.id.tv_answer_a : R.id.ll_answer_2);
			assertTrue(text(test, R.id.tv_stem).startsWith("2, "));
			click(test, R.id.btn_backtrack);
			assertTrue(text(test, R.id.tv_stem).startsWith("1, "));

			test.onBackPressed();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ConfirmDialog2 && dialog.isShowing());
			assertEquals("测评还没有完成，确定要退出吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
			// Cancel keeps the test open; confirm after a second back closes it.
			dialog.findViewById(R.id.btn_cancel).performClick();
			assertFalse(dialog.isShowing());
			assertFalse(test.isFinishing());
			test.onBackPressed();
			dialog.findViewById(R.id.btn_confim).performClick();
			assertTrue(test.isFinishing());
		}
		// Runs queued main-thread work before the server status is read, so any late submit would
		// show up.
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject status = post("/assess/status", user.Cookie).getJSONObject("data");
		// Both statuses at 0 show that leaving kept nothing.
		assertEquals(0, status.getJSONObject("mbti").getInt("status"));
		assertEquals(0, status.getJSONObject("sds").getInt("status"));
	}
}
