/*
 * Change-password form: it reads three fields, checks them locally, then posts the old and new
 * password to the server through CHttpUtils. On a good reply, the returned authKey replaces
 * userInfo.rememberMe, which userInfo.update() saves before the screen closes. The checks run in a
 * fixed order, so only the first problem is reported. The soft keyboard is requested when the
 * screen opens and closed before going back or submitting.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UpdataPasswordActivity extends BaseActivity {

	ImageButton ib_back;
	TextView tv_title;

	EditText et_password;
	EditText et_password_new;
	EditText et_password_new_two;
	Button bt_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_password);
		// SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard whenever this window gains focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// initView must run before initListener, because the listener is attached to bt_submit,
		// which initView looks up.
		initView();
		initHead();
		initListener();

	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);

		tv_title.setText("修改密码");
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.closeInputMethod(UpdataPasswordActivity.this);
				myfinish();
			}
		});
	}

	private void initView() {
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		et_password_new_two = (EditText) findViewById(R.id.et_password_new_two);

		bt_submit = (Button) findViewById(R.id.bt_submit);
	}

	private void initListener() {
		bt_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.closeInputMethod(UpdataPasswordActivity.this);
				uplaod();
			}
		});
	}

	/**
	 * The checks go current, new, repeat, then match, and each failure shows one tip and stops.
	 * Inputs are trimmed, so a field of only spaces counts as empty, and " abc " matches "abc".
	 * The request is built only when every check passes.
	 */
	private void uplaod() {

		String pwd = et_password.getText().toString().trim();
		String pwd_new = et_password_new.getText().toString().trim();
		String new_password = et_password_new_two.getText().toString().trim();
		if (pwd.length() == 0) {
			Common.tip(UpdataPasswordActivity.this, "请输入当前密码");
		} else if (pwd_new.length() == 0) {
			Common.tip(UpdataPasswordActivity.this, "请输入新密码");
		} else if (new_password.length() == 0) {
			Common.tip(UpdataPasswordActivity.this, "请再次输入新密码");
		} else if (!pwd_new.equals(new_password)) {
			Common.tip(UpdataPasswordActivity.this, "两次新密码输入不一致");
		} else {

			RequestParams SubmitParams = new RequestParams();

			SubmitParams.addBodyParameter("old_password", pwd);
			// The repeat field is sent as the new password. It equals pwd_new at this point
			// because of the equality check above.
			SubmitParams.addBodyParameter("new_password", new_password);

			CHttpUtils cHttpUtils = new CHttpUtils(this) {
				@Override
				public void RequestCallBackOk(Boolean isOk,
						final JSONObject jsonObject) {
					// When isOk is false, this callback does nothing.
					if (isOk) {

						try {

							// Expects a "data" object holding "authKey". A missing object or key
							// throws, and the catch below shows a tip. rememberMe is then left
							// unchanged and the screen stays open.
							JSONObject jsonObjectdata = jsonObject
									.getJSONObject("data");
							// Stored in cookie form: an authKey of "k1" gives "rememberMe=k1".
							userInfo.rememberMe = "rememberMe="
									+ jsonObjectdata.getString("authKey");
							userInfo.update();

							Common.tip(UpdataPasswordActivity.this, "修改成功");
							myfinish();
						} catch (Exception e) {
							Common.tip(UpdataPasswordActivity.this, "没有返回rememberMe");
						}

					}
				}
			};

			// Shows a loading message while the POST is running.
			cHttpUtils.setShowLoading(true, "正在提交...");
			cHttpUtils.execute(HttpMethod.POST,
					"https://www.service.example/user/updatePwd", SubmitParams);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Password_change");
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Password_change");
	}
}
