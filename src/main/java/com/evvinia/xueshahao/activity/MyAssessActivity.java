/*
 * Shows whether the user has completed two assessments, MBTI and SDS, and lets them take one,
 * retake it or open its detail page. onCreate binds the header, the result cards and the
 * no-network panel, wires the buttons, then loads the status with a loading indicator. getData
 * posts to the status endpoint. A success reveals the content and picks one card per assessment,
 * while a failure shows the retry panel instead. The take and retake buttons pass 0 to
 * openActivity, the same value onActivityResult matches as requestCode to reload quietly. Each
 * parsed status is also copied into the inherited userInfo.
 */
package com.evvinia.xueshahao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.AssessResultBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MyAssessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assess);

        // Order matters here. initView and noInternet must run before getData, because its
        // callback touches sv_content and ll_no_internet, and initListener needs the buttons that
        // initView looked up.
        initHead();
        initView();
        noInternet();
        initListener();

        // true shows the loading indicator on this first load.
        getData(true);
    }

    ImageButton ib_back;
    Button bt_right;
    TextView tv_title;
    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);

        // The title reads "My assessments".
        tv_title.setText("我的测评");

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();
            }
        });
    }

    ScrollView sv_content;
    LinearLayout ll_mbti_assess_no;
    Button bt_mbti_assess;
    LinearLayout ll_mbti_assess_yes;
    TextView tv_mbti_assess_result;
    Button bt_mbti_assess_refresh;
    Button bt_mbti_assess_result_detail;

    LinearLayout ll_sds_assess_no;
    Button bt_sds_assess;
    LinearLayout ll_sds_assess_yes;
    TextView tv_sds_assess_result;
    Button bt_sds_assess_refresh;
    Button bt_sds_assess_result_detail;

    private void initView() {
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        // The content stays hidden until a successful response, so the cards never show before
        // their state is known.
        sv_content.setVisibility(View.GONE);

        ll_mbti_assess_no = (LinearLayout) findViewById(R.id.ll_mbti_assess_no);
        bt_mbti_assess = (Button) findViewById(R.id.bt_mbti_assess);
        ll_mbti_assess_yes = (LinearLayout) findViewById(R.id.ll_mbti_assess_yes);
        tv_mbti_assess_result = (TextView) findViewById(R.id.tv_mbti_assess_result);
        bt_mbti_assess_refresh = (Button) findViewById(R.id.bt_mbti_assess_refresh);
        bt_mbti_assess_result_detail = (Button) findViewById(R.id.bt_mbti_assess_result_detail);

        ll_sds_assess_no = (LinearLayout) findViewById(R.id.ll_sds_assess_no);
        bt_sds_assess = (Button) findViewById(R.id.bt_sds_assess);
        ll_sds_assess_yes = (LinearLayout) findViewById(R.id.ll_sds_assess_yes);
        tv_sds_assess_result = (TextView) findViewById(R.id.tv_sds_assess_result);
        bt_sds_assess_refresh = (Button) findViewById(R.id.bt_sds_assess_refresh);
        bt_sds_assess_result_detail = (Button) findViewById(R.id.bt_sds_assess_result_detail);
    }

    LinearLayout ll_no_internet;
    TextView btn_no_internet;
    private void noInternet() {
        ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);
        ll_no_internet.setVisibility(View.GONE);
        btn_no_internet = (TextView) findViewById(R.id.btn_no_internet);
        btn_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before retrying and comes back only if this retry fails too.
                ll_no_internet.setVisibility(View.GONE);
                getData(true);
            }
        });
    }

    private void initListener() {
        bt_mbti_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 pairs with case 0 in onActivityResult, so returning from the assessment can
                // refresh this screen.
                openActivity(MyAssessMbtiActivity2.class,0);
                MobclickAgent.onEvent(MyAssessActivity.this,"Assess_MBTI");
            }
        });
        // Retaking opens the same screen as a first attempt; only the analytics event name
        // differs.
        bt_mbti_assess_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MyAssessMbtiActivity2.class,0);
                MobclickAgent.onEvent(MyAssessActivity.this,"Assess_MBTIagain");
            }
        });
        bt_mbti_assess_result_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail page is a web view given its address under the key "url"; no
                // requestCode is passed, so nothing reloads after it.
                bundle.putString("url", "http://www.assess-host.example/front/#/assess/mbti");
                openActivity(WebviewActivity2.class,bundle);
            }
        });

        bt_sds_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MyAssessSdsActivity.class,0);
                MobclickAgent.onEvent(MyAssessActivity.this,"Assess_SDS");
            }
        });
        bt_sds_assess_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MyAssessSdsActivity.class,0);
                MobclickAgent.onEvent(MyAssessActivity.this,"Assess_SDSagain");
            }
        });
        bt_sds_assess_result_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://www.assess-host.example/front/#/assess/sds");
                openActivity(WebviewActivity2.class,bundle);
            }
        });
    }

    // Reload the status quietly after returning from an assessment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED, which an activity reports when it finishes without
        // setting another result.
        if(resultCode==0) {
            switch (requestCode) {
                case 0:
                    // false keeps the loading indicator hidden for this background refresh.
                    getData(false);
                    break;
            }
        }
    }

    /**
     * isShow is passed straight to setShowLoading to decide whether a loading indicator appears.
     */
    private void getData(Boolean isShow) {

        // xUtils params
        RequestParams SubmitParams  = new RequestParams();

        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if(isOk) {
                    // These run before parsing, so if parsing throws, the content stays visible
                    // with the cards as they were before.
                    sv_content.setVisibility(View.VISIBLE);
                    ll_no_internet.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    try {
                        // The response must hold data.mbti and data.sds objects. If either is
                        // missing, the exception is caught below before any card or userInfo field
                        // changes.
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        AssessResultBean mbtiResult = gson.fromJson(jsonObjectData.getJSONObject("mbti").toString(),AssessResultBean.class);
                        AssessResultBean sdsResult = gson.fromJson(jsonObjectData.getJSONObject("sds").toString(),AssessResultBean.class);

                        // Only status 1 counts as done; any other value shows the take-assessment
                        // card. For example, a result_name of "A" with result_code "B" is shown as
                        // "A(B)".
                        if(mbtiResult.getStatus()==1) {
                            ll_mbti_assess_no.setVisibility(View.GONE);
                            ll_mbti_assess_yes.setVisibility(View.VISIBLE);
                            tv_mbti_assess_result.setText(mbtiResult.getResult_name()+"("+mbtiResult.getResult_code()+")");
                        } else {
                            ll_mbti_assess_no.setVisibility(View.VISIBLE);
                            ll_mbti_assess_yes.setVisibility(View.GONE);
                        }

                        if(sdsResult.getStatus()==1) {
                            ll_sds_assess_no.setVisibility(View.GONE);
                            ll_sds_assess_yes.setVisibility(View.VISIBLE);
                            tv_sds_assess_result.setText(sdsResult.getResult_name()+"("+sdsResult.getResult_code()+")");
                        } else {
                            ll_sds_assess_no.setVisibility(View.VISIBLE);
                            ll_sds_assess_yes.setVisibility(View.GONE);
                        }

                        // The statuses are copied only after both results parsed, and then update
                        // is called on userInfo.
                        userInfo.mbti_status = mbtiResult.getStatus();
                        userInfo.sds_status = sdsResult.getStatus();
                        userInfo.update();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request hides all content and shows the panel whose button calls
                    // getData again.
                    sv_content.setVisibility(View.GONE);
                    ll_no_internet.setVisibility(View.VISIBLE);
                }
            }
        };
        // The loading message reads "Working hard to load content".
        cHttpUtils.setShowLoading(isShow,"努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.assess-host.example/assess/status", SubmitParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for "My_assess" starts here and is closed by onPageEnd in onPause.
        MobclickAgent.onPageStart("My_assess"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_assess");
    }
}
