package com.evvinia.xueshahao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens: the shared user info, the screen size, opening screens, activity
 * groups that close together, and press-back-twice to leave.
 */
public class BaseActivity extends FragmentActivity {

	protected UserInfo userInfo;
	protected int mScreenWidth;
	protected int mScreenHeight;

	/** Activity groups, e.g. "Register" and "ALLDetails", closed together by destroyGroup. */
	private static Map<String, List<Activity>> groups = new HashMap<String, List<Activity>>();

    public final static int INTERVAL = 2000;// 两次按下back键的间隔
    private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = UserInfo.getUserInfo(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
	}

	@Override
	protected void onDestroy() {
		for (List<Activity> group : groups.values()) {
			group.remove(this);
		}
		super.onDestroy();
	}

	/** A link to another site than the page's opens in the browser, away from the page's script bridge; true if it did. */
	public boolean openOtherSite(String url, String pageUrl) {
		if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
			return false;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	public void myfinish() {
		finish();
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		startActivity(newIntent(cls, bundle));
	}

	public void openActivity(Class<?> cls, int requestCode) {
		openActivity(cls, null, requestCode);
	}

	public void openActivity(Class<?> cls, Bundle bundle, int requestCode) {
		startActivityForResult(newIntent(cls, bundle), requestCode);
	}

	private Intent newIntent(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	public static void addActToGroup(String name, Activity activity) {
		List<Activity> group = groups.get(name);
		if (group == null) {
			group = new ArrayList<Activity>();
			groups.put(name, group);
		}
		if (!group.contains(activity)) {
			group.add(activity);
		}
	}

	/** Finishes every activity of the group and empties it. */
	public static void destroyGroup(String name) {
		List<Activity> group = groups.remove(name);
		if (group != null) {
			for (Activity activity : group) {
				activity.finish();
			}
		}
	}

	/**
	 * 按两次退出程序
	 */
	protected void exit() {
		if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
			Common.tip(this, "再按一次  退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			backHome();
		}
	}

	/**
	 * 模拟back在home桌面操作
	 */
	public void backHome() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
}
