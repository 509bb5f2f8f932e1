/*
 * Shows a web page in a WebView and exposes a JavaScript bridge named innerObj, through which the
 * page opens native screens, shares, switches full screen and records analytics. The URL comes
 * from the "url" intent extra. An empty one closes the activity at once; otherwise the activity
 * joins the "ALLDetails" group and the page loads with userInfo.Cookie set for that URL. A
 * receiver registered in onCreate and unregistered in onDestroy listens for login and logout. On
 * login it resets the cookie for currLoadUrl, which the bridge's login method sets, and asks the
 * page to refresh. Back, video stop and leaving full screen are passed to the page's own
 * functions.
 */
package com.evvinia.xueshahao.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.dialog.FlippingLoadingDialog;
import com.evvinia.xueshahao.dialog.ShareDialog;
import com.evvinia.xueshahao.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WebviewActivity2 extends BaseActivity {
	JsOnClick jsOnClick;

	LinearLayout ll_head;
	WebView webView1;

	FlippingLoadingDialog LoadingDialog;

	/**
	 * Base address from the intent. isSameHost compares hosts against it, and login falls back to
	 * it as the cookie URL.
	 */
	String loadUrl = "";

	/**
	 * Set and cleared only by the bridge methods. onBackPressed reads it to choose between leaving
	 * full screen and calling appBack.
	 */
	Boolean isFullScreen = false;
	
	ShareDialog shareDialog;
	
	private SharedPreferences sp;
	
	/**
	 * True until a page finishes loading, and true again after a load error. While it is true,
	 * back finishes the activity.
	 */
	Boolean isBackPressed = false;

	/**
	 * Address whose cookie is reset after a login broadcast. It is written by the bridge's login
	 * method.
	 */
	String currLoadUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview2);
		
		loadUrl = getIntent().getStringExtra("url");
		// Starting at true means back closes the screen until a page has finished loading.
		isBackPressed = true ;
		initView();
		// Registration comes before the URL check, so the unconditional unregisterReceiver in
		// onDestroy finds a registered receiver even when an empty URL finishes the activity.
		registerBoradcastReceiver();

		if (Common.empty(loadUrl)) {
			Common.tip(WebviewActivity2.this, "传入地址不能为NULL");
			myfinish();
		} else {
			addActToGroup("ALLDetails", WebviewActivity2.this);
			initData();
		}
		
		// Read by the bridge's guide method.
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);

	}

	private void initView() {
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		webView1 = (WebView) findViewById(R.id.webView1);

	}

	private void initData() {
		WebSettings webSettings = webView1.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);

		webSettings.setJavaScriptEnabled(true);

		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);

		jsOnClick = new JsOnClick();
		// The page reaches this object as window.innerObj; only methods marked
		// @JavascriptInterface can be called from script.
		webView1.addJavascriptInterface(jsOnClick, "innerObj");

		webView1.setWebChromeClient(new WebChromeClient());

		webView1.setWebViewClient(new MyWebViewClient());

		CookieSyncManager.createInstance(WebviewActivity2.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are cleared before the user cookie is set for loadUrl, and sync() is
		// called before loadUrl so the first request can carry it.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(loadUrl, userInfo.Cookie);

		CookieSyncManager.getInstance().sync();

		webView1.loadUrl(loadUrl);

		// Dismissed in onPageFinished.
		LoadingDialog = new FlippingLoadingDialog(this, "加载中...");
		LoadingDialog.show();

	}

	@Override
	protected void onStop() {
		
		super.onStop();
		// Only when the whole app, not just this activity, has left the foreground is the page's
		// closeVideo function called to stop playback.
		if(!isAppOnForeground()){
			webView1.loadUrl("javascript:closeVideo()");
		}
	}
	
	/**
	 * Scans the running processes for one named after this package with IMPORTANCE_FOREGROUND.
	 * Returns false when the list is null or no entry matches.
	 */
	public boolean isAppOnForeground() {
		 
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();
	 
	    List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null) {
	        return false;
	    }
	 
	    for (RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	 
	    return false;
	}
	
	@Override
	public void onBackPressed() {
		// Before a page has loaded, or after an error, back finishes the activity; the full-screen
		// or appBack branch below still runs after that.
		if (isBackPressed) {
			myfinish();
		}
		
		if (isFullScreen) {
			jsOnClick.exitFullScreen();
		}else{
			// Outside full screen, back is passed to the page's appBack function instead of being
			// handled here.
			webView1.loadUrl("javascript:appBack()");
		}
		
	}

	@Override
	protected void onDestroy() {
		ll_head.removeView(webView1);
		webView1.destroy();
		// Pairs with registerBoradcastReceiver in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("url.......", url);
			// When openOtherSite returns true, the WebView does not load the URL; otherwise the
			// default decision applies.
			return openOtherSite(url, loadUrl) || super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LoadingDialog.dismiss();
			// Once any page finishes, back is handled by the page instead of closing the activity.
			isBackPressed = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A load error brings back the close-on-back behaviour, so a broken page can still be
			// left.
			isBackPressed = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	public class JsOnClick {
		@Override
		public String toString() {
			return "injectedObject";
		}

		@JavascriptInterface
		public void login(String LoadUrl) {
			// A URL on the same host as loadUrl is kept as it is; any other URL, or null, falls
			// back to loadUrl. The login broadcast later sets the cookie for this address.
			currLoadUrl = isSameHost(LoadUrl) ? LoadUrl : loadUrl;
			openActivity(RegisterActivity.class);
		}

		@JavascriptInterface
		public void back() {
			myfinish();
		}

		@JavascriptInterface
		public void close() {
			// Uses the group name this activity joined in onCreate.
			destroyGroup("ALLDetails");
		}
		

		@JavascriptInterface
		public void feedback(String from_id, String from_type) {
			Bundle pBundle = new Bundle();
			pBundle.putString("from_id", from_id);
			pBundle.putString("from_type", from_type);
			openActivity(FeedbackActivity.class, pBundle);
		}
		
		
		@JavascriptInterface
		public void assess(String type) {
			//跳转到自己做的测试页面
			if ("sds".equals(type)) {
				openActivity(MyAssessSdsActivity.class);
				MobclickAgent.onEvent(WebviewActivity2.this, "Assess_jobSDS");
			}else{
				openActivity(MyAssessMbtiActivity2.class);
				MobclickAgent.onEvent(WebviewActivity2.this, "Assess_jobMBTI");
			}
		}
		
		//shareTitle 标题  shareSummary 副标题  shareImageId 分享图片ID  shareTargetId 目标地址
		@JavascriptInterface
		public void share(String shareTitle,String shareSummary,String shareImageId,String shareTargetId)
		{
			// The target id is passed on unchanged as the target URL, and the image id becomes the
			// img_id query value: id "42" gives ".../getImg?img_id=42".
			String shareTargetUrl = shareTargetId;
			String shareImageUrl = shareImageId;
			try {
				shareImageUrl = "http://www.service.example/file/getImg?img_id="+shareImageId;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (shareDialog == null) {
				shareDialog = new ShareDialog(WebviewActivity2.this);
			}
			shareDialog.ShareData(shareTitle, shareSummary, shareTargetUrl, shareImageUrl);
			shareDialog.show();
		}
		
		@JavascriptInterface
		public void planner() {
			openActivity(GCDPActivity.class);
		}
		
		@JavascriptInterface
		public void comment(String info_id , String type) {
			Bundle pBundle = new Bundle();
			pBundle.putString("info_id", info_id);
			pBundle.putString("type", type);
			openActivity(CommentInfoActivity.class ,pBundle);
		}
		
		//guideType 从webview过来的标示，未显示过的引导页才打开
		@JavascriptInterface
		public void guide(String guideType) {
			// The preference key is the guide type itself, read with a default of false, so a type
			// that has never been stored as true opens GuideActivity.
			Boolean isShow = sp.getBoolean(guideType, false);
			if(!isShow){
				Bundle pBundle = new Bundle();
				pBundle.putString("guideType", guideType);
				openActivity(GuideActivity.class ,pBundle);
			}
		}
		
		@JavascriptInterface
		public void tips(String tip) {
			Common.tip(WebviewActivity2.this, tip);
		}
		
		@JavascriptInterface
		public void custom(String url) {
			Bundle pBundle = new Bundle();
			pBundle.putString("url", url);
			Intent intent = new Intent();
			// Sends the URL under the custom action. This activity's own receiver does not listen
			// for that action.
			intent.setAction("com.evvinia.xueshahao.custom");
			intent.putExtras(pBundle);
			sendBroadcast(intent);
		}
		
		@JavascriptInterface
		public void isUpdate() {
			HomeActivity.isUpdate = true;
		}
		
		@JavascriptInterface
		public void playVideo() {
			MobclickAgent.onEvent(WebviewActivity2.this, "Media_play");
		}
		
		@JavascriptInterface
		public void setFullScreen() {
			isFullScreen = true;
			// setFullScreen and quitFullScreen only change native state. exitFullScreen, which
			// back uses, also calls the page's exitFullScreen function.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		@JavascriptInterface
		public void quitFullScreen() {
			isFullScreen = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		@JavascriptInterface
		public void exitFullScreen() {
			isFullScreen = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			webView1.loadUrl("javascript:exitFullScreen()");
		}

	}

	// 登录广播：同步 Cookie 并刷新页面
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Repeats the cookie reset from initData but for currLoadUrl, then calls the page's
			// refreshData function instead of reloading the URL.
			if (action.equals("com.evvinia.xueshahao.ACTION_LOGIN")) {

				CookieSyncManager.createInstance(WebviewActivity2.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.removeSessionCookie();
				cookieManager.setCookie(currLoadUrl, userInfo.Cookie);
				CookieSyncManager.getInstance().sync();

				webView1.loadUrl("javascript:refreshData()");

			} else if (action.equals("com.evvinia.xueshahao.ACTION_LOGOUT")) {

			}
		}
	};

	private boolean isSameHost(String url) {
		if (url == null || loadUrl == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(loadUrl).getHost();
		return host != null && host.equalsIgnoreCase(baseHost);
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.evvinia.xueshahao.ACTION_LOGIN");
		myIntentFilter.addAction("com.evvinia.xueshahao.ACTION_LOGOUT");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	
	@Override 
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same name in onPause.
		MobclickAgent.onPageStart("Information_details");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Information_details");
	}

}
