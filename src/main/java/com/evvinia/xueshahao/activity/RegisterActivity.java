/*
 * First registration step: the user enters a mobile number, which is submitted with type "1" to
 * the SMS-sending endpoint. On success the number goes in a Bundle to RegisterTwoActivity; on a
 * failure whose JSON code is 102 the screen finishes and opens LoginActivity with the number
 * instead. The activity registers in the "Register" group, and both the header back button and
 * system back call destroyGroup("Register") before finishing. Each path that leaves this screen
 * closes the soft keyboard first.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 注册页*
 */
public class RegisterActivity extends BaseActivity {


    /**
     * Mobile-number input read by uplaod.
     */
    EditText login_et_username;

    TextView tv_login;
    Button bt_submit;

    ImageButton ib_back;
    TextView tv_title;
    Button bt_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // RegisterThreeActivity registers under the same "Register" name, and
        // destroyGroup("Register") is called from both screens.
        addActToGroup("Register", this);
        // The keyboard is requested visible whenever this window gains focus, so the number field
        // is ready to type into.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initView();
        initHead();
        initListener();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("注册");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(RegisterActivity.this);
                destroyGroup("Register");
                myfinish();
            }
        });


    }

    private void initView() {
        login_et_username = (EditText) findViewById(R.id.login_et_username);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        tv_login = (TextView) findViewById(R.id.tv_login);
    }

    /**
     * 初始化点击事件监听
     */
    private void initListener() {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(RegisterActivity.this);
                uplaod();
                // The event fires on every tap, including ones refused locally for an empty
                // number.
                MobclickAgent.onEvent(RegisterActivity.this, "Register_captcha");
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(RegisterActivity.this);
                openActivity(LoginActivity.class);
                MobclickAgent.onEvent(RegisterActivity.this, "Register_login");
                // This screen finishes after LoginActivity opens, but destroyGroup is not called
                // on this path.
                myfinish();
            }
        });
    }


    /**
     * 提交数据*
     */
    private void uplaod() {
        // Trimmed, so a number of only spaces counts as empty and is refused without a request.
        final String mobile = login_et_username.getText().toString().trim();
        if (mobile.length() == 0) {
            Common.tip(this, "请输入手机号");
        } else {
            RequestParams SubmitParams = new RequestParams();
            SubmitParams.addBodyParameter("mobile", mobile);
            SubmitParams.addBodyParameter("type", "1");
            CHttpUtils cHttpUtils = new CHttpUtils(this) {
                @Override
                public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                    // On success this screen is not finished here; only the number travels on,
                    // under the key "mobile".
                    if (isOk) {
                        Bundle pBundle = new Bundle();
                        pBundle.putString("mobile", mobile);
                        openActivity(RegisterTwoActivity.class, pBundle);
                    } else {
                        // optInt defaults to 0, so a body without a code never matches 102; any
                        // other failure gets no handling in this callback and the user stays here.
                        try {
                            // 102: 手机号已注册，转到登录页
                            if (jsonObject != null && jsonObject.optInt("code", 0) == 102) {
                                Common.closeInputMethod(RegisterActivity.this);
                                Bundle pBundle = new Bundle();
                                pBundle.putString("mobile", mobile);
                                openActivity(LoginActivity.class, pBundle);
                                myfinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            cHttpUtils.setShowLoading(true, "正在提交...");
            cHttpUtils.execute(HttpRequest.HttpMethod.POST, "https://www.app-server.example/other/sendSMS", SubmitParams);
        }
    }

    @Override
    public void onBackPressed() {
        // Back destroys the registration group and closes the keyboard before finishing, as the
        // header back button does.
        destroyGroup("Register");
        Common.closeInputMethod(this);
        myfinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Register_mobile");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Register_mobile");
    }
}
