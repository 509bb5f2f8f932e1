/*
 * Loads the "url" extra in a WebView with the user's cookie attached and keeps a loading dialog up
 * until a page finishes. Page scripts call back into the activity through JsOnClick, registered as
 * "innerObj", to go back, close the "ALLDetails" group, open feedback, log plays, share, and
 * collect or uncollect media. MyWebViewClient passes each link to openOtherSite and dismisses the
 * dialog. onStop runs the page's closeVideo when the app leaves the foreground, onDestroy detaches
 * and destroys the WebView, and resume/pause bracket the "Video_details" analytics page.
 */
package com.evvinia.xueshahao.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.dialog.FlippingLoadingDialog;
import com.evvinia.xueshahao.dialog.ShareDialog;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebviewActivity extends BaseActivity {
	WebView webView1;
	LinearLayout ll_head;
	FlippingLoadingDialog LoadingDialog;
	String loadUrl = "";
	ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		loadUrl = getIntent().getStringExtra("url");
		initView();
		addActToGroup("ALLDetails", this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		webView1 = (WebView) findViewById(R.id.webView1);

		WebSettings webSettings = webView1.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setUseWideViewPort(true);
		
		// JavaScript must be on for both the page scripts and the innerObj bridge to work.
		webSettings.setJavaScriptEnabled(true);
		
		// 启用DOM存储
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		
		// Page scripts reach these methods as innerObj.back(), innerObj.sharePage(...) and so on.
		webView1.addJavascriptInterface(new JsOnClick(), "innerObj");

		webView1.setWebViewClient(new MyWebViewClient());

		Map<String, String> extraHeaders = new HashMap<String, String>();
		// userInfo.Cookie is sent as the Cookie header on this initial load.
		extraHeaders.put("Cookie", userInfo.Cookie);
		webView1.loadUrl(loadUrl, extraHeaders);

		// MyWebViewClient.onPageFinished dismisses this dialog.
		LoadingDialog = new FlippingLoadingDialog(WebviewActivity.this, "加载中...");
		LoadingDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop also runs when another screen of this app covers this one; the foreground check
		// limits closeVideo to the case where the whole app leaves the screen, e.g. after pressing
		// home.
		if (!isAppOnForeground()) {
			webView1.loadUrl("javascript:closeVideo()");
		}
	}

	/**
	 * Returns true only when a running process named after this package has foreground importance;
	 * a null process list counts as background.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back ends the activity through myfinish instead of stepping back through the WebView's
		// history.
		myfinish();
	}

	@Override
	protected void onDestroy() {
		// The WebView is taken out of its parent before destroy is called on it.
		ll_head.removeView(webView1);
		webView1.destroy();
		super.onDestroy();
	}

	// 统计时长
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Video_details");
	}

	// 统计时长
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Video_details");
	}
	public class JsOnClick {

		/**
		 * 与js交互时用到的方法，在js里直接调用的
		 */

		public void back() {
			myfinish();
		}

		public void close() {
			destroyGroup("ALLDetails");
		}

		public void feedback() {
			openActivity(FeedbackActivity.class);
		}

		public void playVideo() {
			// 友盟自定义事件
			MobclickAgent.onEvent(WebviewActivity.this, "Media_play");
		}

		public void sharePage(String title, String summary, String uid,
				String image) {
			try {
				// The page passes bare ids: uid becomes shareTargetUrl + "media/" + uid, and image
				// is prefixed with shareImageUrl.
				uid = getString(R.string.shareTargetUrl) + "media/" + uid;
				image = getString(R.string.shareImageUrl) + image;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// One ShareDialog is made on first use and reused, with fresh data on each share.
			if (shareDialog == null)
				shareDialog = new ShareDialog(WebviewActivity.this);

			shareDialog.ShareData(title, summary, uid, image);
			shareDialog.show();

			// 友盟自定义事件
			MobclickAgent.onEvent(WebviewActivity.this, "Media_share");
		}

		public void collect(String uid, String title, String image) {
			// A logged-in user posts the media id, name and image; anyone else sees a tip and goes
			// to RegisterActivity. The analytics event is logged either way.
			if (userInfo.isLogin) {
				RequestParams SubmitParams = new RequestParams();
				SubmitParams.addBodyParameter("media_id", uid);
				SubmitParams.addBodyParameter("media_name", title);
				SubmitParams.addBodyParameter("img_id", image);

				CHttpUtils cHttpUtils = new CHttpUtils(WebviewActivity.this) {
					@Override
					public void RequestCallBackOk(Boolean isOk,
							JSONObject jsonObject) {
						if (null != jsonObject) {
							try {
								Common.tip(WebviewActivity.this, jsonObject.getString("msg"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				cHttpUtils.execute(HttpRequest.HttpMethod.POST,
						getString(R.string.collect), SubmitParams);
			} else {
				Common.tip(WebviewActivity.this, "注册登录后就可标记收藏了");
				openActivity(RegisterActivity.class);
			}
			// 友盟自定义事件
			MobclickAgent.onEvent(WebviewActivity.this, "Media_collect");
		}

		/**
		 * The page supplies the full endpoint url, and the POST carries no body parameters.
		 */
		public void uncollect(String url) {
			if (userInfo.isLogin) {
				RequestParams SubmitParams = new RequestParams();
				CHttpUtils cHttpUtils = new CHttpUtils(WebviewActivity.this) {
					@Override
					public void RequestCallBackOk(Boolean isOk,
							JSONObject jsonObject) {
						if (null != jsonObject) {
							try {
								Common.tip(WebviewActivity.this, jsonObject.getString("msg"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				cHttpUtils.execute(HttpRequest.HttpMethod.POST, url, SubmitParams);
			} else {
				Common.tip(WebviewActivity.this, "注册登录后就可标记收藏了");
				openActivity(RegisterActivity.class);
			}

		}

	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When openOtherSite returns true the WebView skips this url; otherwise the default
			// handling decides.
			return openOtherSite(url, loadUrl) || super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LoadingDialog.dismiss();
		}
	}
}
