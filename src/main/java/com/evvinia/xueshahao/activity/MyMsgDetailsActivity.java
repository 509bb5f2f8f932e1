/*
 * Shows one message in full: onCreate reads the MyMsgBean passed as the "data" Serializable extra,
 * finds the text views, then copies the bean's title, formatted creation time, content, duty and
 * sender into them. The bean must be read and the views found before updata runs, since updata
 * uses both. onResume and onPause report the page to MobclickAgent as "Message_details".
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.MyMsgBean;
import com.evvinia.xueshahao.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的消息详情
 */
public class MyMsgDetailsActivity extends BaseActivity {

    ImageButton ib_back;
    TextView tv_title, tv_msg_title, tv_created_time, tv_created_content, tv_duty, tv_sendby;

    Button bt_right;

    MyMsgBean myMsgBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg_details);
        // The caller must put a MyMsgBean under the "data" key; the cast assumes that type.
        myMsgBean = (MyMsgBean) getIntent().getSerializableExtra("data");
        initHead();
        initView();
        updata();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("系统消息");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myfinish();
            }
        });
    }

    private void initView() {
        tv_msg_title = (TextView) findViewById(R.id.tv_msg_title);
        tv_created_time = (TextView) findViewById(R.id.tv_created_time);
        tv_created_content = (TextView) findViewById(R.id.tv_created_content);
        tv_duty = (TextView) findViewById(R.id.tv_duty);
        tv_sendby = (TextView) findViewById(R.id.tv_sendby);
    }


    private void updata() {
        tv_msg_title.setText(myMsgBean.getTitle());
        // The stored created_time goes through TimeUtils.convertTime before it is shown.
        tv_created_time.setText(TimeUtils.convertTime(myMsgBean.getCreated_time()));
        tv_created_content.setText(myMsgBean.getContent());
        tv_duty.setText(myMsgBean.getDuty());
        tv_sendby.setText(myMsgBean.getSendBy());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Message_details");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Message_details");
    }
}
