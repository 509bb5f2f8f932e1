/*
 * Shows the same five goal buttons but treats a tap as a single choice: each button passes its
 * goal name to saveTestData, which records it on the user info object and decides where to go next
 * from the "from" intent extra. Arriving from the welcome flow stores the goal and moves on to the
 * home screen. Otherwise a changed goal is stored, sent to the server when logged in, and
 * announced with a broadcast before the screen closes. onResume and onPause bracket the screen for
 * analytics page timing.
 */
package com.evvinia.xueshahao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class EvaluationActivityOne extends BaseActivity {

	public static final String TEST_FROM_WELCOME = "Welcome";
	public static final String TEST_FROM_MODIFI = "modification";
	
	Button bt_liberty;
	Button bt_fame;
	Button bt_help;
	Button bt_wealth;
	Button bt_power;
	
	/**
	 * Set in onCreate from the "from" extra and compared against TEST_FROM_WELCOME; any other
	 * value takes the modification path.
	 */
	String from = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		
		from = getIntent().getStringExtra("from");
		
		initView();
		initListener();
	}
	private void initView() {
		bt_liberty = (Button) findViewById(R.id.bt_liberty);
		bt_fame = (Button) findViewById(R.id.bt_fame);
		bt_help = (Button) findViewById(R.id.bt_help);
		bt_wealth = (Button) findViewById(R.id.bt_wealth);
		bt_power = (Button) findViewById(R.id.bt_power);
	}
	private void initListener() {
		bt_liberty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveTestData("liberty");
			}
		});
		bt_fame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveTestData("fame");
			}

		});
		bt_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveTestData("help");
			}
		});
		bt_wealth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveTestData("wealth");
			}
		});
		bt_power.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveTestData("power");
			}
		});
	}
	private void saveTestData(String testReturn) {
		// Logs the selection event on every tap, before the branch.
		MobclickAgent.onEvent(this, "Target_selection");
		if(from.equals(TEST_FROM_WELCOME)){
			userInfo.test_result = testReturn;
			userInfo.update();
			openActivity(HomeActivity.class);
			myfinish();
		}else{
			// Picking the goal already stored changes nothing and just closes the screen.
			if(!userInfo.test_result.equals(testReturn)){
				userInfo.test_result = testReturn;
				userInfo.update();
				Common.tip(this, "已根据新目标重新推荐行业");
				// For a logged-in user the change is broadcast and the screen closed only after
				// the server accepts it; for a guest the change is broadcast at once.
				if(userInfo.isLogin){
					//通知服务器
					uplaod();
				}else{
					//通知测试结果已变更
					Intent intent = new Intent();
					intent.setAction("com.evvinia.xueshahao.ACTION_TEST_MODIFI");
					sendBroadcast(intent);
					
					myfinish();
				}
			}else{
				myfinish();
			}
		}
		
	}
	private void uplaod() {
		RequestParams SubmitParams = new RequestParams();
		
		SubmitParams.addBodyParameter("test_result", userInfo.test_result);
		
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk,JSONObject object) {
				// On a failed request nothing happens, so the screen stays open and the local
				// result stays changed.
				if(isOk){
					Intent intent = new Intent();
					intent.setAction("com.evvinia.xueshahao.ACTION_TEST_MODIFI");
					EvaluationActivityOne.this.sendBroadcast(intent);
					
					EvaluationActivityOne.this.myfinish();
				}
			}
		};
		cHttpUtils.setShowLoading(true, "正在变更...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, getString(R.string.updateUser),SubmitParams);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Target_selection");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Target_selection");
	}

}
