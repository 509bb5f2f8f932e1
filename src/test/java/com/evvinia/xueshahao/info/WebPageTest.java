/*
 * Exercises WebviewActivity2, the in-app page viewer, which is opened with a url extra and gives
 * page script a JsOnClick object as innerObj. Tests call the bridge methods directly, as page
 * script would, and check the Intent, dialog, toast, broadcast or finish each one produces. Other
 * tests cover the WebViewClient's link handling, the back key before and after the page finishes
 * loading, full-screen orientation, the login cookie and an empty address. infoUrl derives page
 * addresses from the server's first newest article so they stay on the backend's own host.
 */
package com.evvinia.xueshahao.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.CommentInfoActivity;
import com.evvinia.xueshahao.activity.FeedbackActivity;
import com.evvinia.xueshahao.activity.GCDPActivity;
import com.evvinia.xueshahao.activity.InfomationMoreActivity;
import com.evvinia.xueshahao.activity.MyAssessMbtiActivity2;
import com.evvinia.xueshahao.activity.MyAssessSdsActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.dialog.ShareDialog;
import com.evvinia.xueshahao.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public class WebPageTest extends InfoTestBase {

	static Activity open(Class<? extends Activity> cls, String url) {
		// Explicit Intent in the app's package carrying only the url extra the page reads.
		return Robolectric.buildActivity(cls, new Intent().setClassName("com.evvinia.xueshahao", cls.getName()).putExtra("url", url))
				.setup().get();
	}

	static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView1));
	}

	/** The object the page reaches as window.innerObj. */
	@SuppressWarnings("unchecked")
	static <T> T bridge(Activity activity) {
		// Returns the object registered with addJavascriptInterface under that name, cast to the
		// caller's type.
		return (T) web(activity).getJavascriptInterface("innerObj");
	}

	static String infoUrl(String id) throws Exception {
		// Keeps the server's article URL up to info/ and replaces the rest with the id. A URL
		// ending in info/x thus becomes one ending in info/i4, on the same host.
		return post("/information/getNewest", null, "page", "1").getJSONArray("data").getJSONObject(0).getString("url")
				.replaceAll("info/.*", "info/" + id);
	}

	private static void opened(Activity from, Class<?> cls) {
		assertEquals(cls.getName(), nextStarted(from).getComponent().getClassName());
	}

	@Test
	public void pageLoadsWithTheCookieAndItsBridgeOpensTheAppsScreens() throws Exception {
		UserInfo user = loginNewUser();
		// Opened before the page so close can be seen to finish this list too. The Intent carries
		// only the list's extras.
		Activity list = Robolectric.buildActivity(InfomationMoreActivity.class,
				new Intent().putExtra("From", "recommend").putExtra("title", "推荐资讯").putExtra("id", "")).setup().get();
		String url = infoUrl("i1");
		Activity page = open(WebviewActivity2.class, url);
		assertEquals(url, web(page).getLastLoadedUrl());
		// The logged-in user's rememberMe value is set as a cookie for the page URL.
		assertTrue(CookieManager.getInstance().getCookie(url).contains(user.rememberMe));

		WebviewActivity2.JsOnClick js = bridge(page);
		// Each bridge call below starts its screen from the page activity, and arguments such as
		// the id and type reach the started screen as extras.
		js.login(url);
		opened(page, RegisterActivity.class);
		js.feedback("i1", "information");
		Intent feedback = nextStarted(page);
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("i1", feedback.getStringExtra("from_id"));
		assertEquals("information", feedback.getStringExtra("from_type"));
		js.assess("sds");
		opened(page, MyAssessSdsActivity.class);
		js.assess("mbti");
		opened(page, MyAssessMbtiActivity2.class);
		js.planner();
		opened(page, GCDPActivity.class);
		js.comment("i1", "information");
		Intent comment = nextStarted(page);
		assertEquals(CommentInfoActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("i1", comment.getStringExtra("info_id"));
		js.guide("tag_career");
		assertEquals("tag_career", nextStarted(page).getStringExtra("guideType"));
		// share shows a ShareDialog instead of starting an activity.
		js.share("标题", "摘要", "img_i1", url);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
		js.tips("收藏成功");
		assertEquals("收藏成功", lastToast());

		// custom sends a broadcast with the app's custom action and the URL, rather than starting
		// a screen; the last broadcast sent is the one checked.
		js.custom(infoUrl("i4"));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.evvinia.xueshahao.custom", sent.get(sent.size() - 1).getAction());
		assertEquals(infoUrl("i4"), url(sent.get(sent.size() - 1)));

		// the details group: the page and the list it came from close together
		js.close();
		assertTrue(page.isFinishing() && list.isFinishing());
	}

	@Test
	public void bridgeMethodsAreOpenToPagesOnAndroid42AndLater() {
		// On Android 4.2 and later, only methods annotated with JavascriptInterface are reachable
		// from page script. So every public declared bridge method except toString must carry it,
		// and the method name is the failure message.
		for (Method method : WebviewActivity2.JsOnClick.class.getDeclaredMethods()) {
			if (Modifier.isPublic(method.getModifiers()) && !method.getName().equals("toString")) {
				assertTrue(method.getName(), method.isAnnotationPresent(JavascriptInterface.class));
			}
		}
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
		Activity page = open(WebviewActivity2.class, infoUrl("i1"));
		WebView view = page.findViewById(R.id.webView1);
		// Returning false lets the WebView load a URL on the backend's host. Another host returns
		// true and is handed to the browser as an ACTION_VIEW Intent with that URL as data.
		assertFalse(web(page).getWebViewClient().shouldOverrideUrlLoading(view, infoUrl("i2")));
		assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.other.example/page"));
		Intent browser = nextStarted(page);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.other.example/page", browser.getDataString());
	}

	@Test
	public void backClosesALoadingPageAndAfterwardsGoesBackInThePage() throws Exception {
		Activity loading = open(WebviewActivity2.class, infoUrl("i1"));
		// Before onPageFinished, the back key simply finishes the activity.
		loading.onBackPressed();
		assertTrue(loading.isFinishing());

		Activity page = open(WebviewActivity2.class, infoUrl("i1"));
		// the page has finished loading, as the WebView tells its client
		web(page).getWebViewClient().onPageFinished((WebView) page.findViewById(R.id.webView1), infoUrl("i1"));
		// Once loaded, back is passed to the page as javascript:appBack() and the activity stays
		// open.
		page.onBackPressed();
		assertFalse(page.isFinishing());
		assertEquals("javascript:appBack()", web(page).getLastLoadedUrl());
		WebviewActivity2.JsOnClick js = bridge(page);
		// setFullScreen turns the screen landscape. The next back returns it to portrait and calls
		// exitFullScreen in the page instead of appBack.
		js.setFullScreen();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		page.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		assertEquals("javascript:exitFullScreen()", web(page).getLastLoadedUrl());
		// back from page script finishes the activity.
		js.back();
		assertTrue(page.isFinishing());
	}

	@Test
	public void guestLogsInFromThePageWhichThenReloadsWithTheCookie() throws Exception {
		String url = infoUrl("i2");
		Activity page = open(WebviewActivity2.class, url);
		// String.valueOf turns a null cookie into the text null, so the check also holds when no
		// cookie is set.
		assertFalse(String.valueOf(CookieManager.getInstance().getCookie(url)).contains("rememberMe="));
		WebviewActivity2.JsOnClick js = bridge(page);
		// The login URL carries a query, and the cookie is later checked for that exact URL.
		js.login(url + "?from=page");
		opened(page, RegisterActivity.class);
		UserInfo user = loginNewUser();
		// Once the login is uploaded, the page runs javascript:refreshData() and the new user's
		// rememberMe cookie is set for the login URL.
		user.LogintUpload();
		waitFor(() -> "javascript:refreshData()".equals(web(page).getLastLoadedUrl()));
		assertTrue(CookieManager.getInstance().getCookie(url + "?from=page").contains(user.rememberMe));
	}

	@Test
	public void withoutAnAddressThePageTellsAndCloses() {
		// An empty url extra yields a toast and an immediate finish.
		Activity page = open(WebviewActivity2.class, "");
		assertEquals("传入地址不能为NULL", lastToast());
		assertTrue(page.isFinishing());
	}
}
