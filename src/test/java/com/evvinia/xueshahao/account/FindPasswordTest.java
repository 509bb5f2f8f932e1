/*
 * Drives FindPasswordActivity against the backend: it checks each input before sending, sends the
 * SMS code, and submits the new password. Success is read back by logging in directly with the old
 * and new passwords.
 */
package com.evvinia.xueshahao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.FindPasswordActivity;
import com.evvinia.xueshahao.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Find password: an SMS code and a new password through /user/backPwd. */
public class FindPasswordTest extends AccountTestBase {

	@Test
	public void setsANewPasswordFromTheLoginScreen() throws Exception {
		// registerUser gives the user the password secret1, which must stop working later.
		String mobile = registerUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_tv_findpw);
		FindPasswordActivity find = next(login);
		type(find, R.id.login_et_username, mobile);
		// A sent code shows the success toast and disables the send button.
		click(find, R.id.bt_get_check_code);
		waitFor(() -> "验证码发送成功,请注意接收".equals(lastToast()));
		assertFalse(find.findViewById(R.id.bt_get_check_code).isEnabled());

		// The code is the one the server recorded for this mobile.
		type(find, R.id.et_check_code, server.lastSmsCode(mobile));
		// a refused password leaves the code valid for the next submit
		type(find, R.id.login_et_password, "newp1");
		click(find, R.id.bt_submit);
		waitFor(() -> "密码至少6位".equals(lastToast()));
		type(find, R.id.login_et_password, "newpass1");
		click(find, R.id.bt_submit);
		// Success is marked by the screen finishing.
		waitFor(find::isFinishing);
		assertEquals("密码重置成功，请登录", lastToast());
		// The old password now gets 106 and the new one 100.
		assertEquals(106, login(mobile, "secret1"));
		assertEquals(100, login(mobile, "newpass1"));
	}

	@Test
	public void checksTheInputAndShowsTheServersMessages() throws Exception {
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		click(find, R.id.bt_get_check_code);
		// The empty mobile is caught without waiting, so the check happens before any request.
		assertEquals("请输入手机号", lastToast());
		type(find, R.id.login_et_username, newMobile());
		click(find, R.id.bt_get_check_code);
		// An unregistered number needs waitFor, because its message comes from the server.
		waitFor(() -> "该手机号尚未注册".equals(lastToast()));

		String mobile = registerUser();
		type(find, R.id.login_et_username, mobile);
		click(find, R.id.bt_submit);
		// Submit checks the code first, then the password, each without waiting.
		assertEquals("请输入验证码", lastToast());
		type(find, R.id.et_check_code, "123456");
		click(find, R.id.bt_submit);
		assertEquals("请输入新密码", lastToast());
		// No code was sent for finding this password, so none matches.
		type(find, R.id.login_et_password, "newpass1");
		click(find, R.id.bt_submit);
		waitFor(() -> "验证码错误或已过期".equals(lastToast()));
		// A refused code keeps the screen open, and the old password still logs in with 100.
		assertFalse(find.isFinishing());
		assertEquals(100, login(mobile, "secret1"));
	}
}
