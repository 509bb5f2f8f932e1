/*
 * Shows the details of one career passed in the "data" extra: a header image, a description, one
 * related industry and groups of related majors, fetched by a POST with the career id and parsed
 * on a background thread. The parse fills iMDBean, related_major_desp, Industry and listInfoMajor,
 * and onPostExecute then pushes them into the views and the two adapters. A bottom bar lets a
 * logged-in user mark the career liked, neutral or disliked, one request at a time guarded by
 * isUpload, and share it. Scrolling hides and reshows that bar, and two one-time help overlays
 * cover the page until dismissed.
 */
package com.evvinia.xueshahao.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.MoreAdapter;
import com.evvinia.xueshahao.adapter.RelevantIndustryAdapter;
import com.evvinia.xueshahao.dialog.ShareDialog;
import com.evvinia.xueshahao.entity.IMDBean;
import com.evvinia.xueshahao.entity.IndustryDetailsBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.InviteComment;
import com.evvinia.xueshahao.util.SpocketHelper;
import com.evvinia.xueshahao.view.MyGridView;
import com.evvinia.xueshahao.view.MyListView;
import com.evvinia.xueshahao.view.MyScrollView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CareerDetailsActivity extends BaseActivity{

	//顶部管理
	ImageButton ib_back, ib_close;
	TextView tv_title;
	
	ImageView iv_pic;
	TextView tv_description;
	TextView tv_related_major_desp = null;
	String related_major_desp = "";
	MyListView lv_major;MoreAdapter industryAdapter;
	RelevantIndustryAdapter majorAdapter;
	MyScrollView scrollView1;
	MyGridView gv_industry;
	TextView tv_footer_tip;
	
	//收藏及分享
	Animation rollUpAnimation;
	Button btn_back_top;
	LinearLayout ll_like_share;
	TextView tv_like_share_tip;
	Button bt_nolike, bt_like, bt_share;
	Boolean isUpload = false;
	ShareDialog shareDialog;

	//用于下载实例化
	IMDBean iMDBean, Industry;//传入参数,职业详情,相关行业
	/**
	 * Appended to by AnalysisArrayData, one entry per element of the "major" array, and copied
	 * into majorAdapter after each parse; nothing here clears it.
	 */
	List<IndustryDetailsBean> listInfoMajor = new ArrayList<IndustryDetailsBean>();//相关专业
	
	//无网络时处理
	LinearLayout ll_no_internet;
	TextView btn_no_internet;
	/**
	 * Created during construction on the main thread, so posted runnables run on the UI thread.
	 */
	Handler handler = new Handler();

	//意见反馈
	InviteComment inviteComment;
	
	//帮助层处理
	RelativeLayout ll_faq_career_1, ll_faq_career_2;
	ImageView iv_faq_1, iv_faq_2;
	Button btn_faq_1, btn_faq_2;
	/**
	 * Opened lazily by whichever help method runs first, then shared by both.
	 */
	SharedPreferences spFAQ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_career_details);
		initIntentData();
		// The init steps below all read iMDBean, so setup stops once initIntentData has sent the
		// activity toward finishing.
		if (isFinishing()) {
			return;
		}
		initView();
		initLikeShare();
		initHead();
		initListener();
		initData();
		noInternet();
		downloadData();
		// The close button passes this same group key to destroyGroup.
		addActToGroup("ALLDetails", CareerDetailsActivity.this);
		// The two overlays are checked independently, so both can be visible on a first visit.
		careerFAQ1();
		careerFAQ2();
		
	}

	// 数据传递
	private void initIntentData() {
		try {
			// A missing extra or a failed cast both lead to myfinish; only the empty check shows
			// the "参数错误" tip first.
			iMDBean = (IMDBean) getIntent().getSerializableExtra("data");
			if (Common.empty(iMDBean)) {
				Common.tip(CareerDetailsActivity.this, "参数错误");
				myfinish();
			}
		} catch (Exception e) {
			myfinish();
		}
	}
	
	//顶部管理
	private void initHead(){
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_back.setVisibility(View.VISIBLE); 
		tv_title.setVisibility(View.VISIBLE); 
		// The title comes from the intent data, so it shows before the download finishes.
		tv_title.setText(iMDBean.getName());
		
		ib_close = (ImageButton) findViewById(R.id.ib_close);
		ib_close.setVisibility(View.VISIBLE); 
		ib_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				destroyGroup("ALLDetails");
			}
		}); 
		
		//返回
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}
	
	private void initView() {
		scrollView1 = (MyScrollView) findViewById(R.id.scrollView1);
		// The picture is half as tall as the screen is wide, a 2:1 box; for example a 1080 px wide
		// screen gives a 540 px high image.
		iv_pic = (ImageView) findViewById(R.id.iv_pic); ViewGroup.LayoutParams params = iv_pic.getLayoutParams();params.height = mScreenWidth/2;iv_pic.setLayoutParams(params);//图片高度
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_related_major_desp = (TextView) findViewById(R.id.tv_related_major_desp);
		// The adapter gets the career id, name and the Career_Major mode, but no rows; rows are
		// added in onPostExecute.
		lv_major = (MyListView) findViewById(R.id.lv_major);majorAdapter = new RelevantIndustryAdapter(CareerDetailsActivity.this, mScreenWidth);majorAdapter.setdata(iMDBean.getId(), iMDBean.getName(), MoreAdapter.Career_Major);lv_major.setAdapter(majorAdapter);
		gv_industry = (MyGridView) findViewById(R.id.gv_industry);industryAdapter=new MoreAdapter(CareerDetailsActivity.this, MoreAdapter.Career_Industry, mScreenWidth);gv_industry.setAdapter(industryAdapter);
		tv_footer_tip = (TextView) findViewById(R.id.tv_footer_tip);
		// Both sections stay hidden until onPostExecute decides whether they have content.
		ll_major = (LinearLayout) findViewById(R.id.ll_major);ll_major.setVisibility(View.GONE);
		ll_industry = (LinearLayout) findViewById(R.id.ll_industry);ll_industry.setVisibility(View.GONE);
	}

	private void initListener() {
		tv_footer_tip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(FeedbackActivity.class);//意见反馈
			}
		});
	}
	
	LinearLayout ll_major,ll_industry;
	private void initData() {
		// The big picture loads from file_url plus the img_id from the intent, without waiting for
		// the details request.
		MyApplication.bitmapUtilsNo.display(iv_pic, getString(R.string.file_url)+iMDBean.getImg_id());//大图
	}

	//无网络
	private void noInternet() {
		// The panel starts hidden; its retry button hides it again and repeats the whole
		// downloadData request.
		ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);ll_no_internet.setVisibility(View.GONE);
		btn_no_internet = (TextView) findViewById(R.id.btn_no_internet);
		btn_no_internet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ll_no_internet.setVisibility(View.GONE);
				downloadData();
			}
		});
	}
	
	//下载数据
	private void downloadData(){
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("career_id", iMDBean.getId());
		CHttpUtils cHttpUtils = new CHttpUtils(CareerDetailsActivity.this) {
			
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				// On success the raw JSON is turned back into a string and handed to AnalysisData,
				// so the JSON and Gson parsing run off the main thread.
				if(isOk){
					new AnalysisData().execute(jsonObject.toString());
				}else if(!isOk && jsonObject == null){
					ll_no_internet.setVisibility(View.VISIBLE);
				}
			}
		}; 
		cHttpUtils.setShowLoading(true, "努力加载内容ing");
		cHttpUtils.execute(HttpMethod.POST, getString(R.string.getOneCareer), SubmitParams);
	}

	//职业详情 相关专业
	private void AnalysisArrayData(JSONArray JsonArray,String from,Gson gson) {
		// Any bad element, such as a missing "type" or "data" key, aborts the loop; entries added
		// before it stay in listInfoMajor.
		try {
			if(!Common.empty(JsonArray)){
				for (int i = 0; i < JsonArray.length(); i++) {
					IndustryDetailsBean industryDetailsBean= new IndustryDetailsBean();
					JSONObject JsonObject = (JSONObject) JsonArray.get(i);
					industryDetailsBean.setType(JsonObject.getString("type"));
					// The TypeToken keeps the generic List<IMDBean> type, so a "data" array of two
					// objects becomes a list of two IMDBean.
					List<IMDBean>  IMDBeanData= gson.fromJson(JsonObject.getString("data"), new TypeToken<List<IMDBean>>() {}.getType());
					// An empty list is not stored, but the entry is still added below, so a group
					// can have a type and no items.
					if(!Common.empty(IMDBeanData)){
						industryDetailsBean.setIMDBean(IMDBeanData);
					}
					listInfoMajor.add(industryDetailsBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initLikeShare() {
		btn_back_top = (Button) findViewById(R.id.btn_back_top);
		
		ll_like_share =  (LinearLayout) findViewById(R.id.ll_like_share);
		tv_like_share_tip = (TextView) findViewById(R.id.tv_like_share_tip);
		tv_like_share_tip.setText("喜欢这个职业吗？");
		bt_nolike = (Button) findViewById(R.id.bt_nolike);
		bt_like = (Button) findViewById(R.id.bt_like);
		bt_share = (Button) findViewById(R.id.bt_share);
		bt_nolike.setVisibility(View.VISIBLE);

		// The empty listener makes the bar consume taps, so they do not reach the content
		// underneath.
		ll_like_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		//返回顶部
		btn_back_top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posted so the scroll runs after the current UI work, and the bar is animated
				// back in at the same time.
				handler.post(new Runnable() {
					public void run() {
						scrollView1.fullScroll(ScrollView.FOCUS_UP);
					}
				}); 
				rollUpAnimation(ll_like_share);
			}
		});
		
		bt_nolike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logged-out users get a tip and the register screen instead of a request.
				if(userInfo.isLogin){
					// Tapping dislike toggles: at -1 it goes back to 0, and from 0 or 1 it becomes
					// -1.
					if(-1==iMDBean.getInterest()){
						removeNoLike();//标记为不喜欢取消
					}else{
						MobclickAgent.onEvent(CareerDetailsActivity.this, "Job_unlike");//统计
						addNoLike();//标记为不喜欢
					}
				}else{
					Common.tip(CareerDetailsActivity.this, "注册登录后就可标记兴趣了");
					openActivity(RegisterActivity.class);
				}
			}
		});

		bt_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(userInfo.isLogin){
					// Tapping like at 1 returns to 0, and from 0 or -1 it becomes 1.
					if(1==iMDBean.getInterest()){
						removeLike();//标记为喜欢取消
					}else{
						MobclickAgent.onEvent(CareerDetailsActivity.this, "Job_like");//统计
						addLike();//加入兴趣职业
						// The inviter is built once and reused; GoInvite runs right after addLike
						// returns, even if addLike sent nothing because isUpload was set, and
						// before any reply.
						if(inviteComment==null){inviteComment = new InviteComment(CareerDetailsActivity.this);}/*加入兴趣职业后邀请评价*/
						inviteComment.GoInvite();
					}
				}else{
					Common.tip(CareerDetailsActivity.this, "注册登录后就可标记兴趣了");
					openActivity(RegisterActivity.class);
				}
			}
		});
		
		//分享按钮
		bt_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String imgUrl = "";//分享缩略图
					// The dialog is built on the first tap only, so it keeps the name and
					// description as they were then, even if the details load later.
					if (shareDialog == null) {//分享
					shareDialog = new ShareDialog(CareerDetailsActivity.this);
		            // For a career id of 42 the link is shareTargetUrl followed by "career/42".
		            String mTargetUrl = getString(R.string.shareTargetUrl)+"career/"+iMDBean.getId();
		            imgUrl = getString(R.string.shareTargetUrl)+iMDBean.getImg_id();
					shareDialog.ShareData(iMDBean.getName(),iMDBean.getDescription(),mTargetUrl,imgUrl);
				}
				shareDialog.show();
				MobclickAgent.onEvent(CareerDetailsActivity.this, "Job_share");//分享次数
			}
		});
		
		scrollView1.setOnBorderListener(new MyScrollView.OnBorderListener() {
			
			@Override
			public void onTop() {
			}
			
			@Override
			public void onScrollCh(int y, int oldy) {

				// Scrolling down (y grows) hides the bar, and scrolling up shows it again.
				if(y>oldy){
					ll_like_share.setVisibility(View.GONE);
				}
				else if(y<oldy){
					// The roll-up animation plays only when the bar was hidden, so it does not
					// restart on every scroll step.
					if(ll_like_share.getVisibility() != View.VISIBLE){
						rollUpAnimation(ll_like_share);
					}
					ll_like_share.setVisibility(View.VISIBLE);
					
				}
				//显示返回顶部按钮
				if(y > 5){
					btn_back_top.setVisibility(View.VISIBLE);
				}else{
					btn_back_top.setVisibility(View.GONE);
				}
				// Reaching the very top always brings the bar back.
				if(y==0){
					if(ll_like_share.getVisibility() != View.VISIBLE){
						rollUpAnimation(ll_like_share);
					}
					ll_like_share.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onBottom() {
				// Reaching the bottom also brings the bar back, so the like and share buttons are
				// available after reading.
				if(ll_like_share.getVisibility() != View.VISIBLE){
					rollUpAnimation(ll_like_share);
				}
				ll_like_share.setVisibility(View.VISIBLE);
			}
		});
		// The first drawing uses the interest value from the intent, before the server value
		// arrives.
		initLikeShareView();
	}

	private void initLikeShareView() {
		// Clearing isUpload here means a finished details load also frees the interest buttons.
		isUpload = false;
		// 1 highlights like and 0 highlights neither; the else branch highlights dislike for -1
		// and for any other value.
		if(1==iMDBean.getInterest()){
			bt_like.setBackgroundResource(R.drawable.btn_like_tip_s);
			bt_nolike.setBackgroundResource(R.drawable.btn_nolike_tip);
		}else if(0==iMDBean.getInterest()){
			bt_like.setBackgroundResource(R.drawable.btn_like_tip);
			bt_nolike.setBackgroundResource(R.drawable.btn_nolike_tip);
		}else{
			bt_like.setBackgroundResource(R.drawable.btn_like_tip);
			bt_nolike.setBackgroundResource(R.drawable.btn_nolike_tip_s);
		}
	}
	
	//加入兴趣职业
	private void addLike(){
		// 1 means liked, 0 neutral, -1 disliked. isUpload allows one interest request at a time
		// across all four add/remove methods. It is cleared when the reply comes, whatever it is,
		// and after the details load.
		if(!isUpload){//1表示喜欢，0表示中立，-1表示不喜欢
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();
			SubmitParams.addBodyParameter("id", iMDBean.getId());
			SubmitParams.addBodyParameter("type", "career");
			CHttpUtils cHttpUtils = new CHttpUtils(CareerDetailsActivity.this) {
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					isUpload = false;
					// Local state and buttons change only when the server replies ok; otherwise
					// they stay as they were.
					if(isOk){
						iMDBean.setInterest(1);
						initLikeShareView();
						Common.tip(CareerDetailsActivity.this, "已加入兴趣职业");}
				}
			}; 
			cHttpUtils.execute(HttpMethod.POST, getString(R.string.addToInterestList), SubmitParams);
		}
	}
	
	private void removeLike(){
		if(!isUpload){
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();
			SubmitParams.addBodyParameter("id", iMDBean.getId());
			SubmitParams.addBodyParameter("type", "career");
			CHttpUtils cHttpUtils = new CHttpUtils(CareerDetailsActivity.this) {
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					isUpload = false;
					if(isOk){
						iMDBean.setInterest(0);
						initLikeShareView();
						Common.tip(CareerDetailsActivity.this, "已从兴趣职业移除");}
				}
			}; 
			cHttpUtils.execute(HttpMethod.POST, getString(R.string.removeFromInterestList), SubmitParams);
		}
	}
	
	private void addNoLike(){
		if(!isUpload){
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();
			SubmitParams.addBodyParameter("id", iMDBean.getId());
			SubmitParams.addBodyParameter("type", "career");
			CHttpUtils cHttpUtils = new CHttpUtils(CareerDetailsActivity.this) {
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					isUpload = false;
					if(isOk){
						iMDBean.setInterest(-1);
						initLikeShareView(); 
						Common.tip(CareerDetailsActivity.this, "已标记为不喜欢");}
				}
			}; 
			cHttpUtils.execute(HttpMethod.POST, getString(R.string.addToUnInterestList), SubmitParams);
		}
	}
	
	private void removeNoLike(){
		if(!isUpload){
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();
			SubmitParams.addBodyParameter("id", iMDBean.getId());
			SubmitParams.addBodyParameter("type", "career");
			CHttpUtils cHttpUtils = new CHttpUtils(CareerDetailsActivity.this) {
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					isUpload = false;
					if(isOk){
						iMDBean.setInterest(0);
						initLikeShareView(); 
						Common.tip(CareerDetailsActivity.this, "已取消不喜欢标记");}
				}
			}; 
			cHttpUtils.execute(HttpMethod.POST, getString(R.string.removeFromUnInterestList), SubmitParams);
		}
	}
	
	/**
	 * 弹出动画
	 * 
	 * @param rowView
	 */
	private void rollUpAnimation(View rowView) {
		// Loaded once, with the context of the first view passed in, and reused on every later
		// call.
		if (rollUpAnimation == null) {
			rollUpAnimation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.roll_up);
			rollUpAnimation.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Cancelling at the end lets the view drop the finished animation.
					animation.cancel();
				}
			});
		}
		// Starting the same animation again restarts it from the beginning.
		rowView.startAnimation(rollUpAnimation);
	}
	
	/* 第一层帮助 */
	public void careerFAQ1() {
		if (null == spFAQ) {
			spFAQ = getSharedPreferences("FAQ", MODE_PRIVATE);
		}
		// The flag defaults to false, so the overlay shows until its button has been tapped once.
		Boolean careerFAQ1 = spFAQ.getBoolean("careerFAQ1", false);
		if (!careerFAQ1) {
			
			ll_faq_career_1 = (RelativeLayout) findViewById(R.id.ll_faq_career_1);ll_faq_career_1.setVisibility(View.VISIBLE);
			iv_faq_1 = (ImageView) findViewById(R.id.iv_faq_1); 
			// The path joins FILE_PATH_IMAGES_BIG, the package version and the file name, so the
			// image file read depends on the app version.
			MyApplication.bitmapUtilsNo.display(iv_faq_1,MyApplication.FILE_PATH_IMAGES_BIG+SpocketHelper.getPackageVersion(CareerDetailsActivity.this)+"faq_career_1.jpg");
			btn_faq_1 = (Button) findViewById(R.id.btn_faq_1);
			btn_faq_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences.Editor edit = spFAQ.edit();
					edit.putBoolean("careerFAQ1", true);
					// commit writes the flag synchronously, so the overlay stays hidden on later
					// visits.
					edit.commit();
					MobclickAgent.onEvent(CareerDetailsActivity.this, "Job_guide1");
					ll_faq_career_1.setVisibility(View.GONE);
				}
			});
			// The empty listener makes the overlay take every tap, so the page below cannot be
			// used until the button is pressed.
			ll_faq_career_1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
		}
	}
	
	/* 第二层帮助 */
	public void careerFAQ2() {
		if (null == spFAQ) {
			spFAQ = getSharedPreferences("FAQ", MODE_PRIVATE);
		}
		Boolean careerFAQ2 = spFAQ.getBoolean("careerFAQ2", false);
		if (!careerFAQ2) {
			
			// Same pattern as the first overlay, with its own "careerFAQ2" flag.
			ll_faq_career_2 = (RelativeLayout) findViewById(R.id.ll_faq_career_2);ll_faq_career_2.setVisibility(View.VISIBLE);
			iv_faq_2 = (ImageView) findViewById(R.id.iv_faq_2); 
			MyApplication.bitmapUtilsNo.display(iv_faq_2,MyApplication.FILE_PATH_IMAGES_BIG+SpocketHelper.getPackageVersion(CareerDetailsActivity.this)+"faq_career_2.jpg");
			btn_faq_2 = (Button) findViewById(R.id.btn_faq_2);
			btn_faq_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences.Editor edit = spFAQ.edit();
					edit.putBoolean("careerFAQ2", true);
					edit.commit();
					MobclickAgent.onEvent(CareerDetailsActivity.this, "Job_guide2");
					ll_faq_career_2.setVisibility(View.GONE);
				}
			});
			ll_faq_career_2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
		}
	}
	/**
	 * 下载数据实例化
	 */
	private class AnalysisData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
					Gson gson = new Gson();
					JSONObject JsonObject = new JSONObject(params[0]);
					JSONObject dataObject = JsonObject.getJSONObject("data");
					// These fields are written on the background thread and read in onPostExecute
					// on the main thread, which runs afterwards.
					iMDBean.setDescription(dataObject.getString("description"));
					// The server interest value replaces the one from the intent.
					iMDBean.setInterest(dataObject.getInt("interest"));
					//相关专业描述
					related_major_desp = dataObject.getString("related_major_desp");
					//相关行业
					Industry = gson.fromJson(dataObject.getJSONObject("industry").toString(), IMDBean.class);
					AnalysisArrayData(dataObject.getJSONArray("major"), "major",gson);//相关专业
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The result is always null; onPostExecute reads the fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			tv_description.setText(iMDBean.getDescription());
			// An empty description, including one left "" by a failed parse, hides the text view.
			if(related_major_desp.length()>0){
				tv_related_major_desp.setVisibility(View.VISIBLE);
				tv_related_major_desp.setText(related_major_desp);
			}else{
				tv_related_major_desp.setVisibility(View.GONE);
			}
			//相关行业
			if(Industry != null){
				// The adapter is cleared first, so it holds at most this one industry.
				industryAdapter.getdata().clear();
				industryAdapter.getdata().add(Industry);
				industryAdapter.notifyDataSetChanged();
				// The industry section shows only when the industry has a non-empty img_id.
				if(Industry.getImg_id().length()>0){
					ll_industry.setVisibility(View.VISIBLE);
				}else{
					ll_industry.setVisibility(View.GONE);
				}
			}else{
				ll_industry.setVisibility(View.GONE);
			}
			majorAdapter.getdata().clear();
			if(!Common.empty(listInfoMajor)){majorAdapter.getdata().addAll(listInfoMajor);}//相关专业
			majorAdapter.notifyDataSetChanged();
			if(listInfoMajor.size()>0){
				ll_major.setVisibility(View.VISIBLE);
			}else{
				ll_major.setVisibility(View.GONE);
			}
			//职业详情返回顶部
			handler.post(new Runnable() {
				public void run() {
					scrollView1.fullScroll(ScrollView.FOCUS_UP);
				}
			});
			// Making the inner list and grid unfocusable keeps them from taking focus and pulling
			// the scroll position away from the top.
			lv_major.setFocusable(false);
			gv_industry.setFocusable(false);
			// Redraws the buttons from the server interest value and clears isUpload.
			initLikeShareView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the page time is counted under "Job_details".
		MobclickAgent.onPageStart("Job_details");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Job_details");
	}
	
}
