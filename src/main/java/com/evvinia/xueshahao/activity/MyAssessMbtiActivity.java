/*
 * Runs a 48-question, two-choice questionnaire. The start button fetches the questions, and each
 * question then splits five points between answers A and B through one of six tap targets. After
 * the last answer the points are summed per angle and submitted, and the activity closes once the
 * submit succeeds. currNum is the state shared by the fetch, answer, backtrack and submit paths,
 * and the scores are stored on the answer beans themselves. Once the question panel is showing,
 * leaving through the header button or system back first asks for confirmation.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.dialog.ConfirmDialog2;
import com.evvinia.xueshahao.entity.AssessMBTIAnswerBean;
import com.evvinia.xueshahao.entity.AssessMBTIBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAssessMbtiActivity extends BaseActivity{

	LinearLayout ll_assess_content;
	
	LinearLayout ll_assess_mbti_state;
	Button bt_start_assess;
	ProgressBar progressBar1;
	
	TextView tv_stem;//题干
	TextView tv_answer_a;//答案a
	TextView tv_answer_b;//答案b
	TextView tv_score_a;//显示用户得分
	TextView tv_score_b;
	
	/**
	 * Zero-based index of the question on screen. It rises only in the delayed step of setScore
	 * and falls only through backtrack; reaching 48 triggers the submit.
	 */
	int currNum = 0;
	
	/**
	 * Point at the views of whichever tap target was tapped last. Each listener sets them before
	 * calling setScore, which disables and later re-enables that one set. They stay null until the
	 * first tap.
	 */
	TextView tv_a_ ;
	ImageView iv_minute_;
	TextView tv_b_;
	
	/**
	 * Six tap targets. A target's index, 0 to 5, is the points given to answer A, and B gets 5
	 * minus that.
	 */
	TextView tv_a_0;
	ImageView iv_minute_0;
	TextView tv_b_0;
	LinearLayout ll_minute_0;
	
	TextView tv_a_1;
	ImageView iv_minute_1;
	TextView tv_b_1;
	LinearLayout ll_minute_1;
	
	TextView tv_a_2;
	ImageView iv_minute_2;
	TextView tv_b_2;
	LinearLayout ll_minute_2;
	
	TextView tv_a_3;
	ImageView iv_minute_3;
	TextView tv_b_3;
	LinearLayout ll_minute_3;
	
	TextView tv_a_4;
	ImageView iv_minute_4;
	TextView tv_b_4;
	LinearLayout ll_minute_4;
	
	TextView tv_a_5;
	ImageView iv_minute_5;
	TextView tv_b_5;
	LinearLayout ll_minute_5;
	
	/**
	 * Filled by getdata and null until a fetch succeeds. In each bean's answer list, entry 0 is
	 * treated as answer A and entry 1 as answer B, so each list needs at least two entries.
	 */
	List<AssessMBTIBean> assessMBTIBeanList;
	
	/**
	 * Created on the first guarded back press and reused after that.
	 */
	ConfirmDialog2 logoutConfim;
	
	/**
	 * Created on the thread that builds the activity, so the delayed step posted in setScore runs
	 * on the UI thread.
	 */
	Handler handler = new Handler();
	
	ImageButton ib_back;
	TextView tv_title;

	Button btn_backtrack;
	
	/**
	 * Angle-to-total points. updata rebuilds it and sends it as JSON.
	 */
	Map<String,Integer> map = new HashMap<String, Integer>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_assess_mbti);
		initHead();
		initView();
		initListener();
	}
	
	private void initHead(){
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("职业性格测评");
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start panel is GONE only after getdata has shown the questions, so an
				// assessment in progress needs confirmation before leaving.
				if(ll_assess_mbti_state.getVisibility() == View.GONE){
					if (logoutConfim == null) {
						logoutDialog();
					}
					logoutConfim.show();
				}
				else{					
					myfinish();
				}
			}
		});
	}
	
	private void initView() {
		ll_assess_content = (LinearLayout)findViewById(R.id.ll_assess_content);
		
		ll_assess_mbti_state = (LinearLayout)findViewById(R.id.ll_assess_mbti_state);
		// The question panel stays hidden until the fetch succeeds.
		ll_assess_mbti_state.setVisibility(View.VISIBLE);
		ll_assess_content.setVisibility(View.GONE);
		bt_start_assess = (Button) findViewById(R.id.bt_start_assess);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		// 48 matches the fixed question count in setScore. Progress equals the number of questions
		// answered.
		progressBar1.setMax(48);
		progressBar1.setProgress(0);
		
		tv_stem = (TextView) findViewById(R.id.tv_stem);
		tv_answer_a = (TextView) findViewById(R.id.tv_answer_a);
		tv_answer_b = (TextView) findViewById(R.id.tv_answer_b);
		tv_score_a = (TextView) findViewById(R.id.tv_score_a);
		tv_score_b = (TextView) findViewById(R.id.tv_score_b);

		ll_minute_0 = (LinearLayout) findViewById(R.id.ll_minute_0);
		tv_a_0 = (TextView) findViewById(R.id.tv_a_0);
		iv_minute_0 = (ImageView) findViewById(R.id.iv_minute_0);
		tv_b_0 = (TextView) findViewById(R.id.tv_b_0);
		
		ll_minute_1 = (LinearLayout) findViewById(R.id.ll_minute_1);
		tv_a_1 = (TextView) findViewById(R.id.tv_a_1);
		iv_minute_1 = (ImageView) findViewById(R.id.iv_minute_1);
		tv_b_1 = (TextView) findViewById(R.id.tv_b_1);
		
		ll_minute_2 = (LinearLayout) findViewById(R.id.ll_minute_2);
		tv_a_2 = (TextView) findViewById(R.id.tv_a_2);
		iv_minute_2 = (ImageView) findViewById(R.id.iv_minute_2);
		tv_b_2 = (TextView) findViewById(R.id.tv_b_2);
		
		ll_minute_3 = (LinearLayout) findViewById(R.id.ll_minute_3);
		tv_a_3 = (TextView) findViewById(R.id.tv_a_3);
		iv_minute_3 = (ImageView) findViewById(R.id.iv_minute_3);
		tv_b_3 = (TextView) findViewById(R.id.tv_b_3);
		
		ll_minute_4 = (LinearLayout) findViewById(R.id.ll_minute_4);
		tv_a_4 = (TextView) findViewById(R.id.tv_a_4);
		iv_minute_4 = (ImageView) findViewById(R.id.iv_minute_4);
		tv_b_4 = (TextView) findViewById(R.id.tv_b_4);
		
		ll_minute_5 = (LinearLayout) findViewById(R.id.ll_minute_5);
		tv_a_5 = (TextView) findViewById(R.id.tv_a_5);
		iv_minute_5 = (ImageView) findViewById(R.id.iv_minute_5);
		tv_b_5 = (TextView) findViewById(R.id.tv_b_5);
		
		btn_backtrack = (Button) findViewById(R.id.btn_backtrack);
	}
	
	private void initListener(){
		bt_start_assess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyAssessMbtiActivity.this, "MBTI_start");
				getdata();
			}
		});
		
		// Each target records its own views first so that setScore toggles the right set, then
		// passes its index as A's points.
		ll_minute_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_a_ = tv_a_0;
				iv_minute_ = iv_minute_0;
				tv_b_ = tv_b_0;
				setScore(0);
			}
		});
		
		ll_minute_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_a_ = tv_a_1;
				iv_minute_ = iv_minute_1;
				tv_b_ = tv_b_1;
				setScore(1);
			}
		});
		
		ll_minute_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_a_ = tv_a_2;
				iv_minute_ = iv_minute_2;
				tv_b_ = tv_b_2;
				setScore(2);
			}
		});
		
		ll_minute_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_a_ = tv_a_3;
				iv_minute_ = iv_minute_3;
				tv_b_ = tv_b_3;
				setScore(3);
			}
		});
		
		ll_minute_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_a_ = tv_a_4;
				iv_minute_ = iv_minute_4;
				tv_b_ = tv_b_4;
				setScore(4);
			}
		});
		
		ll_minute_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_a_ = tv_a_5;
				iv_minute_ = iv_minute_5;
				tv_b_ = tv_b_5;
				setScore(5);
			}
		});
		
		btn_backtrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the index back and redraws the question from the stored beans, including
				// the split saved earlier (for example 3 and 2). The stored scores stay until the
				// question is answered again.
				if(currNum > 0){
					currNum--;
					AssessMBTIBean currAssessMBTI = assessMBTIBeanList.get(currNum);
					
					tv_answer_a.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(0).getDescription());
					tv_answer_b.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(1).getDescription());
					tv_score_a.setText("("+currAssessMBTI.getAssessMBTIAnswerBean().get(0).getScore()+"分)");
					tv_score_b.setText("("+currAssessMBTI.getAssessMBTIAnswerBean().get(1).getScore()+"分)");
					tv_stem.setText((currNum+1) + ", "+ currAssessMBTI.getStem());
					progressBar1.setProgress(currNum);
					}
				else{
					Common.tip(MyAssessMbtiActivity.this, "已经是第一题啦");
				}
			}
		});
	}
	
	/**
	 * Ascore ranges from 0 to 5; tapping target 3 gives A 3 points and B 2. Every target and the
	 * backtrack button are disabled for 500 ms, so quick repeated taps cannot advance twice or
	 * double-record.
	 */
	private void setScore(final int Ascore) {
		
		if(currNum==0){
			MobclickAgent.onEvent(MyAssessMbtiActivity.this, "MBTI_head");
		}
		
		tv_a_.setEnabled(false);
		iv_minute_.setEnabled(false);
		tv_b_.setEnabled(false);
		ll_minute_0.setEnabled(false);
		ll_minute_1.setEnabled(false);
		ll_minute_2.setEnabled(false);
		ll_minute_3.setEnabled(false);
		ll_minute_4.setEnabled(false);
		ll_minute_5.setEnabled(false);
		btn_backtrack.setEnabled(false);
		
		try{
		  progressBar1.setProgress(currNum+1);
		  tv_score_a.setText("("+Ascore+")");
		  tv_score_b.setText("("+(5-Ascore)+")");
		  // Writing the split back into the beans is what updata later sums. Answering a question
		  // again after backtracking overwrites the earlier split.
		  assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(0).setScore(Ascore);
		  assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(1).setScore(5-Ascore);
		  
		  handler.postDelayed(new Runnable(){
				@Override
				public void run(){
					// The index advances only here, so during the 500 ms delay currNum still
					// points at the question just answered.
					currNum++;
					// On the 48th answer the controls stay disabled while the result is submitted,
					// and no next question is drawn.
					if(currNum == 48){
						updata();
						MobclickAgent.onEvent(MyAssessMbtiActivity.this, "MBTI_end");
					}
					else if(currNum < 48){
					  // Re-enables the last-tapped set along with all six targets and backtrack.
					  tv_a_.setEnabled(true);
					  iv_minute_.setEnabled(true);
					  tv_b_.setEnabled(true);
					  ll_minute_0.setEnabled(true);
					  ll_minute_1.setEnabled(true);
					  ll_minute_2.setEnabled(true);
					  ll_minute_3.setEnabled(true);
					  ll_minute_4.setEnabled(true);
					  ll_minute_5.setEnabled(true);
					  btn_backtrack.setEnabled(true);
						
					  AssessMBTIBean currAssessMBTI = assessMBTIBeanList.get(currNum);
						
					  tv_answer_a.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(0).getDescription());
					  tv_answer_b.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(1).getDescription());
					  // Clears the score labels for the new, unanswered question.
					  tv_score_a.setText("(0)");
					  tv_score_b.setText("(0)");
					  tv_stem.setText((currNum+1) + ", "+ currAssessMBTI.getStem());
					}
				}
		  }, 500);
		}catch(Exception e){
		}
	}

	/**
	 * Adds to an existing total or starts a new one. If angle X receives 3 and later 4, its total
	 * becomes 7.
	 */
	private void setAngleScore(String Angle,int score){
		if(map.containsKey(Angle)){
			map.put(Angle, map.get(Angle)+score);
		}
		else{
			map.put(Angle, score);
		}
	}
	
	/**
	 * Sends a GET with type=mbti. On success it builds the question list, parsing the stem by hand
	 * and the answers with Gson, shows the first question and swaps the panels. If parsing throws,
	 * the start panel stays visible.
	 */
	private void getdata(){
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("type", "mbti");
		CHttpUtils cHttpUtils = new CHttpUtils(MyAssessMbtiActivity.this){
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if(isOk){
					try {
						Gson gson = new Gson();
						assessMBTIBeanList = new ArrayList<AssessMBTIBean>();
						JSONArray DataJsonObject = jsonObject.getJSONArray("data");
						for(int i =0 ;i<DataJsonObject.length();i++){
							JSONObject MBTIJSONObject= (JSONObject) DataJsonObject.get(i);
							AssessMBTIBean assessMBTIBean = new AssessMBTIBean();
							assessMBTIBean.setStem(MBTIJSONObject.getString("stem"));

							List<AssessMBTIAnswerBean> assessMBTIAnswerBean = gson.fromJson(MBTIJSONObject.getJSONArray("answer").toString(),
											new TypeToken<List<AssessMBTIAnswerBean>>() {
											}.getType());
							assessMBTIBean.setAssessMBTIAnswerBean(assessMBTIAnswerBean);
							assessMBTIBeanList.add(assessMBTIBean);
						}
					
						// currNum is 0 on the first load, which is why the label is the literal 1.
						AssessMBTIBean currAssessMBTI = assessMBTIBeanList.get(currNum);
						tv_answer_a.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(0).getDescription());
						tv_answer_b.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(1).getDescription());
						tv_stem.setText(1 + ", "+ currAssessMBTI.getStem());
						// Hiding the start panel also switches both back paths to confirm mode.
						ll_assess_mbti_state.setVisibility(View.GONE);
						ll_assess_content.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.isUpdataRememberMe(true);
		cHttpUtils.setShowLoading(true, "获取数据...");
		cHttpUtils.execute(HttpRequest.HttpMethod.GET,
				"http://www.assessment-host.example/assess/getTopic",
				SubmitParams);
	}
	
	private void updata(){
		map.clear();

		for (int i = 0; i < assessMBTIBeanList.size(); i++) {
			AssessMBTIBean currAssessMBTI = assessMBTIBeanList.get(i);
			String aAngle = currAssessMBTI.getAssessMBTIAnswerBean().get(0).getAngle();
			int Ascore= currAssessMBTI.getAssessMBTIAnswerBean().get(0).getScore();
			setAngleScore(aAngle, Ascore);
			String bAngle = currAssessMBTI.getAssessMBTIAnswerBean().get(1).getAngle();
			setAngleScore(bAngle, 5-Ascore);
		}
		
		Gson gson = new Gson();
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("type", "mbti");
		// The result is a JSON object mapping each angle to its total.
		SubmitParams.addBodyParameter("result", gson.toJson(map));
		CHttpUtils cHttpUtils = new CHttpUtils(MyAssessMbtiActivity.this){
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if(isOk){
					try {
						// The result code is set and the activity closes only when the submit
						// reports success.
						setResult(0);
						myfinish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		cHttpUtils.isUpdataRememberMe(true);
		cHttpUtils.setShowLoading(true, "提交数据...");
		cHttpUtils.execute(HttpRequest.HttpMethod.GET,
				"http://www.assessment-host.example/assess/commitAssessResult",
				SubmitParams);
	}
	
	/**
	 * Confirm closes the activity and cancel only dismisses the dialog; both dismiss it
	 * explicitly.
	 */
	private void logoutDialog(){
		logoutConfim = new ConfirmDialog2(this);
		logoutConfim.setClickCallback(new ConfirmDialog2.IClickCallback() {
			@Override
			public void onConfirm() {
				myfinish();
				logoutConfim.dismiss();
			}
			@Override
			public void onCancel() {
				logoutConfim.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Uses the same rule as the header back button: confirm during the assessment, close
		// directly before it starts.
		if(ll_assess_mbti_state.getVisibility() == View.GONE){
			if (logoutConfim == null) {
				logoutDialog();
			}
			logoutConfim.show();
		}
		else{					
			myfinish();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Starts analytics page timing here; onPause ends it.
		MobclickAgent.onPageStart("MBTI_assess");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MBTI_assess");

	}

}
