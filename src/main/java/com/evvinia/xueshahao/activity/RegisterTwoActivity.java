/*
 * Second registration step: it shows the mobile number passed in the intent, lets the user ask for
 * a new SMS code, and submits code plus password. onCreate finds the views, attaches listeners and
 * starts a 60-second countdown that keeps the resend button disabled, and a successful resend
 * restarts it. A successful submit stores login state in userInfo, opens RegisterThreeActivity
 * marked as coming from registration, and calls destroyGroup for the "Register" group this screen
 * joined in onCreate. Page timing is reported to analytics between onResume and onPause.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RegisterTwoActivity extends BaseActivity {
	ImageButton ib_back;
	Button bt_right;
	TextView tv_title;
	TextView tv_tip;
	String mobile="";
	Button bt_get_check_code;
	EditText et_check_code;
	EditText login_et_password;
	Button bt_submit;
	/**
	 * Runs 60000 ms with a tick every 1000 ms; a tick with 59999 ms left shows 59999 / 1000 = 59
	 * seconds.
	 */
	TimeCount time = new TimeCount(60000, 1000);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActToGroup("Register", this);
		setContentView(R.layout.activity_register_two);
		// getStringExtra returns null when the extra is absent, which replaces the empty default
		// above.
		mobile=getIntent().getStringExtra("mobile");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);	
		// initView must run before initListener, because the listeners attach to buttons found
		// there; the timer starts last since onTick writes to bt_get_check_code.
		initView();
		initHead();
		initListener();
		time.start();
	}
	
	private void initHead() {	
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("注册");
		ib_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Common.closeInputMethod(RegisterTwoActivity.this);
				myfinish();
			}
		});		
	}	


	private void initView() {
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_tip.setText("验证码已经发送至   " + mobile);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		bt_get_check_code = (Button) findViewById(R.id.bt_get_check_code);
		login_et_password = (EditText) findViewById(R.id.login_et_password);
		bt_submit = (Button) findViewById(R.id.bt_submit);
	}
	
	private void initListener() {
		bt_get_check_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Common.closeInputMethod(RegisterTwoActivity.this);
				getCaptcha();
			}
		});
		
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Common.closeInputMethod(RegisterTwoActivity.this);
				uplaod();
			}
		});
	}
	
	private void uplaod() {
		String check_code=et_check_code.getText().toString().trim();
		String pwd=login_et_password.getText().toString().trim();
		// Checks run in order, so only the first empty value is reported, and nothing is sent
		// until all three are non-empty.
		if (mobile.length()==0) {
			Common.tip(this, "请输入手机号");
		}else if (check_code.length()==0) {
			Common.tip(this, "请输入验证码");
		}else if (pwd.length()==0) {
			Common.tip(this, "请输入密码");
		}else{
			MobclickAgent.onEvent(this, "Register_ok");
			RequestParams SubmitParams = new RequestParams();
			SubmitParams.addBodyParameter("mobile", mobile);
			SubmitParams.addBodyParameter("check_code", check_code);
			SubmitParams.addBodyParameter("password", pwd);
			CHttpUtils cHttpUtils = new CHttpUtils(this) {
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {				
					if (isOk) {
						try {
							userInfo.mobile=mobile;
							userInfo.isLogin=true;
							// The stored value gets a "rememberMe=" prefix; when data has no
							// authKey, optString falls back to the current rememberMe. If "data"
							// itself is missing, getJSONObject throws and the empty catch ends the
							// callback: mobile and isLogin stay set, but update() is not called
							// and no screen opens.
							userInfo.rememberMe="rememberMe="+ jsonObject.getJSONObject("data").optString("authKey",userInfo.rememberMe);
							userInfo.update();
							
							Bundle pBundle=new Bundle();
							pBundle.putString("from", "Register");// 从注册进入三
							openActivity(
									RegisterThreeActivity.class,pBundle
									);
							// Runs after the next screen is opened, so the group is torn down only
							// once RegisterThreeActivity has been requested.
							BaseActivity.destroyGroup("Register");
						} catch (Exception e) {
						}
					}
				}
			};
			cHttpUtils.isUpdataRememberMe(true);
			cHttpUtils.setShowLoading(true, "正在提交...");
			cHttpUtils.execute(HttpRequest.HttpMethod.POST,
					"https://www.app.example/user/register", SubmitParams);
		}
	}
	
	private void getCaptcha() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("type", "1");				
		CHttpUtils cHttpUtils = new CHttpUtils(RegisterTwoActivity.this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {			
				if (isOk) {
					// The countdown restarts only when the server accepts the request, so a failed
					// send leaves the button as it was.
					time.start();
					Common.tip(RegisterTwoActivity.this, "验证码发送成功,请注意接收");
				}
			}
		};
		cHttpUtils.setShowLoading(true, "获取验证码...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				"https://www.app.example/other/sendSMS", params);
	}
	
	// Countdown that keeps the resend button disabled until it finishes
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt_get_check_code.setText("重新获取");
			bt_get_check_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled again on every tick, and re-enabled only in onFinish.
			bt_get_check_code.setEnabled(false);
			bt_get_check_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Register_captcha");
	}
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the page time covers only the visible period.
		MobclickAgent.onPageEnd("Register_captcha");
	}	

	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so no later tick touches the button of a destroyed
		// activity.
		time.cancel();
		super.onDestroy();
	}
}
