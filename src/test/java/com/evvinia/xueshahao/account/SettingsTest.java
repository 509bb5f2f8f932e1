/*
 * Covers SettingActivity and the password screen for a logged-in user, plus the guest's view of
 * settings. After each server-side step the tests look in three places: the UserInfo object, the
 * user_info shared preferences, and the server's reply code to an authenticated call. In those
 * replies 100 marks success, 106 a wrong password at login and 903 a cookie the server no longer
 * accepts. The password change must swap the cookie, while a refused change and a cancelled logout
 * must leave everything as it was.
 */
package com.evvinia.xueshahao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.AboutActivity;
import com.evvinia.xueshahao.activity.LoginActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.SettingActivity;
import com.evvinia.xueshahao.activity.UpdataPasswordActivity;
import com.evvinia.xueshahao.dialog.CheckVersionDialog;
import com.evvinia.xueshahao.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Settings: update password, check for updates, about, logout; the guest's entries. */
public class SettingsTest extends AccountTestBase {

	@Test
	public void updatesThePasswordAndKeepsTheNewCookie() throws Exception {
		UserInfo user = loginNewUser();
		String old = user.Cookie;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.bt_updata_pwd);
		UpdataPasswordActivity pwd = next(settings);
		type(pwd, R.id.et_password, "secret1");
		type(pwd, R.id.et_password_new, "newpass1");
		type(pwd, R.id.et_password_new_two, "newpass1");
		// All three fields are filled and both new entries match, so the request reaches the
		// server.
		click(pwd, R.id.bt_submit);
		waitFor(pwd::isFinishing);
		assertEquals("修改成功", lastToast());
		// The update brings a new session cookie, which replaces the old one in UserInfo and in
		// user_info under Set-Cookie.
		assertNotEquals(old, user.Cookie);
		assertEquals(user.Cookie, app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("Set-Cookie", ""));
		assertEquals(100, code("/user/getLastCareer", user.Cookie));
		// The old password now fails with 106, while the new one logs in.
		assertEquals(106, login(user.mobile, "secret1"));
		assertEquals(100, login(user.mobile, "newpass1"));
	}

	@Test
	public void checksThePasswordInputAndShowsTheServersMessage() throws Exception {
		UserInfo user = loginNewUser();
		String cookie = user.Cookie;
		UpdataPasswordActivity pwd = Robolectric.buildActivity(UpdataPasswordActivity.class).setup().get();
		// Each submit reports the first field still empty or mismatched, checked in field order,
		// before anything is sent.
		click(pwd, R.id.bt_submit);
		assertEquals("请输入当前密码", lastToast());
		type(pwd, R.id.et_password, "wrong12");
		click(pwd, R.id.bt_submit);
		assertEquals("请输入新密码", lastToast());
		type(pwd, R.id.et_password_new, "newpass1");
		click(pwd, R.id.bt_submit);
		assertEquals("请再次输入新密码", lastToast());
		type(pwd, R.id.et_password_new_two, "newpass2");
		click(pwd, R.id.bt_submit);
		assertEquals("两次新密码输入不一致", lastToast());
		type(pwd, R.id.et_password_new_two, "newpass1");
		click(pwd, R.id.bt_submit);
		// A wrong current password is caught only by the server, so its toast arrives after the
		// reply.
		waitFor(() -> "当前密码错误".equals(lastToast()));
		assertFalse(pwd.isFinishing());
		// A refused change keeps both the cookie and the old password.
		assertEquals(cookie, user.Cookie);
		assertEquals(100, login(user.mobile, "secret1"));
	}

	@Test
	public void checksForUpdatesShowsAboutAndLogsOut() throws Exception {
		UserInfo user = loginNewUser();
		// A login of a user with an avatar and identity details stores them too.
		user.icon_id = "icon1";
		user.identity_info = "{\"identity_name\":\"自由职业\"}";
		user.update();
		String cookie = user.Cookie;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_logout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.ll_login).getVisibility());

		// The server offers a newer version than the app's.
		click(settings, R.id.bt_updata_version);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckVersionDialog);
		// The dialog reports version 1.1 from the server, newer than the 1.0 that About shows.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本: 1.1"));
		ShadowDialog.getLatestDialog().dismiss();

		click(settings, R.id.bt_about);
		AboutActivity about = next(settings);
		assertEquals("版本 1.0", text(about, R.id.tv_version));

		click(settings, R.id.bt_logout);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认退出该账户?", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
		confirm.findViewById(R.id.btn_cancel).performClick();
		// Cancelling closes the confirm dialog and keeps the user logged in.
		assertFalse(confirm.isShowing());
		assertTrue(user.isLogin);
		click(settings, R.id.bt_logout);
		confirm.findViewById(R.id.btn_confim).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertFalse(user.isLogin);
		// The concatenation is empty only if all four fields are empty strings; a null would show
		// up as "null".
		assertEquals("", user.icon_id + user.identity_info + user.nickname + user.Cookie);
		assertFalse(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isLogin", true));
		assertTrue(broadcast("com.evvinia.xueshahao.ACTION_LOGOUT"));
		// The server drops the old cookie asynchronously, so the test polls until it answers 903.
		waitFor(() -> code("/user/getLastCareer", cookie) == 903);
	}

	@Test
	public void aGuestSeesTheLoginAndRegisterEntries() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.ll_logout).getVisibility());
		// A guest cannot open the password change, and the login entry leads to registration.
		assertFalse(settings.findViewById(R.id.bt_updata_pwd).isEnabled());
		click(settings, R.id.bt_login);
		assertEquals(RegisterActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
	}
}
