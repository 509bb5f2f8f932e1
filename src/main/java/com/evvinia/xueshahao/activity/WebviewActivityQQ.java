/*
 * Shows the web page named by the intent's "url" extra in a WebView, sending the user's login
 * cookie with the first request, and registers a JsOnClick object as "innerObj" so page script can
 * call back into the app to go back, close the activity group, open feedback, share, collect or
 * uncollect. A loading dialog is shown once the load starts, and MyWebViewClient dismisses it when
 * a page finishes. Lifecycle hooks keep the page in step with the activity: onStop runs the page's
 * closeVideo() script when the app leaves the foreground, onResume and onPause bracket the
 * "Video_details" analytics page, and onDestroy detaches and destroys the WebView.
 */
package com.evvinia.xueshahao.activity;

import android.app.ActivityManager;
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

public class WebviewActivityQQ extends BaseActivity {
	WebView webView1;
	FlippingLoadingDialog LoadingDialog;// 加载等待
	String loadUrl = "";
	LinearLayout ll_head;
	ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// loadUrl is also passed to openOtherSite by MyWebViewClient on each navigation, so it
		// must be set before initView starts loading.
		loadUrl = getIntent().getStringExtra("url");
		// initView looks up views, so it has to run after setContentView.
		initView();

		// "ALLDetails" is the same key JsOnClick.close passes to destroyGroup, so the two strings
		// must stay equal.
		addActToGroup("ALLDetails", this);
	}

	/* 初始化 */
	private void initView() {
		ll_head = (LinearLayout) findViewById(R.id.ll_head);

		webView1 = (WebView) findViewById(R.id.webView1);

		WebSettings webSettings = webView1.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// Page script reaches the public methods of JsOnClick through the name "innerObj", so
		// renaming this string or those methods breaks the calls the page makes.
		webView1.addJavascriptInterface(new JsOnClick(), "innerObj");// 定义名字
		// 如果想要在Javascript 中调用 Java 方法, 就必须要通过调用
		// WebView.addJavascriptInterface

		webView1.setWebViewClient(new MyWebViewClient());
		// 加载时携带登录 Cookie
		Map<String, String> extraHeaders = new HashMap<String, String>();
		// Headers passed to loadUrl apply to this request only; pages reached later by navigating
		// inside the WebView are not sent this map.
		extraHeaders.put("Cookie", userInfo.Cookie);
		webView1.loadUrl(loadUrl, extraHeaders);

		// The dialog is shown after the load has been queued, and onPageFinished is the only place
		// that dismisses it.
		LoadingDialog = new FlippingLoadingDialog(this, "加载中...");
		LoadingDialog.show();

	}

	/**
	 * 定义web的视频播放遵守APP生命周期
	 */
	@Override
	protected void onStop() {
		super.onStop();
		/* 判断是在前台，还是后台 */
		if (!(isAppOnForeground())) {
			// The page must define closeVideo(). Because the check is on the whole process,
			// opening another activity of this app leaves the video playing, while pressing Home
			// stops it.
			webView1.loadUrl("javascript:closeVideo()");
		}

	}

	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the process whose name equals the package name is checked, which is the app's
		// default process.
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as running in the background.
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/* 自定义H5和原生交互，H5以调用方法，来调原生的程序 */
	public class JsOnClick {

		public void back() {
			myfinish();
		}

		public void close() {
			destroyGroup("ALLDetails");
		}

		public void feedback() {
			openActivity(FeedbackActivity.class);
		}

		/* 播放视频 */
		public void playVideo() {

			MobclickAgent.onEvent(WebviewActivityQQ.this, "Media_play");

		}

		public void sharePage(String title, String summary,
				String mediaTargetUrl, String IconUrl) {
			try {
				// If getString throws, the error is only logged and the share dialog still opens
				// with whatever values the arguments hold at that point.
				mediaTargetUrl = getString(R.string.shareTargetUrl) + "media/"
						+ mediaTargetUrl;
				IconUrl = getString(R.string.shareImageUrl) + IconUrl;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 分享
			if (shareDialog == null)
				shareDialog = new ShareDialog(WebviewActivityQQ.this);
			shareDialog.ShareData(title, summary, mediaTargetUrl, IconUrl);
			shareDialog.show();
			// 友盟分析
			MobclickAgent.onEvent(WebviewActivityQQ.this, "Media_share");
		}

		/* 收藏 */
		public void collect(String media_id, String media_name, String img_id) {

			// Logged-out users are sent to registration instead. The "Media_collect" event is
			// logged in both cases.
			if (userInfo.isLogin) {

				RequestParams SubmitParams = new RequestParams();
				SubmitParams.addBodyParameter("media_id", media_id);
				SubmitParams.addBodyParameter("media_name", media_name);
				SubmitParams.addBodyParameter("img_id", img_id);
				CHttpUtils cHttpUtils = new CHttpUtils(WebviewActivityQQ.this) {
					@Override
					public void RequestCallBackOk(Boolean isOk,
							JSONObject jsonObject) {
						// isOk is ignored; any JSON reply has its "msg" shown to the user, whether
						// it reports success or failure.
						if (jsonObject != null) {
							try {
								Common.tip(WebviewActivityQQ.this,
										jsonObject.getString("msg"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				cHttpUtils.execute(HttpRequest.HttpMethod.POST,
						getString(R.string.collect), SubmitParams);

			} else {
				Common.tip(WebviewActivityQQ.this, "注册登录后就可标记收藏了");
				openActivity(RegisterActivity.class);
			}
			// 友盟分析
			MobclickAgent.onEvent(WebviewActivityQQ.this, "Media_collect");
		}

		/* 取消收藏 */
		public void uncollect(String uncollectURL) {

			if (userInfo.isLogin) {
				RequestParams SubmitParams = new RequestParams();
				CHttpUtils cHttpUtils = new CHttpUtils(WebviewActivityQQ.this) {
					@Override
					public void RequestCallBackOk(Boolean isOk,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								Common.tip(WebviewActivityQQ.this,
										jsonObject.getString("msg"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				};
				// Unlike collect, the target URL comes from the page and the body is empty.
				cHttpUtils.execute(HttpRequest.HttpMethod.POST, uncollectURL, SubmitParams);
			} else {
				Common.tip(WebviewActivityQQ.this, "注册登录后就可标记收藏了");
				openActivity(RegisterActivity.class);
			}

		}

	}

	/* 重写WebViewClient方法 */
	final class MyWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When openOtherSite returns true the WebView cancels this navigation; otherwise the
			// default client returns false and the WebView loads the URL itself.
			return openOtherSite(url, loadUrl) || super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {

			LoadingDialog.dismiss();

		}

	}

	@Override
	public void onBackPressed() {

		myfinish();

	}

	@Override
	protected void onDestroy() {
		// The WebView is removed from ll_head before destroy() so it is no longer part of the view
		// hierarchy when it is torn down.
		ll_head.removeView(webView1);
		webView1.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers only the visible
		// period.
		MobclickAgent.onPageStart("Video_details"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Video_details");
	}

}
