/*
 * Settings screen that shows either a logout row or a login row, depending on userInfo.isLogin,
 * and sends each button to another screen, a version check or a logout confirmation. onCreate
 * builds the header, looks up the views and then attaches listeners, so every listener finds its
 * button already assigned. onResume applies the login state again, so coming back from the login
 * or password screens updates which row is shown. Page start and end are reported to MobclickAgent
 * in onResume and onPause.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.dialog.ConfirmDialog;
import com.evvinia.xueshahao.dialog.FlippingLoadingDialog;
import com.evvinia.xueshahao.util.Version;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity {

	ImageButton ib_back;
	TextView tv_title;

	Button bt_right;

	Button bt_updata_pwd;
	Button bt_updata_version;
	Button bt_about;
	Button bt_logout;
	Button bt_login;

	FlippingLoadingDialog LoadingDialog;

	/**
	 * Created on the first logout tap by logoutDialog and reused after that.
	 */
	ConfirmDialog logoutConfim;

	/**
	 * Created on the first tap of the version button and kept, so later taps call getVersionInfo
	 * on the same Version object.
	 */
	Version version;

	LinearLayout ll_logout;
	LinearLayout ll_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initHead();
		initView();
		initListener();

	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);

		tv_title.setText("设置");
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView() {

		bt_updata_pwd = (Button) findViewById(R.id.bt_updata_pwd);
		bt_updata_version = (Button) findViewById(R.id.bt_updata_version);
		bt_about = (Button) findViewById(R.id.bt_about);
		bt_logout = (Button) findViewById(R.id.bt_logout);
		bt_login = (Button) findViewById(R.id.bt_login);

		ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);

		// Changing the password is only enabled while logged in, and the two rows exclude each
		// other: exactly one of ll_logout and ll_login is visible.
		bt_updata_pwd.setEnabled(userInfo.isLogin);
		if (userInfo.isLogin) {
			ll_logout.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
		} else {
			ll_logout.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		bt_updata_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(UpdataPasswordActivity.class);
			}
		});

		bt_updata_version.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (version == null) {
					version = new Version(SettingActivity.this, true);
				}
				version.getVersionInfo();
			}
		});

		bt_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(AboutActivity.class);
			}
		});
		bt_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// logoutDialog assigns logoutConfim, so show() below is reached with a non-null
				// dialog on the first tap and on every later one.
				if (logoutConfim == null) {
					logoutDialog();
				}
				logoutConfim.show();
			}
		});
		bt_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(RegisterActivity.class);
			}
		});

	}

	/**
	 * Builds the confirmation dialog once. Confirm dismisses it, calls userInfo.LogoutUpload and
	 * opens LoginActivity; cancel only dismisses it. Because the dialog is kept in logoutConfim,
	 * its texts and callback are set only on the first call.
	 */
	private void logoutDialog() {
		logoutConfim = new ConfirmDialog(this);
		logoutConfim.setTitle("确认退出该账户?");
		logoutConfim.setCancelButtonText("取消");
		logoutConfim.setConfirmButtonText("退出");
		logoutConfim.setClickCallback(new ConfirmDialog.IClickCallback() {
			@Override
			public void onConfirm() {

				// The dialog is dismissed first so it is not left showing over this screen when
				// LoginActivity opens.
				logoutConfim.dismiss();
				userInfo.LogoutUpload();

				openActivity(LoginActivity.class);

			}

			@Override
			public void onCancel() {
				logoutConfim.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		// Repeats the check from initView so that a login or logout done on another screen shows
		// here when this screen returns.
		bt_updata_pwd.setEnabled(userInfo.isLogin);
		if (userInfo.isLogin) {
			ll_logout.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
		} else {
			ll_logout.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
		}
		super.onResume();

		// Paired with onPageEnd under the same "Set" name in onPause.
		MobclickAgent.onPageStart("Set");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Set");

	}

}
