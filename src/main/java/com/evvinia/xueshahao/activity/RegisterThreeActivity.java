/*
 * Final profile step of registration: the user enters a name and picks an identity through
 * IdentityDialog, then both are submitted to the user-info endpoint. The dialog is given
 * tv_identity, whose text must be non-empty before submit, and it reports a numeric type through
 * its callback, which is stored in identityT and sent as the identity value. On success the shared
 * userInfo gets the name and identity and is marked logged in; then either HomeActivity opens,
 * when from equals TEST_FROM_WELCOME, or userInfo.LogintUpload is called, and finally the
 * "Register" group is destroyed. The header back button is hidden, skip destroys the group without
 * submitting, and system back calls exit().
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
import com.evvinia.xueshahao.dialog.IdentityDialog;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 注册赛啥好-填写姓名、身份*
 */
public class RegisterThreeActivity extends BaseActivity {

    /**
     * Value of the "from" extra that leads to HomeActivity after a successful submit.
     */
    public static final String TEST_FROM_WELCOME = "Welcome";
    /**
     * Any from value other than TEST_FROM_WELCOME takes the LogintUpload path instead.
     */
    public static final String TEST_FROM_REGISTER = "Register";
    EditText et_nickname;

    TextView tv_identity;
    Button bt_submit;

    ImageButton ib_back;
    TextView tv_title;
    Button bt_right;

    /**
     * Overwritten in onCreate by the "from" intent extra.
     */
    String from = "";

    /**
     * Identity type from the dialog callback; it stays 0 until a choice is reported, and its
     * current value is what gets submitted.
     */
    int identityT = 0;
    IdentityDialog identityDialog;

    String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_three);
        from = getIntent().getStringExtra("from");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initView();
        initHead();
        initListener();
        // Joins the same "Register" group as RegisterActivity, so the destroyGroup("Register")
        // calls from skip or success apply to this screen as well.
        addActToGroup("Register", this);
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // There is no back arrow here; the screen is left through skip, submit or the system back
        // key.
        ib_back.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("基本资料");
        bt_right = (Button) findViewById(R.id.bt_right);
        bt_right.setVisibility(View.VISIBLE);
        bt_right.setText("跳过");
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip sends nothing and leaves userInfo as it is; it only destroys the group.
                destroyGroup("Register");
                MobclickAgent.onEvent(RegisterThreeActivity.this, "Data_skip");
            }
        });
    }

    private void initView() {
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
    }

    /**
     * 初始化点击事件监听
     */
    private void initListener() {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(RegisterThreeActivity.this);
                uplaod();
                MobclickAgent.onEvent(RegisterThreeActivity.this, "Data_ok");
            }
        });
        tv_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(RegisterThreeActivity.this);
                // The dialog is built once and reused, so its target view and callback are set
                // only on the first tap.
                if (identityDialog == null) {
                    identityDialog = new IdentityDialog(RegisterThreeActivity.this, tv_identity);
                    identityDialog.setClickCallback(new IdentityDialog.IClickCallback() {
                        @Override
                        public void data(int type) {
                            identityT = type;
                        }
                    });
                }
                identityDialog.initPressed();
            }
        });
    }


    /**
     * 提交数据*
     */
    private void uplaod() {
        nickname = et_nickname.getText().toString().trim();
        // Identity is validated by the text left in tv_identity, not by identityT.
        String identity = tv_identity.getText().toString().trim();
        // The name is checked first, then the identity; one tip shows per tap, and nothing is sent
        // until both are non-empty.
        if (nickname.length() == 0) {
            Common.tip(this, "请输入姓名");
        } else if (identity.length() == 0) {
            Common.tip(this, "请选择身份");
        } else {
            RequestParams SubmitParams = new RequestParams();
            SubmitParams.addBodyParameter("nickname", nickname);
            // identityT + "" sends the int as text, e.g. type 2 becomes "2".
            SubmitParams.addBodyParameter("identity", identityT + "");
            CHttpUtils cHttpUtils = new CHttpUtils(this) {
                @Override
                public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                    if (isOk) {
                        // userInfo changes only after the server accepts the submit; a failed
                        // request leaves the local profile and the group untouched.
                        userInfo.nickname = nickname;
                        userInfo.identity = identityT;
                        userInfo.isLogin=true;
                        userInfo.update();
                        // Only TEST_FROM_WELCOME opens HomeActivity; any other from value calls
                        // LogintUpload instead.
                        if (from.equals(TEST_FROM_WELCOME)) {
                            openActivity(HomeActivity.class);
                        }else {
                            userInfo.LogintUpload();
                        }
                        // Runs after either branch, and only on success.
                        destroyGroup("Register");
                    }
                }
            };
            cHttpUtils.setShowLoading(true, "正在提交...");
            cHttpUtils.execute(HttpRequest.HttpMethod.POST, "https://www.app-server.example/user/submitUserInfo", SubmitParams);
        }
    }

    @Override
    public void onBackPressed() {
        Common.closeInputMethod(this);
        // Back calls exit() instead of finishing or returning to the previous step.
        exit();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Register_data");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Register_data");
    }
}
