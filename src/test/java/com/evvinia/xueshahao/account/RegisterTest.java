/*
 * Walks the three registration screens against the test server: mobile first, then SMS code and
 * password, then name and identity. The SMS code is read back from the server. Each screen is
 * obtained with next from the one before it. The result is checked on both sides: the stored
 * UserInfo and the login broadcast in the app, and the live session and saved profile on the
 * server. The second test checks each screen's input rules in order and the error toasts that come
 * from the server's replies.
 */
package com.evvinia.xueshahao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.LoginActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.RegisterThreeActivity;
import com.evvinia.xueshahao.activity.RegisterTwoActivity;
import com.evvinia.xueshahao.util.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Register: mobile and SMS code, password, then name and identity. */
public class RegisterTest extends AccountTestBase {

	@Test
	public void registersThroughTheThreeScreens() throws Exception {
		String mobile = newMobile();
		RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(one, R.id.login_et_username, mobile);
		click(one, R.id.bt_submit);
		RegisterTwoActivity two = next(one);
		// The confirmation text includes the mobile the code was sent to.
		assertTrue(texts(two.getWindow().getDecorView()).contains("验证码已经发送至   " + mobile));

		type(two, R.id.et_check_code, server.lastSmsCode(mobile));
		// a refused password leaves the code valid for the next submit
		type(two, R.id.login_et_password, "short");
		click(two, R.id.bt_submit);
		waitFor(() -> "密码至少6位".equals(lastToast()));
		type(two, R.id.login_et_password, "secret1");
		click(two, R.id.bt_submit);
		RegisterThreeActivity three = next(two);
		// Reaching the last screen finishes both earlier ones.
		assertTrue(one.isFinishing() && two.isFinishing());

		type(three, R.id.et_nickname, "小华");
		click(three, R.id.tv_identity);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_identity_2).performClick();
		assertEquals("大学生", text(three, R.id.tv_identity));
		click(three, R.id.bt_submit);
		waitFor(three::isFinishing);

		// getUserInfo reads back the user the final screen stored.
		UserInfo user = UserInfo.getUserInfo(app);
		assertTrue(user.isLogin);
		assertEquals("小华 2", user.nickname + " " + user.identity);
		assertTrue(broadcast("com.evvinia.xueshahao.ACTION_LOGIN"));
		// The cookie made from authKey is a live session, and the server holds the name and identity.
		assertEquals(100, code("/user/getLastCareer", user.Cookie));
		JSONObject data = post("/user/login", null, "mobile", mobile, "password", "secret1").getJSONObject("data");
		assertEquals("小华 2", data.getString("nickname") + " " + data.getInt("identity"));
	}

	@Test
	public void checksTheInputAndShowsTheServersMessages() throws Exception {
		RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(one, R.id.bt_submit);
		assertEquals("请输入手机号", lastToast());

		// A registered mobile goes to the login screen with the number filled in.
		String registered = registerUser();
		type(one, R.id.login_et_username, registered);
		click(one, R.id.bt_submit);
		Intent login = waitForStarted(one);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(registered, login.getStringExtra("mobile"));
		assertEquals("该手机号已注册，请直接登录", lastToast());

		String mobile = newMobile();
		one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(one, R.id.login_et_username, mobile);
		click(one, R.id.bt_submit);
		RegisterTwoActivity two = next(one);
		// A new code can be asked for once the countdown is over.
		assertFalse(two.findViewById(R.id.bt_get_check_code).isEnabled());
		// Idling the main looper for 61 seconds runs the resend countdown out, which re-enables
		// the button with its retry label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", text(two, R.id.bt_get_check_code));
		click(two, R.id.bt_get_check_code);
		waitFor(() -> "验证码发送成功,请注意接收".equals(lastToast()));
		click(two, R.id.bt_submit);
		assertEquals("请输入验证码", lastToast());
		// Picks a six-digit code that cannot equal the one sent, so the server refuses it.
		type(two, R.id.et_check_code, "000000".equals(server.lastSmsCode(mobile)) ? "111111" : "000000");
		click(two, R.id.bt_submit);
		assertEquals("请输入密码", lastToast());
		type(two, R.id.login_et_password, "secret1");
		click(two, R.id.bt_submit);
		waitFor(() -> "验证码错误或已过期".equals(lastToast()));
		assertFalse(two.isFinishing());
		// A refused code leaves the screen open and nobody logged in.
		assertFalse(UserInfo.getUserInfo(app).isLogin);

		// The correct code still works after a refused attempt.
		type(two, R.id.et_check_code, server.lastSmsCode(mobile));
		click(two, R.id.bt_submit);
		RegisterThreeActivity three = next(two);
		// The name and then the identity are checked, in that order, each with its own toast and
		// without leaving the screen.
		click(three, R.id.bt_submit);
		assertEquals("请输入姓名", lastToast());
		type(three, R.id.et_nickname, "小华");
		click(three, R.id.bt_submit);
		assertEquals("请选择身份", lastToast());
		assertFalse(three.isFinishing());
	}
}
