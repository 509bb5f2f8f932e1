/*
 * Hosts a four-tab bottom bar in which each tab swaps a lazily created fragment into one
 * container. Earlier fragments stay added but hidden, so their state survives tab switches. The
 * click listeners, the handler and switchContent share two pieces of state: the previously
 * selected icon and label pair, and the fragment last shown. On create the activity shows the home
 * fragment, registers a receiver whose broadcasts refresh fragments or open a web page, and starts
 * the red-point and version checks. When an edit screen returns, its result is compared with the
 * cached user info, and only the changed fields are posted.
 */
package com.evvinia.xueshahao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.UserInfoBean;
import com.evvinia.xueshahao.fragment.HomeFragment;
import com.evvinia.xueshahao.fragment.InfomationFragment;
import com.evvinia.xueshahao.fragment.MyFragment2;
import com.evvinia.xueshahao.fragment.MyLearnTaskFragment;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.MessageRecieveManager;
import com.evvinia.xueshahao.util.ShowRedPoint;
import com.evvinia.xueshahao.util.UserInfo;
import com.evvinia.xueshahao.util.Version;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity{
	
	LinearLayout ll_home;
	LinearLayout ll_my_learn_tesk;
	LinearLayout ll_infomation;
	LinearLayout ll_my;
	
	FragmentTransaction ft;
	private FragmentManager fm;

	HomeFragment homeFragment;
	MyLearnTaskFragment myLearnTaskFragment;
	MyFragment2 myFragment;
	/**
	 * Fragment currently shown. switchContent hides it by its class-simple-name tag and then
	 * replaces it here with the fragment it shows.
	 */
	Fragment fromFragment;
	InfomationFragment infomationFragment;
	
	/**
	 * A selected tab has a disabled icon and label. The before pair remembers that tab so the next
	 * selection can re-enable it.
	 */
	ImageView beforeImageView,iv_home,iv_my_learn_tesk,iv_infomation,iv_my;
	TextView beforeTextView,tv_home,tv_my_learn_tesk,tv_infomation,tv_my;
    ShowRedPoint showRedPoint;
    private Context context;
    UserInfo userInfo;
    /*红点显示*/
    ImageView iv_my_red;
    
	/**
	 * Public static so it can be set from outside this activity. onResume refreshes the home and
	 * learn-task fragments once while it is true.
	 */
	public static Boolean isUpdate=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home);
		context=this;
		userInfo = UserInfo.getUserInfo(context);
		
		/*初始化控件*/
		initView();
		initListener();
		
		// The manager must exist before switchContent begins a transaction on it. fromFragment is
		// still null here, so the home fragment is added and nothing is hidden.
		fm = getSupportFragmentManager();
		homeFragment = new HomeFragment();
		switchContent(null, homeFragment);
		   /*注册广播接收器 */
		registerBoradcastReceiver();
		// The red dot view is handed to ShowRedPoint before its update, so the update can act on
		// it.
		showRedPoint=ShowRedPoint.getPoint(context);
		showRedPoint.setHomeMy(iv_my_red);
		showRedPoint.updataRedPoint();
		Version version=new Version(context, false);
		
		/*更新检测*/
		version.getVersionInfo();
		
		
		// Registration opens only when the launching intent carries from equal to 1 and no user is
		// logged in. A missing extra defaults to 0 and skips it.
		if(this.getIntent().getIntExtra("from", 0)==1&&!userInfo.isLogin){
			
			Intent intent=new Intent(this,RegisterActivity.class);
			startActivity(intent);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back presses go to exit() from the base class instead of the default finish.
		exit();
	}

	private void initView(){
		ll_home=(LinearLayout)findViewById(R.id.ll_home);
		iv_home=(ImageView)findViewById(R.id.iv_home);
		tv_home=(TextView)findViewById(R.id.tv_home);
		// Home starts selected. Its icon and label are disabled and recorded as the before pair,
		// so the first tab click re-enables them.
		iv_home.setEnabled(false);
		tv_home.setEnabled(false);
		beforeImageView=iv_home;
		beforeTextView=tv_home;
		
		ll_my_learn_tesk=(LinearLayout)findViewById(R.id.ll_my_learn_tesk);
		iv_my_learn_tesk=(ImageView)findViewById(R.id.iv_my_learn_tesk);
		tv_my_learn_tesk=(TextView)findViewById(R.id.tv_my_learn_tesk);
				
		ll_infomation=(LinearLayout)findViewById(R.id.ll_infomation);
		iv_infomation=(ImageView)findViewById(R.id.iv_infomation);
		tv_infomation=(TextView)findViewById(R.id.tv_infomation);
		
		ll_my=(LinearLayout)findViewById(R.id.ll_my);
		iv_my=(ImageView)findViewById(R.id.iv_my);
		tv_my=(TextView)findViewById(R.id.tv_my);
		iv_my_red=(ImageView)findViewById(R.id.iv_my_red);
		// Hidden until ShowRedPoint decides to show it.
		iv_my_red.setVisibility(View.GONE);
	}
	
	
	private void initListener() {
		/*首页*/
		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				initOnClick(iv_home, tv_home);
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
				}
				switchContent(fromFragment, homeFragment);
			}
		});
		ll_my_learn_tesk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initOnClick(iv_my_learn_tesk, tv_my_learn_tesk);
				
				if (myLearnTaskFragment == null) {
					myLearnTaskFragment = new MyLearnTaskFragment();
				}
				switchContent(fromFragment, myLearnTaskFragment);
			}
		});
		/*资讯*/
		ll_infomation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initOnClick(iv_infomation, tv_infomation);
				
				if (infomationFragment == null) {
					infomationFragment = new InfomationFragment();
				}
				switchContent(fromFragment, infomationFragment);
			}
		});
		/*我的*/
		ll_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initOnClick(iv_my, tv_my);
				
				if (myFragment == null) {
					myFragment = new MyFragment2();
				}
				switchContent(fromFragment, myFragment);
				
			}
		});
		
	}

	/**
	 * Re-enables the previous tab's views and disables the new ones. Clicking the tab that is
	 * already selected re-enables and then disables the same views, so it stays selected.
	 */
	private void initOnClick(ImageView curImageView, TextView curTextView){
		
		if(beforeImageView!=null){
			beforeImageView.setEnabled(true);
		}
		
		if(beforeTextView!=null){
			beforeTextView.setEnabled(true);
		}
		
		curImageView.setEnabled(false);
		curTextView.setEnabled(false);
		beforeImageView=curImageView;
		beforeTextView=curTextView;
	}
	
	
	/**
	 * A message with what equal to 1 selects the home tab exactly as its click listener does.
	 * Other what values are ignored.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			case 1:/*首页按钮响应*/
				initOnClick(iv_home, tv_home);
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
				}
				switchContent(fromFragment, homeFragment);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled, and only request code 1 is acted on.
		if (RESULT_OK == resultCode) {

			switch (requestCode) {

			/* 用户信息修改成功  返回 */
			case 1:
				
				UserInfoBean userInfoBean = (UserInfoBean) data.getSerializableExtra("userInfoBean");
				String userIdentityInfo = data.getStringExtra("userIdentityInfo");

				/* 设置请求的要传递的参数 */
				RequestParams SubmitParams = new RequestParams();

				// Set when any field differs, so an unchanged profile sends no request.
				Boolean isUpdata=false;
				/* 更新用户信息操作 */
				if (!Common.empty(userInfoBean)) {
					// Each changed field is added to the post body and written into the cached
					// userInfo right away, before the server answers. For example, if only the
					// nickname changed, the body holds just nickname.
					if(!userInfo.gender.equals(userInfoBean.getGender())){
						SubmitParams.addBodyParameter("gender",
								userInfoBean.getGender());
						isUpdata=true;
						userInfo.gender = userInfoBean.getGender();
					}
					if(!userInfo.birth.equals(userInfoBean.getBirth())){
						SubmitParams.addBodyParameter("birth",
								userInfoBean.getBirth());
						isUpdata=true;
						userInfo.birth = userInfoBean.getBirth();
					}
					// identity is compared by value with != and is turned into a string by
					// concatenation before it is sent.
					if(userInfo.identity!=userInfoBean.getIdentity()){
						SubmitParams.addBodyParameter("identity",
								""+userInfoBean.getIdentity());
						isUpdata=true;
						userInfo.identity=userInfoBean.getIdentity();
					}
					if(!userInfo.nickname.equals( userInfoBean.getNickname())){
					 SubmitParams.addBodyParameter("nickname",
								userInfoBean.getNickname());
					 isUpdata=true;
					 userInfo.nickname=userInfoBean.getNickname();

					}
					// identity_info comes from its own string extra, not from the bean.
					if(!userInfo.identity_info.equals( userIdentityInfo)){
						 SubmitParams.addBodyParameter("identity_info",
									userIdentityInfo);
						 isUpdata=true;
						 userInfo.identity_info=userIdentityInfo;
					}
					
				 
					if (isUpdata) {
						uplaodUserInfo(SubmitParams);
					}

				}
				// Runs whether or not anything changed, so the my fragment shows the local values
				// at once. It is refreshed again after a successful upload.
				if (null != myFragment) {
					myFragment.updata();
				}
				
				break;
			}
		}
	}

	/**
	 * Posts the changed fields asynchronously. On success, userInfo.update and InfoComplete run
	 * and the my fragment refreshes. On failure nothing is undone, so the cached fields keep the
	 * new values.
	 */
	private void uplaodUserInfo(RequestParams SubmitParams) {
		CHttpUtils cHttpUtils = new CHttpUtils(this) {

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {

				if (isOk) {

					userInfo.update();
					userInfo.InfoComplete();
					if (null != myFragment) {
						myFragment.updata();
					}
				}
			}
		};

		String uploadUrl = "http://api.server.example/user/submitUserInfo";

		/* post请求（异步加载数据） */
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, uploadUrl, SubmitParams);

	}
	
	/* 碎片切换 */
	public void switchContent(Fragment from, Fragment to) {

		// Switching to the fragment already shown does nothing. What gets hidden is decided by the
		// fromFragment field, not by the from parameter.
		if (from == null || from != to) {

			ft = fm.beginTransaction();
			if (fromFragment != null) {
				ft.hide(fm.findFragmentByTag(fromFragment.getClass()
						.getSimpleName()));
			}
			// Fragments are found by their class simple name, and one is added only when no
			// fragment has that tag yet. So each class has at most one instance here, and later
			// switches just show it.
			if (fm.findFragmentByTag(to.getClass().getSimpleName()) != null) {
				ft.show(fm.findFragmentByTag(to.getClass().getSimpleName()));
			} else {
				ft.add(R.id.fm_container, to, to.getClass().getSimpleName());
			}
			// Recorded before the commit so the next switch hides this fragment.
			fromFragment = to;
			ft.commit();
		}
	}
	/* 注册广播接收器 */
	private void registerBoradcastReceiver() {

		/* 广播过滤 */
		IntentFilter myIntentFilter = new IntentFilter();
		
		// These four actions are the only ones onReceive handles.
		myIntentFilter.addAction("com.evvinia.xueshahao.ACTION_LOGIN");
		myIntentFilter.addAction("com.evvinia.xueshahao.ACTION_LOGOUT");
		myIntentFilter.addAction("com.evvinia.xueshahao.ACTION_TEST_MODIFI");
		myIntentFilter.addAction("com.evvinia.xueshahao.custom");

		/* 注册广播接收器 */
		registerReceiver(mBroadcastReceiver, myIntentFilter, MessageRecieveManager.PERMISSION, null);

	}

	/* 广播处理 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Login and logout each refresh the home, learn-task and my fragments, but only those
			// already created.
			if (action.equals("com.evvinia.xueshahao.ACTION_LOGIN")) {
				
				if(homeFragment!=null){
					homeFragment.updata();
				}
		
				if(myLearnTaskFragment!=null){
					myLearnTaskFragment.updata();
				}
				if(myFragment!=null){
					myFragment.updata();
				}
				
			} else if (action.equals("com.evvinia.xueshahao.ACTION_LOGOUT")) {
				
				if(homeFragment!=null){
					homeFragment.updata();
				}
		
				if(myLearnTaskFragment!=null){
					myLearnTaskFragment.updata();
				}
				
				if(myFragment!=null){
					myFragment.updata();
				}

			}else if (action.equals("com.evvinia.xueshahao.ACTION_TEST_MODIFI")) {

				// A test change refreshes only the home fragment.
				if(homeFragment!=null){
					homeFragment.updata();
				}
				
			}else if (action.equals("com.evvinia.xueshahao.custom")){
				// Opens WebviewActivity2 with the url taken from the broadcast. CLEAR_TOP removes
				// activities stacked above an existing instance of it in the task.
				Intent inte=new Intent(HomeActivity.this,WebviewActivity2.class);
				Bundle pBundle = new Bundle();		 
				pBundle.putString("url", intent.getStringExtra("url"));
		        inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				if(pBundle!=null){
			    	 
			    	 inte.putExtras(pBundle);
			     }
				
				startActivity(inte);
				
			}
		}
	};
	
	/* 销毁活动时触发 */
	@Override
	protected void onDestroy() {

		/* 注销BroadcastReceiver */
		unregisterReceiver(mBroadcastReceiver);

		// The receiver was unregistered just above, matching its single registration in onCreate.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session is paused and resumed along with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// The my fragment is not refreshed here, only the home and learn-task fragments.
		if (isUpdate) {
			
			if(homeFragment!=null){
				homeFragment.updata();
			}
	
			if(myLearnTaskFragment!=null){
				myLearnTaskFragment.updata();
			}

			
			// Cleared so each setting of the flag causes one refresh.
			isUpdate = false;
		}
		
	}
	
}
