/*
 * Runs a multiple-choice questionnaire. The start button POSTs a fetch, and the reply's data array
 * becomes assessMBTIBeanList, one stem plus its answer beans per entry. Questions are shown one at
 * a time through currNum. Each tap on one of five answer rows marks that answer as chosen and
 * moves on. Once the 56th question is answered, updata sums the chosen answers' scores per angle
 * into map, posts it as JSON, then opens a web page and finishes. The back key asks for
 * confirmation only while the question panel is showing.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

public class MyAssessMbtiActivity2 extends BaseActivity {
    ConfirmDialog2 logoutConfim;
    /**
     * Stays null until the fetch reply is parsed. The answer rows sit in ll_assess_content, which
     * is only made visible after parsing succeeds, so taps cannot reach a null list.
     */
    List<AssessMBTIBean> assessMBTIBeanList;
    ImageButton ib_back;
    Button bt_right;
    TextView tv_title;
    Button bt_start_assess, btn_backtrack;
    LinearLayout ll_assess_mbti_state,ll_assess_content;
    LinearLayout ll_answer_1, ll_answer_2, ll_answer_3, ll_answer_4, ll_answer_5;
    TextView tv_stem, tv_answer_1, tv_answer_2, tv_answer_3, tv_answer_4, tv_answer_5;
    ProgressBar progressBar1;
    /**
     * Zero-based index of the shown question. answerOnClick steps back from 56 and backtrack
     * clamps to 55, so it stays within 0..55 and the shown code needs at least 56 questions.
     */
    int currNum = 0;
    /**
     * Maps each angle to its summed score. It is cleared and rebuilt on every submission.
     */
    Map<String, Integer> map = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assess_mbti2);
        initHead();
        initView();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("职业性格测评");


        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();
            }
        });
    }

    private void initView() {
        ll_assess_content= (LinearLayout) findViewById(R.id.ll_assess_content);
        ll_assess_mbti_state = (LinearLayout) findViewById(R.id.ll_assess_mbti_state);
        // Starts with the intro panel visible and the question panel hidden. onBackPressed reads
        // this intro visibility to tell which phase is active.
        ll_assess_mbti_state.setVisibility(View.VISIBLE);
        ll_assess_content.setVisibility(View.GONE);
        bt_start_assess = (Button) findViewById(R.id.bt_start_assess);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        tv_stem = (TextView) findViewById(R.id.tv_stem);
        ll_answer_1 = (LinearLayout) findViewById(R.id.ll_answer_1);
        ll_answer_2 = (LinearLayout) findViewById(R.id.ll_answer_2);
        ll_answer_3 = (LinearLayout) findViewById(R.id.ll_answer_3);
        ll_answer_4 = (LinearLayout) findViewById(R.id.ll_answer_4);
        ll_answer_5 = (LinearLayout) findViewById(R.id.ll_answer_5);
        tv_answer_1 = (TextView) findViewById(R.id.tv_answer_1);
        tv_answer_2 = (TextView) findViewById(R.id.tv_answer_2);
        tv_answer_3 = (TextView) findViewById(R.id.tv_answer_3);
        tv_answer_4 = (TextView) findViewById(R.id.tv_answer_4);
        tv_answer_5 = (TextView) findViewById(R.id.tv_answer_5);
        btn_backtrack = (Button) findViewById(R.id.btn_backtrack);
        // The maximum is 60, while progress only ever reaches 56: 0..55 from updatStem plus 56 on
        // the final answer.
        progressBar1.setMax(60);
        progressBar1.setProgress(0);


        bt_start_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata();
                MobclickAgent.onEvent(MyAssessMbtiActivity2.this, "MBTI_start");
            }
        });

        // Each row passes its 1-based position, and answerOnClick turns it into list index type -
        // 1.
        ll_answer_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerOnClick(1);
            }
        });
        ll_answer_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerOnClick(2);
            }
        });
        ll_answer_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerOnClick(3);
            }
        });
        ll_answer_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerOnClick(4);
            }
        });
        ll_answer_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerOnClick(5);
            }
        });

        btn_backtrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the index at or below the last question before stepping back. On the first
                // question (currNum 0) it only shows a tip.
                if (currNum > 55) {
                    currNum = 55;
                }
                if (currNum > 0) {
                    currNum--;
                    updatStem();
                } else {
                    Common.tip(MyAssessMbtiActivity2.this, "已经是第一题啦");
                }
            }
        });
    }

    private void answerOnClick(int type) {
        // All five flags are cleared before the chosen one is set, so re-answering a revisited
        // question replaces its earlier choice. Every question needs at least five answers here.
        assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(0).setIschoose(false);
        assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(1).setIschoose(false);
        assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(2).setIschoose(false);
        assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(3).setIschoose(false);
        assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(4).setIschoose(false);
        assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(type - 1).setIschoose(true);
        currNum++;
        // after the last question the results are submitted
        if (currNum == 56) {
            // Undoes the increment so currNum stays a valid index, 55. Tapping an answer again on
            // the last question re-runs updata with the new choice.
            currNum--;
            progressBar1.setProgress(56);
            updata();
        } else if (currNum < 56) {
            updatStem();
        }
    }

    private void updatStem() {
        // Fires whenever question one is displayed, including after backtracking to it.
        if (currNum == 0) {
            MobclickAgent.onEvent(this, "MBTI_head");
        }
        AssessMBTIBean currAssessMBTI = assessMBTIBeanList.get(currNum);
        tv_answer_1.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(0).getDescription());
        tv_answer_2.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(1).getDescription());
        tv_answer_3.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(2).getDescription());
        tv_answer_4.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(3).getDescription());
        tv_answer_5.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(4).getDescription());
        // Pressed state mirrors the stored flags, so a revisited question shows its earlier answer
        // highlighted.
        ll_answer_1.setPressed(currAssessMBTI.getAssessMBTIAnswerBean().get(0).getIschoose());
        ll_answer_2.setPressed(currAssessMBTI.getAssessMBTIAnswerBean().get(1).getIschoose());
        ll_answer_3.setPressed(currAssessMBTI.getAssessMBTIAnswerBean().get(2).getIschoose());
        ll_answer_4.setPressed(currAssessMBTI.getAssessMBTIAnswerBean().get(3).getIschoose());
        ll_answer_5.setPressed(currAssessMBTI.getAssessMBTIAnswerBean().get(4).getIschoose());
        // Shows the number 1-based. For example, currNum 0 displays "1, " followed by the stem.
        tv_stem.setText((currNum + 1) + ", " + currAssessMBTI.getStem());
        progressBar1.setProgress(currNum);
    }

    /**
     * Adds to an existing total or stores the first score. For example, an existing 3 plus a score
     * of 2 for the same angle gives 5.
     */
    private void setAngleScore(String Angle, int score) {
        if (map.containsKey(Angle)) {
            map.put(Angle, (map.get(Angle) + score));
        } else {
            map.put(Angle, score);
        }
    }

    private void getdata() {
        RequestParams SubmitParams = new RequestParams();
        SubmitParams.addBodyParameter("type", "mbti");

        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    try {
                        Gson gson = new Gson();
                        // Each successful fetch replaces the list, dropping any choices made on an
                        // earlier list.
                        assessMBTIBeanList = new ArrayList<AssessMBTIBean>();
                        JSONArray DataJsonObject = jsonObject.getJSONArray("data");
                        for (int i = 0; i < DataJsonObject.length(); i++) {
                            JSONObject MBTIJSONObject = (JSONObject) DataJsonObject.get(i);
                            AssessMBTIBean assessMBTIBean = new AssessMBTIBean();
                            assessMBTIBean.setStem(MBTIJSONObject.getString("stem"));
                            // Gson maps the raw answer array onto AssessMBTIAnswerBean objects by
                            // field name. Description, angle, score and the chosen flag are read
                            // from these beans later.
                            List<AssessMBTIAnswerBean> assessMBTIAnswerBean = gson.fromJson(MBTIJSONObject.getJSONArray("answer").toString(), new TypeToken<List<AssessMBTIAnswerBean>>() {
                            }.getType());
                            assessMBTIBean.setAssessMBTIAnswerBean(assessMBTIAnswerBean);
                            assessMBTIBeanList.add(assessMBTIBean);
                        }

                        // currNum is still 0 here on the first load, so the first question is
                        // shown before the panels swap.
                        updatStem();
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
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.assess-app.example/assess/getTopic", SubmitParams);
    }

    private void updata() {
        MobclickAgent.onEvent(this, "MBTI_end");
        int score = 0;
        String Angle = "";
        // Clearing first keeps a repeated submission from adding scores on top of the previous
        // totals.
        map.clear();
        // add up the score of the chosen answer per angle
        for (int i = 0; i < assessMBTIBeanList.size(); i++) {
            // Reset for each question. A question with no chosen answer still calls setAngleScore,
            // with score 0 and the reset angle.
            score = 0;
            Angle = "";
            for (int k = 0; k < assessMBTIBeanList.get(i).getAssessMBTIAnswerBean().size(); k++) {
                if (assessMBTIBeanList.get(i).getAssessMBTIAnswerBean().get(k).getIschoose()) {
                    Angle = assessMBTIBeanList.get(i).getAssessMBTIAnswerBean().get(k).getAngle();
                    score = assessMBTIBeanList.get(i).getAssessMBTIAnswerBean().get(k).getScore();
                    // Only the first chosen answer counts, although answerOnClick leaves one
                    // chosen among the first five anyway.
                    break;
                }
            }
            setAngleScore(Angle, score);
        }
        Gson gson = new Gson();
        RequestParams SubmitParams = new RequestParams();
        SubmitParams.addBodyParameter("type", "mbti");
        // The totals are serialized as one JSON object. For example, an angle A with total 12 is
        // sent as {"A":12}.
        SubmitParams.addBodyParameter("result", gson.toJson(map));

        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    try {
                        // 0 is Android's RESULT_CANCELED value, delivered to a caller that started
                        // this screen for a result.
                        setResult(0);
                        Bundle pBundle = new Bundle();
                        pBundle.putString("url", "http://www.assess-app.example/front/#/assess/mbti");
                        openActivity(WebviewActivity2.class, pBundle);
                        // Sets HomeActivity's static isUpdate flag after opening the result page
                        // and before this screen finishes. Nothing happens when isOk is false, so
                        // the user stays on the last question and can tap again.
                        HomeActivity.isUpdate = true;
                        myfinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        cHttpUtils.isUpdataRememberMe(true);
        cHttpUtils.setShowLoading(true, "提交数据...");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.assess-app.example/assess/commitAssessResult", SubmitParams);
    }

    /**
     * Built lazily on the first back press during the questions and reused afterwards. Confirm
     * finishes the activity, while cancel only closes the dialog.
     */
    private void logoutDialog() {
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
        // Once the intro is hidden the questions are in progress, so leaving needs confirmation.
        // Before that, back exits at once.
        if (ll_assess_mbti_state.getVisibility() == View.GONE) {
            if (logoutConfim == null) {
                logoutDialog();
            }
            logoutConfim.show();
        } else {
            myfinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so the analytics library can time this page.
        MobclickAgent.onPageStart("MBTI_assess");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MBTI_assess");
    }
}
