/*
 * Runs a two-choice interest questionnaire, then reports the scores. The start button calls
 * getdata, which fetches the questions into assessMBTIBeanList and swaps the intro layout for the
 * question layout. Each answer click records the pick on the current question and advances
 * currNum. After the 60th answer, updata adds up the chosen answers' scores per angle in map,
 * posts them as JSON, then opens the result web page and finishes. The back key asks for
 * confirmation only once the question layout is showing.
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

/**
 * 个人评测 —— 职业兴趣测评
 */
public class MyAssessSdsActivity extends BaseActivity
{
    /**
     * ll_assess_sds_state is the intro screen with the start button; ll_assess_content holds the
     * questions. Only one is visible at a time, and onBackPressed uses this to tell whether a test
     * is under way.
     */
    LinearLayout ll_assess_content,ll_assess_sds_state;

    /**
     * 顶部状态栏
     */
    ImageButton ib_back;
    TextView tv_title;
    Button bt_right;
    /**
     *  开始测试
     */
    Button bt_start_assess;
    /**
     * 测试内容
     */
    ProgressBar progressBar1;
    TextView tv_stem;
    Button tv_answer_a,tv_answer_b,btn_backtrack;

    /**
     * Filled only by a successful getdata callback; the answer, backtrack and submit paths all
     * read it by index and expect it to be set.
     */
    List<AssessMBTIBean>  assessMBTIBeanList;
    
    /**
     * Built lazily on the first back press during the test, then reused.
     */
    ConfirmDialog2 logoutConfim;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assess_sds);
        initHead();
        initView();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("职业兴趣测评");

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	myfinish();
            }
        });

    }

    private void initView() {
    	ll_assess_content = (LinearLayout) findViewById(R.id.ll_assess_content);
    	ll_assess_sds_state = (LinearLayout) findViewById(R.id.ll_assess_sds_state);
    	ll_assess_sds_state.setVisibility(View.VISIBLE);
        ll_assess_content.setVisibility(View.GONE);

        bt_start_assess = (Button) findViewById(R.id.bt_start_assess);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

        tv_stem = (TextView) findViewById(R.id.tv_stem);
        tv_answer_a = (Button) findViewById(R.id.tv_answer_a);
        tv_answer_b = (Button) findViewById(R.id.tv_answer_b);
        btn_backtrack = (Button) findViewById(R.id.btn_backtrack);

        // The progress bar counts answered questions: updatStem sets it to the zero-based index,
        // so the first question shows 0, and only the final answer sets it to 60.
        progressBar1.setMax(60);
        progressBar1.setProgress(0);

        bt_start_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
                getdata();
                MobclickAgent.onEvent(MyAssessSdsActivity.this, "SDS_start");
            }
        });

        tv_answer_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking one answer and clearing the other means answering a revisited question
                // again replaces the earlier choice instead of adding to it.
                assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(0).setIschoose(true);
                assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(1).setIschoose(false);
                currNum++;
                // The 60 is fixed here and not taken from the list size; on the last answer,
                // currNum is stepped back to 59 so it stays a valid index while updata submits.
                if(currNum == 60)
                {
                	currNum--;
                	progressBar1.setProgress(60);
                	updata();
                    }else if(currNum<60){
                    	updatStem();
                    }
            }
        });

        tv_answer_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(0).setIschoose(false);
                assessMBTIBeanList.get(currNum).getAssessMBTIAnswerBean().get(1).setIschoose(true);
                currNum++;
                if(currNum == 60)
                {
                	currNum--;
                	progressBar1.setProgress(60);
                	updata();
                    }else if(currNum<60){
                    	updatStem();
                    }
            }
        });

        btn_backtrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Keeps currNum at most the last index before stepping back. For example, 59
            	// becomes 58, and index 0 shows the first-question tip instead.
            	if(currNum > 59)
            		currNum = 59;
            	if(currNum > 0)
            	{
            		currNum--;
            		updatStem();
            	}else{
            		Common.tip(MyAssessSdsActivity.this,"已经是第一题啦");
            	}
            }
        });
        
    }
    /**
     * Zero-based index of the question on screen, shared by the click handlers, updatStem and the
     * backtrack logic.
     */
    int currNum = 0;

    private void updatStem()
    {
    	// The head analytics event fires whenever the first question is shown, including when
    	// backtracking returns to it.
    	if(currNum==0)
    	{
    		 MobclickAgent.onEvent(MyAssessSdsActivity.this, "SDS_head");
    	}
    	AssessMBTIBean currAssessMBTI = assessMBTIBeanList.get(currNum);
        tv_answer_a.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(0).getDescription());
        tv_answer_b.setText(currAssessMBTI.getAssessMBTIAnswerBean().get(1).getDescription());
        // Each button's focusable state follows the stored choice, so a question revisited by
        // backtracking reflects the earlier pick.
        tv_answer_a.setFocusable(currAssessMBTI.getAssessMBTIAnswerBean().get(0).getIschoose());
        tv_answer_b.setFocusable(currAssessMBTI.getAssessMBTIAnswerBean().get(1).getIschoose());
        // Prefixes the question with its one-based number, so index 0 shows as "1, " followed by
        // the question text.
        tv_stem.setText((currNum+1)+", "+currAssessMBTI.getStem());
        progressBar1.setProgress(currNum);
    }

    /**
     * Running score per angle, keyed by the angle string from the chosen answer; updata rebuilds
     * it before each submission.
     */
    Map<String,Integer> map = new HashMap<String, Integer>();
    /**
     * Adds score to the angle's total, starting a new entry when the angle is missing. For
     * example, choices (X,1), (X,2), (Y,1) give {X=3, Y=1}.
     */
    private void setAngleScore(String Angle,int score)
    {
       if(map.containsKey(Angle))
       {
    	   map.put(Angle,map.get(Angle)+score);
       }else{
    	   map.put(Angle,score);
       }


    }

    private void getdata(){

    	RequestParams SubmitParams = new RequestParams();
        SubmitParams.addBodyParameter("type", "sds");
        CHttpUtils cHttpUtils = new CHttpUtils(this)
        {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if(isOk)
                {
                    try {
                        Gson gson = new Gson();
                        // Each successful fetch builds a new list in place of any earlier one.
                        assessMBTIBeanList  =new ArrayList<AssessMBTIBean>();
                        JSONArray DataJsonObject = jsonObject.getJSONArray("data");
                        JSONObject MBTIJSONObject;
                        for (int i = 0; i < DataJsonObject.length(); i++) {
                            MBTIJSONObject = (JSONObject) DataJsonObject.get(i);
                            AssessMBTIBean assessMBTIBean = new AssessMBTIBean();
                            assessMBTIBean.setStem(MBTIJSONObject.getString("stem"));

                            // Gson turns each question's answer array into beans; the rest of the
                            // class reads entries 0 and 1, so each question needs at least two
                            // answers.
                            List<AssessMBTIAnswerBean> assessMBTIAnswerBean = gson.fromJson(MBTIJSONObject.getJSONArray("answer").toString(), new TypeToken<List<AssessMBTIAnswerBean>>() {}.getType());
                            assessMBTIBean.setAssessMBTIAnswerBean(assessMBTIAnswerBean);
                            assessMBTIBeanList.add(assessMBTIBean);
                        }
                        
                        // Must run after the list is filled, because it reads the bean at currNum;
                        // only then is the question layout shown, and a parse failure leaves the
                        // intro in place with a tip.
                        updatStem();

                        ll_assess_sds_state.setVisibility(View.GONE);
                        ll_assess_content.setVisibility(View.VISIBLE);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Common.tip(MyAssessSdsActivity.this, "返回参数异常");
                    }
                }
            }
        };
        cHttpUtils.isUpdataRememberMe(true);
        cHttpUtils.setShowLoading(true,"获取数据...");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.app-server.example/assess/getTopic", SubmitParams);
    }
    private void updata()
    {
    	MobclickAgent.onEvent(MyAssessSdsActivity.this, "SDS_end");
    	// Cleared first so a repeated submission does not add the same answers on top of the
    	// earlier totals.
    	map.clear();
    	for (int i = 0; i < assessMBTIBeanList.size(); i++)
    	{
    		String Angle;int score;
    		// A question whose first answer is not marked counts its second answer, so each of the
    		// listed questions adds exactly one angle score.
    		if(assessMBTIBeanList.get(i).getAssessMBTIAnswerBean().get(0).getIschoose())
    		{
    			Angle=assessMBTIBeanList.get(i).getAssessMBTIAnswerBean().get(0).getAngle();
    			score=assessMBTIBeanList.get(i).getAssessMBTIAnswerBean().get(0).getScore();
    		}else{
    			Angle=assessMBTIBeanList.get(i).getAssessMBTIAnswerBean().get(1).getAngle();
    			score=assessMBTIBeanList.get(i).getAssessMBTIAnswerBean().get(1).getScore();
    		}
    		setAngleScore(Angle,score);
    	}
    	
    	Gson gson = new Gson();
       RequestParams SubmitParams = new RequestParams();
       SubmitParams.addBodyParameter("type", "sds");
       // The totals are sent as a JSON object string, for example {"X":3,"Y":5}.
       SubmitParams.addBodyParameter("result", gson.toJson(map));

       CHttpUtils cHttpUtils = new CHttpUtils(this)
       {
           @Override
           public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
               if(isOk)
               {
                   try {

                           // Runs only when the server accepts the result: sets result code 0,
                           // opens the sds result page in WebviewActivity2 through the url extra,
                           // sets HomeActivity's static isUpdate flag, and finishes.
                           setResult(0);
                           Bundle pBundle = new Bundle();
                           pBundle.putString("url", "http://www.app-server.example/front/#/assess/sds");
                           openActivity(WebviewActivity2.class, pBundle);
                           HomeActivity.isUpdate = true;
	                     myfinish();

                   }catch (Exception e)
                   {
                       e.printStackTrace();
                   }
               }
           }
       };
       cHttpUtils.isUpdataRememberMe(true);
       cHttpUtils.setShowLoading(true,"提交数据...");
       cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.app-server.example/assess/commitAssessResult", SubmitParams);
    }
  private void logoutDialog()
  {
      // Confirm closes the whole activity and drops the test in progress; cancel only hides the
      // dialog.
      logoutConfim = new ConfirmDialog2(this);
      logoutConfim.setClickCallback(new  ConfirmDialog2.IClickCallback()
      {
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
  public void onBackPressed()
  {
      // GONE intro means the question layout is up, so leaving asks first; from the intro screen
      // the activity closes at once.
      if(ll_assess_sds_state.getVisibility() == View.GONE)
      {
          if(logoutConfim == null){
              logoutDialog();
          }
          logoutConfim.show();
      }else{
          myfinish();
      }
  }
  
  @Override
  public void onResume() {
      super.onResume();
      // The page name is paired with the onPageEnd call in onPause, so the analytics session
      // covers only the visible time.
      MobclickAgent.onPageStart("SDS_assess");
  }
  @Override
  public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("SDS_assess"); 
  }
}
