/*
 * Sends the user's feedback text to the server and closes the screen once the server accepts it.
 * When the screen is opened from a web page, the optional from_id and from_type extras are sent as
 * well, linking the feedback to that page's item.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.Config;
import com.evvinia.xueshahao.util.UmengP;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    ImageButton ib_back;
    TextView tv_title;
    EditText et_content;
    Button bt_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initHead();
        et_content = (EditText) findViewById(R.id.et_content);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so it does not cover the loading dialog or the tip.
                Common.closeInputMethod(FeedbackActivity.this);
                uplaod();
            }
        });
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("意见反馈");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(FeedbackActivity.this);
                myfinish();
            }
        });
    }

    private void uplaod() {
        // Trimming means whitespace-only input is treated as empty and never sent.
        String content = et_content.getText().toString().trim();
        if (content.length() == 0) {
            Common.tip(this, "请输入反馈内容");
            return;
        }
        RequestParams SubmitParams = new RequestParams();
        SubmitParams.addBodyParameter("content", content);
        // from_id and from_type come only from the web pages (WebviewActivity2.feedback).
        String from_id = getIntent().getStringExtra("from_id");
        String from_type = getIntent().getStringExtra("from_type");
        // Each parameter is added only when its extra is present, so feedback opened from the menu
        // sends content alone.
        if (from_id != null) {
            SubmitParams.addBodyParameter("from_id", from_id);
        }
        if (from_type != null) {
            SubmitParams.addBodyParameter("from_type", from_type);
        }
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                // The screen closes only on success. On failure the text stays in the field so it
                // can be sent again.
                if (isOk) {
                    Common.tip(FeedbackActivity.this, "感谢您的反馈");
                    myfinish();
                }
            }
        };
        cHttpUtils.setShowLoading(true, "正在提交...");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, Config.feedback, SubmitParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page start is paired with the page end in onPause for visit-length tracking.
        MobclickAgent.onPageStart(UmengP.P_Feedback);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UmengP.P_Feedback);
    }
}
