/*
 * Robolectric tests of HomeActivity's broadcast handling. In the first test, a page in
 * WebviewActivity2 calls its script bridge with a url, and home must start WebviewActivity2 on
 * that url with FLAG_ACTIVITY_CLEAR_TOP. The same broadcast sent from another installed package
 * must start nothing. In the second test, home is already running while the user logs in through
 * LoginActivity and later logs out through SettingActivity. Its task tab and career area must
 * switch between the logged-in and guest views without a relaunch.
 */
package com.evvinia.xueshahao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.LoginActivity;
import com.evvinia.xueshahao.activity.SettingActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** HomeActivity's receiver: pages pushed by the custom broadcast, and the tabs refreshed on login and logout. */
public class PushedPageTest extends AppTestBase {

	@Test
	public void aPagePushedByAWebPageOpensInTheWebview() throws Exception {
		// Home is built before the page, so it is already running when the page's call is made.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A career url on the backend that the page asks home to open.
		String url = System.getProperty("backend.url") + "/front/#/career/c2";
		Activity web = Robolectric.buildActivity(WebviewActivity2.class,
				new Intent(app, WebviewActivity2.class).putExtra("url", System.getProperty("backend.url") + "/front/#/careerList/1/00")).setup().get();
		// The shadow WebView returns the object registered under "innerObj"; calling its method
		// directly runs what the page's script call runs.
		WebviewActivity2.JsOnClick page = (WebviewActivity2.JsOnClick) shadowOf((WebView) web.findViewById(R.id.webView1))
				.getJavascriptInterface("innerObj");
		page.custom(url);
		// Idling the main looper delivers the broadcast to home.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = nextStarted(home);
		assertEquals(WebviewActivity2.class.getName(), opened.getComponent().getClassName());
		assertEquals(url, opened.getStringExtra("url"));
		// CLEAR_TOP must be set in the flags of the started intent.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// the same broadcast from another app opens nothing
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(app.getPackageManager()).installPackage(other);
		// The same action and url as before, but sent from the other package's context.
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.evvinia.xueshahao.custom").putExtra("url", url));
		shadowOf(Looper.getMainLooper()).idle();
		// nextStarted returns null here, so home started no activity for that sender.
		assertNull(nextStarted(home));
	}

	@Test
	public void loginAndLogoutRefreshTheTabs() throws Exception {
		String mobile = registerUser();
		// Logging in on the server only yields the authKey for seeding the interest list; the app
		// itself is still logged out, so the tab shows its login prompt.
		String cookie = "rememberMe=" + post("/user/login", null, "mobile", mobile, "password", "secret1").getJSONObject("data").getString("authKey");
		post("/userAction/addToInterestList", cookie, "type", "career", "id", "c1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_my_learn_tesk).performClick();
		waitFor(() -> home.findViewById(R.id.ll_login_no).isShown());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText(mobile);
		((EditText) login.findViewById(R.id.login_et_password)).setText("secret1");
		// Logging in through the app must refresh the home instance that is already running: the
		// task list and the career grid appear.
		login.findViewById(R.id.login_bt_submit).performClick();
		waitFor(() -> home.findViewById(R.id.lv_data).isShown());
		waitFor(() -> home.findViewById(R.id.gv_my_career).getVisibility() == View.VISIBLE);
		// A successful login also finishes LoginActivity.
		assertTrue(login.isFinishing());

		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.bt_logout).performClick();
		// Logout asks for confirmation in a dialog; its confirm button logs out.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim).performClick();
		waitFor(() -> home.findViewById(R.id.ll_login_no).isShown());
		// After logout the tab returns to the login prompt and the career area offers its add
		// button.
		waitFor(() -> home.findViewById(R.id.btn_add_career).getVisibility() == View.VISIBLE);
	}
}
