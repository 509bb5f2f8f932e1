/*
 * Resets a password in two steps. First, an SMS code is requested for the mobile number, and on
 * success the send button is locked by a 60-second countdown. Then the mobile number, code and new
 * password are submitted together, and the screen closes on success. The countdown is the only
 * state shared between the two steps, and it is cancelled in onDestroy.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.evvinia.xueshahao.util.Config;
import com.evvinia.xueshahao.util.UmengP;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity {

    ImageButton ib_back;
    TextView tv_title;
    EditText login_et_username;
    Button bt_get_check_code;
    EditText et_check_code;
    EditText login_et_password;
    Button bt_submit;
    // Same 60 s resend countdown as RegisterTwoActivity.
    TimeCount time = new TimeCount(60000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // The keyboard is forced visible because the screen is made of text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initHead();
        login_et_username = (EditText) findViewById(R.id.login_et_username);
        bt_get_check_code = (Button) findViewById(R.id.bt_get_check_code);
        et_check_code = (EditText) findViewById(R.id.et_check_code);
        login_et_password = (EditText) findViewById(R.id.login_et_password);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_get_check_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(FindPasswordActivity.this);
                getCaptcha();
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(FindPasswordActivity.this);
                uplaod();
            }
        });
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("找回密码");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(FindPasswordActivity.this);
                myfinish();
            }
        });
    }

    private void getCaptcha() {
        String mobile = login_et_username.getText().toString().trim();
        // Only emptiness is checked here. The format of the number is left to the server.
        if (mobile.length() == 0) {
            Common.tip(this, "请输入手机号");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // type 1 is registration; 2 is password recovery.
        params.addBodyParameter("type", "2");
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    // The countdown starts only after the server confirms the SMS was sent, so a
                    // failed request leaves the button usable.
                    time.start();
                    Common.tip(FindPasswordActivity.this, "验证码发送成功,请注意接收");
                }
            }
        };
        cHttpUtils.setShowLoading(true, "获取验证码...");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, Config.sendSMS, params);
    }

    private void uplaod() {
        String mobile = login_et_username.getText().toString().trim();
        String check_code = et_check_code.getText().toString().trim();
        String pwd = login_et_password.getText().toString().trim();
        // The checks run in field order, so only the first empty field is reported. For example,
        // with the mobile filled in but the code and password empty, only the code tip is shown.
        if (mobile.length() == 0) {
            Common.tip(this, "请输入手机号");
        } else if (check_code.length() == 0) {
            Common.tip(this, "请输入验证码");
        } else if (pwd.length() == 0) {
            Common.tip(this, "请输入新密码");
        } else {
            RequestParams SubmitParams = new RequestParams();
            SubmitParams.addBodyParameter("mobile", mobile);
            SubmitParams.addBodyParameter("check_code", check_code);
            // The password is trimmed like the other fields, so leading and trailing spaces are
            // never part of the new password.
            SubmitParams.addBodyParameter("password", pwd);
            CHttpUtils cHttpUtils = new CHttpUtils(this) {
                @Override
                public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                    if (isOk) {
                        // Back to the login screen, where the new password is used.
                        Common.tip(FindPasswordActivity.this, "密码重置成功，请登录");
                        myfinish();
                    }
                }
            };
            cHttpUtils.setShowLoading(true, "正在提交...");
            cHttpUtils.execute(HttpRequest.HttpMethod.POST, Config.backPwd, SubmitParams);
        }
    }

    /**
     * Drives the resend button. Each one-second tick disables the button and shows the whole
     * seconds left. onFinish re-enables it with a resend label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            bt_get_check_code.setText("重新获取");
            bt_get_check_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_get_check_code.setEnabled(false);
            // Integer division truncates, so 45,300 ms left shows as 45 seconds.
            bt_get_check_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UmengP.P_Forgot_mobile);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UmengP.P_Forgot_mobile);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before destruction so no later tick or finish touches the button
        // of a closed screen.
        time.cancel();
        super.onDestroy();
    }
}
