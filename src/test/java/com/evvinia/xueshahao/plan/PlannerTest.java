/*
 * Drives the planner booking flow against the test server. The planner list screen loads its rows,
 * and a tap on the first row starts the booking screen for a result; that screen is then opened
 * from the captured intent. One test submits a filled form, checks the appointment the server
 * kept, and checks the success toast once the result is handed back to the list. Another checks
 * that blank content, name or contact is refused without sending anything. The third checks which
 * prompts the booking screen shows as the profile and both assessments are completed on the
 * server.
 */
package com.evvinia.xueshahao.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.GCDPActivity;
import com.evvinia.xueshahao.activity.GCDPTimeActivity;
import com.evvinia.xueshahao.activity.MyAssessActivity;
import com.evvinia.xueshahao.activity.SetUserInfoActivity;
import com.evvinia.xueshahao.util.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PlannerTest extends PlanTestBase {

	/**
	 * Set again on every openFirstPlanner call and read afterwards, so a test can hand the booking
	 * screen's result back to the list screen that started it.
	 */
	private GCDPActivity planners;
	private IntentForResult booking;

	/** The planner list from the server, and the first planner's booking screen opened from it. */
	private GCDPTimeActivity openFirstPlanner() throws Exception {
		planners = Robolectric.buildActivity(GCDPActivity.class).setup().get();
		ListView list = planners.findViewById(R.id.lv_data);
		// The list is filled once its reply arrives, so the test waits for exactly three rows
		// before reading or tapping them.
		waitFor(() -> list.getChildCount() == 3);
		assertTrue(texts(list.getChildAt(0)).contains("王老师\n资深生涯规划师"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The list must start the booking screen for a result with request code 1; the same intent
		// is later passed to receiveResult.
		booking = shadowOf(planners).getNextStartedActivityForResult();
		assertEquals(GCDPTimeActivity.class.getName(), booking.intent.getComponent().getClassName());
		assertEquals(1, booking.requestCode);
		return start(booking.intent);
	}

	@Test
	public void bookingAPlannerIsKeptOnTheServer() throws Exception {
		UserInfo user = loginNewUser();
		GCDPTimeActivity time = openFirstPlanner();
		String shown = texts(time.getWindow().getDecorView());
		assertTrue(shown, shown.contains("王老师\n资深生涯规划师\n十年生涯咨询经验\n擅长高考志愿填报"));
		// The contact field starts filled with the logged-in user's mobile.
		assertEquals(user.mobile, text(time, R.id.et_phone));
		type(time, R.id.et_content, " 想了解计算机类专业的志愿填报 ");
		type(time, R.id.et_u_name, "林同学");
		click(time, R.id.bt_submit);
		// The test waits until the screen finishes before reading the result code it set.
		waitFor(time::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(time).getResultCode());

		JSONArray kept = serverState().getJSONArray("appointments");
		// Appointments are appended, so the booking just made is the last entry.
		JSONObject appointment = kept.getJSONObject(kept.length() - 1);
		assertEquals(serverUser(user).getString("id"), appointment.getString("user"));
		assertEquals("p1", appointment.getString("planner_id"));
		assertEquals("王老师", appointment.getString("planner_name"));
		// The spaces typed around the content are not kept.
		assertEquals("想了解计算机类专业的志愿填报", appointment.getString("content"));
		assertEquals("林同学", appointment.getString("username"));
		assertEquals(user.mobile, appointment.getString("contact"));

		// Feeding RESULT_OK back to the list screen is what makes it toast the success and close
		// itself.
		shadowOf(planners).receiveResult(booking.intent, Activity.RESULT_OK, null);
		assertEquals("预约成功", lastToast());
		assertTrue(planners.isFinishing());
	}

	/** Content, name and contact are checked in that order; an empty one is refused with its tip and nothing is sent. */
	@Test
	public void emptyContentNameOrContactIsRefused() throws Exception {
		loginNewUser();
		GCDPTimeActivity time = openFirstPlanner();
		int before = serverState().getJSONArray("appointments").length();
		// Each row holds content, name, contact and the expected toast; whitespace-only content
		// and name count as empty, like an empty contact.
		String[][] steps = { { "  ", "林同学", "13900000000", "请输入咨询内容" }, { "咨询", " ", "13900000000", "请输入咨询人姓名" },
				{ "咨询", "林同学", "", "请输入联系方式" } };
		for (String[] step : steps) {
			type(time, R.id.et_content, step[0]);
			type(time, R.id.et_u_name, step[1]);
			type(time, R.id.et_phone, step[2]);
			click(time, R.id.bt_submit);
			assertEquals(step[3], lastToast());
			// A refused step leaves the booking screen open for the next try.
			assertFalse(time.isFinishing());
		}
		// None of the refused steps added an appointment on the server.
		assertEquals(before, serverState().getJSONArray("appointments").length());
	}

	/** An incomplete profile asks for it first; with the profile complete, unfinished assessments are asked for. */
	@Test
	public void incompleteProfileOrAssessmentsShowTheirPrompts() throws Exception {
		UserInfo user = loginNewUser();
		GCDPTimeActivity time = openFirstPlanner();
		assertTrue(shown(time, R.id.ll_information_tip));
		assertFalse(shown(time, R.id.ll_asses));
		click(time, R.id.tv_information_set);
		assertEquals(SetUserInfoActivity.class.getName(), nextStarted(time).getComponent().getClassName());

		post("/user/submitUserInfo", user.Cookie, "nickname", "林同学", "gender", "1", "birth", "2007-03-01", "identity", "1",
				"identity_info", "{\"NCEE_year\":2025}");
		relogin(user);
		// A fresh booking screen is opened so its prompts reflect the profile stored by the new
		// login.
		time = openFirstPlanner();
		assertFalse(shown(time, R.id.ll_information_tip));
		assertTrue(shown(time, R.id.ll_asses));
		// The name field is prefilled from the nickname submitted above.
		assertEquals("林同学", text(time, R.id.et_u_name));
		click(time, R.id.tv_asses);
		assertEquals(MyAssessActivity.class.getName(), nextStarted(time).getComponent().getClassName());

		post("/assess/commitAssessResult", user.Cookie, "type", "sds", "result", "{\"S\":10}");
		relogin(user);
		// With only the SDS result the assessment prompt still shows; both results are needed to
		// hide it.
		assertTrue(shown(openFirstPlanner(), R.id.ll_asses));
		post("/assess/commitAssessResult", user.Cookie, "type", "mbti", "result", "{\"E\":10}");
		relogin(user);
		time = openFirstPlanner();
		assertFalse(shown(time, R.id.ll_information_tip));
		assertFalse(shown(time, R.id.ll_asses));
	}
}
