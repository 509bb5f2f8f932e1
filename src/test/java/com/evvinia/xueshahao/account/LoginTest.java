/*
 * Drives LoginActivity against the backend and checks what a login leaves behind: the stored
 * UserInfo, its cookie, and the me tab of a HomeActivity that is already open. It also covers the
 * input checks and the server's message for a wrong password. The last test ends the session on
 * the server and expects the app to log out and open login.
 */
package com.evvinia.xueshahao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.LoginActivity;
import com.evvinia.xueshahao.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Login, a wrong password, and a later 903 reply. */
public class LoginTest extends AccountTestBase {

	@Test
	public void logsInWithTheProfileFromTheServerAndRefreshesTheTabs() throws Exception {
		String mobile = registerUser();
		// Logs in directly to get an authKey and sends it as the rememberMe cookie, so the profile
		// is on the server before the app logs in and can only come from there.
		String cookie = "rememberMe=" + post("/user/login", null, "mobile", mobile, "password", "secret1").getJSONObject("data").getString("authKey");
		post("/user/submitUserInfo", cookie, "nickname", "小林", "gender", "2", "birth", "2001-05-06");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home is opened before the login, and its me tab shows the login prompt.
		click(home, R.id.ll_my);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_login).getVisibility());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_et_username, mobile);
		type(login, R.id.login_et_password, "secret1");
		click(login, R.id.login_bt_submit);
		// A successful login is marked by the login screen finishing.
		waitFor(login::isFinishing);

		UserInfo user = UserInfo.getUserInfo(app);
		assertTrue(user.isLogin);
		// The stored profile must match what was submitted to the server.
		assertEquals("小林 2 2001-05-06", user.nickname + " " + user.gender + " " + user.birth);
		// The stored Cookie must be accepted by the server.
		assertEquals(100, code("/user/getLastCareer", user.Cookie));
		// The login broadcast has the me tab show the user.
		waitFor(() -> home.findViewById(R.id.tv_name).getVisibility() == View.VISIBLE);
		assertEquals("小林", text(home, R.id.tv_name));
		// The name shows and the login prompt is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.tv_login).getVisibility());
	}

	@Test
	public void checksTheInputAndShowsTheServersMessage() throws Exception {
		String mobile = registerUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The empty mobile and then the empty password are caught without waiting.
		click(login, R.id.login_bt_submit);
		assertEquals("请输入手机号", lastToast());
		type(login, R.id.login_et_username, mobile);
		click(login, R.id.login_bt_submit);
		assertEquals("请输入密码", lastToast());
		type(login, R.id.login_et_password, "wrong12");
		click(login, R.id.login_bt_submit);
		// A wrong password keeps the screen open, leaves the user logged out, and keeps the typed
		// mobile.
		waitFor(() -> "手机号或密码错误".equals(lastToast()));
		assertFalse(login.isFinishing());
		assertFalse(UserInfo.getUserInfo(app).isLogin);
		assertEquals(mobile, text(login, R.id.login_et_username));
	}

	@Test
	public void aLaterNotLoggedInReplyLogsOutAndOpensLogin() throws Exception {
		// Stores a login the way LoginActivity does, so Home starts logged in.
		UserInfo user = loginNewUser();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Ends the session on the server, so the stored cookie is stale.
		post("/user/logout", user.Cookie);
		// The me tab asks for the last career with the ended session.
		click(home, R.id.ll_my);
		// The stale reply must start LoginActivity, show the login-first toast, and log out and
		// clear the cookie on the same UserInfo object.
		assertEquals(LoginActivity.class.getName(), waitForStarted(home).getComponent().getClassName());
		assertEquals("请先登录", lastToast());
		assertFalse(user.isLogin);
		assertEquals("", user.Cookie);
		// The me tab goes back to the login prompt.
		waitFor(() -> home.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
	}
}
