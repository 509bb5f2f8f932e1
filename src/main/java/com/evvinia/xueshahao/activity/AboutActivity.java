/*
 * A static screen with a back button, a fixed title and the installed version name. It reports
 * itself to the analytics page tracker whenever it is visible.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.SpocketHelper;
import com.evvinia.xueshahao.util.UmengP;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    ImageButton ib_back;
    TextView tv_title;
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("关于");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myfinish();
            }
        });
        tv_version = (TextView) findViewById(R.id.tv_version);
        // This shows the same version string that MyApplication uses to name its copied pictures.
        tv_version.setText("版本 " + SpocketHelper.getPackageVersion(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page start here is paired with the page end in onPause, so the analytics records
        // how long the page was visible.
        MobclickAgent.onPageStart(UmengP.P_About);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UmengP.P_About);
    }
}
