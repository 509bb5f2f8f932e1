/*
 * Signs a user in with a mobile number and password. onCreate takes an optional prefilled number,
 * builds the form and the header, then wires the buttons. Tapping submit validates both fields and
 * posts them, and only a successful response updates the shared userInfo object and closes the
 * screen. The header's right button opens registration, and the link below the form opens password
 * recovery.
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

//登录
public class LoginActivity extends BaseActivity {

    Button bt_right;
    ImageButton ib_back;
    TextView tv_title;

    EditText login_et_username;
    EditText login_et_password;
    Button login_bt_submit;
    TextView login_tv_findpw;
    String mobile = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        addActToGroup("Register",LoginActivity.this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Set to "" when missing, so the length check and the setText in initView never see null.
        mobile = getIntent().getStringExtra("mobile");
        if (Common.empty(mobile)) mobile = "";
        initView();
        initHead();
        initListener();
    }

    private void initHead(){
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_right = (Button) findViewById(R.id.bt_right);

        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("登录");
        bt_right.setVisibility(View.VISIBLE);
        bt_right.setText("注册");

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(LoginActivity.this);
                myfinish();
            }
        });

        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(LoginActivity.this);
                openActivity(RegisterActivity.class);
                MobclickAgent.onEvent(LoginActivity.this, "Login_register");
            }
        });
    }

    private void initView(){
        login_et_username = (EditText) findViewById(R.id.login_et_username);
        login_et_password = (EditText) findViewById(R.id.login_et_password);
        login_bt_submit = (Button) findViewById(R.id.login_bt_submit);
        login_tv_findpw = (TextView) findViewById(R.id.login_tv_findpw);
        login_et_username.setText(""+mobile);
        // Focus moves to the password only when a number longer than two characters was prefilled,
        // so a user whose number is already known can type the password straight away.
        if (mobile.length()>2){
            login_et_password.setFocusable(true);
            login_et_password.setFocusableInTouchMode(true);
            login_et_password.requestFocus();
        }
    }

    private void initListener(){
        login_bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "Login_ok" event below fires on every tap, including taps that uplaod
                // rejects during validation, because uplaod just returns to this handler.
                uplaod();
                Common.closeInputMethod(LoginActivity.this);
                MobclickAgent.onEvent(LoginActivity.this, "Login_ok");
            }
        });
        login_tv_findpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(FindPasswordActivity.class);
                MobclickAgent.onEvent(LoginActivity.this, "Login_forgot");
            }
        });
    }
    private void uplaod() {
        // This local mobile shadows the field, so the typed and trimmed value is sent, not the
        // intent extra.
        String mobile = login_et_username.getText().toString().trim();
        String pwd = login_et_password.getText().toString().trim();
        // Empty or whitespace-only input stops here with a prompt, and no request is made.
        if (mobile.length() == 0) {
            Common.tip(this,"请输入手机号");
            return;
        }
        if (pwd.length() == 0) {
            Common.tip(this,"请输入密码");
            return;
        }

        RequestParams SubmitParams = new RequestParams();
        SubmitParams.addBodyParameter("mobile", mobile);
        SubmitParams.addBodyParameter("password", pwd);
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                // On failure this callback does nothing, so the screen stays open with both fields
                // as typed.
                if (isOk) {
                    userInfo.Json2DBUser(jsonObject);
                    // The logged-in flag is set after Json2DBUser and before update is called.
                    userInfo.isLogin = true;
                    userInfo.update();
                    userInfo.LogintUpload();
                    Common.closeInputMethod(LoginActivity.this);
                    myfinish();
                }
            }
        };
        cHttpUtils.isUpdataRememberMe(true);
        cHttpUtils.setShowLoading(true, "正在登录...");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "https://www.studyhub.example/user/login", SubmitParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Login");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Login");
    }

}
