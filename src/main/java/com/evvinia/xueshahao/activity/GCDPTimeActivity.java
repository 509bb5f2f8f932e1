/*
 * Shows a planner's profile and lets the user book a consultation with them. The caller passes the
 * planner as a serialized GCDPBean under the extra "data". onCreate wires the header and form,
 * then reads that bean, then fills the profile views from it. The name and phone fields are
 * prefilled from userInfo, and banners prompt the user to finish their profile or assessments.
 * Submitting checks the three text fields and POSTs them with the planner's name and id. On
 * success the screen returns RESULT_OK and closes.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.GCDPBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class GCDPTimeActivity extends BaseActivity{

	ImageButton ib_back;
	TextView tv_title;

	/**
	 * Holds the planner passed in by the caller. It is read in onCreate and used both for the
	 * profile views and for planner_name and planner_id in the request.
	 */
	GCDPBean data;

	ImageView iv_head_pic;
	TextView tv_name;
	TextView tv_title2;
	TextView tv_intro_title;
	TextView tv_desc;
	EditText et_content;
	EditText et_u_name;
	EditText et_phone;
	Button bt_submit;
	
	LinearLayout ll_information_tip;
	TextView tv_information_set;
	LinearLayout ll_asses;
	TextView tv_asses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gcdp_time);
		initHead();
		initView();
		// initView does not touch data, but initData does, so initData must run only after this
		// assignment.
		data = (GCDPBean)getIntent().getSerializableExtra("data");
		
		initData();
	}

	private void initHead(){
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);

		tv_title.setText("预约咨询时间");
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView(){
		iv_head_pic=(ImageView)findViewById(R.id.iv_head_pic);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_title2=(TextView)findViewById(R.id.tv_title2);
		tv_intro_title=(TextView)findViewById(R.id.tv_intro_title);
		tv_desc=(TextView)findViewById(R.id.tv_desc);
		et_content=(EditText)findViewById(R.id.et_content);
		et_u_name=(EditText)findViewById(R.id.et_u_name);
		et_phone=(EditText)findViewById(R.id.et_phone);
		bt_submit=(Button)findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bt_submit();
			}
		});
		
		// The form starts with the user's stored nickname and mobile, so the user usually only
		// needs to type the content.
		et_u_name.setText(userInfo.nickname);
		et_phone.setText(userInfo.mobile);
		
		ll_information_tip=(LinearLayout)findViewById(R.id.ll_information_tip);
		tv_information_set=(TextView)findViewById(R.id.tv_information_set);
		ll_asses=(LinearLayout)findViewById(R.id.ll_asses);
		tv_asses=(TextView)findViewById(R.id.tv_asses);
		tv_information_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(SetUserInfoActivity.class);
			}
		});
		tv_asses.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(MyAssessActivity.class);
			}
		});
		
		
		// If the profile is incomplete, only the profile tip shows. Otherwise the assessment
		// banner shows unless both sds_status and mbti_status equal 1. For example, sds_status 1
		// with mbti_status 0 gives isFinish false, so the banner is visible.
		if(!userInfo.isComplete){
			ll_information_tip.setVisibility(View.VISIBLE);
			ll_asses.setVisibility(View.GONE);
		}else{
			ll_information_tip.setVisibility(View.GONE);
			boolean isFinish=(userInfo.sds_status==1)&(userInfo.mbti_status==1);
			
			if(isFinish){
				ll_asses.setVisibility(View.GONE);
			}else{
				ll_asses.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	private void initData(){
		// The image request appends the planner's img_id as a query value to the image endpoint.
		MyApplication.bitmapUtils.display(iv_head_pic, "http://www.appserver.example/file/getImg?img_id="+data.getImg_id());
		tv_name.setText(data.getName());
		tv_title2.setText(data.getTitle());
		tv_intro_title.setText(data.getIntro_title());
		tv_desc.setText(data.getDesc());
	}
	
	/**
	 * Each field is trimmed before its check, so a field of only spaces counts as empty. Checks
	 * run in the order content, name, contact and stop at the first empty one, so one tap shows at
	 * most one tip and sends nothing.
	 */
	private void bt_submit(){
		String content=et_content.getText().toString().trim();
		if(Common.empty(content)){
			Common.tip(this,"请输入咨询内容");
			return;
		}
		String username=et_u_name.getText().toString().trim();
		if(Common.empty(username)){
			Common.tip(this,"请输入咨询人姓名");
			return;
		}
		String contact=et_phone.getText().toString().trim();
		if(Common.empty(contact)){
			Common.tip(this,"请输入联系方式");
			return;
		}
		// The three trimmed inputs go in the POST body along with the planner's name and id from
		// data.
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("content", content);
		SubmitParams.addBodyParameter("username", username);
		SubmitParams.addBodyParameter("contact", contact);
		SubmitParams.addBodyParameter("planner_name", data.getName());
		SubmitParams.addBodyParameter("planner_id", data.getId());
		CHttpUtils cHttpUtils=new CHttpUtils(this){

			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				// On success the activity sets RESULT_OK before closing, so the activity that
				// started it can see the booking went through. On failure the screen stays open
				// with the inputs kept.
				if (isOk) {
					setResult(RESULT_OK);
					myfinish();
				} else if (!isOk&&jsonObject==null) {
				}
			}
		};
		// A loading indicator is shown while the request runs.
		cHttpUtils.setShowLoading(true, "请稍等");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,"http://www.appserver.example/planner/appoint", SubmitParams);
	}
	
}
