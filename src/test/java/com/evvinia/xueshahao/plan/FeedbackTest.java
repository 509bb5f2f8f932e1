/*
 * Sends feedback from the Me tab's feedback button and checks the server's stored list.
 * Whitespace-only text is refused with a toast and keeps the screen open. Other text is stored
 * trimmed, with the user's server id and an empty from_id, and the screen closes with a thank-you
 * toast.
 */
package com.evvinia.xueshahao.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.FeedbackActivity;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.util.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackTest extends PlanTestBase {

	@Test
	public void feedbackFromTheMeTabIsKeptAndEmptyTextRefused() throws Exception {
		UserInfo user = loginNewUser();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.ll_my);
		click(home, R.id.bt_my_feedback);
		FeedbackActivity feedback = start(nextStarted(home));
		// Counted before submitting so exactly one new entry can be checked.
		int before = serverState().getJSONArray("feedback").length();

		type(feedback, R.id.et_content, "   ");
		click(feedback, R.id.bt_submit);
		assertEquals("请输入反馈内容", lastToast());
		assertFalse(feedback.isFinishing());

		type(feedback, R.id.et_content, " 希望多介绍一些新兴职业 ");
		click(feedback, R.id.bt_submit);
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", lastToast());
		JSONArray kept = serverState().getJSONArray("feedback");
		assertEquals(before + 1, kept.length());
		JSONObject last = kept.getJSONObject(kept.length() - 1);
		// Leading and trailing spaces are removed before storing.
		assertEquals("希望多介绍一些新兴职业", last.getString("content"));
		assertEquals(serverUser(user).getString("id"), last.getString("user"));
		// Opened from the Me tab rather than an article, so the stored source id is empty.
		assertTrue(last.getString("from_id").isEmpty());
	}
}
