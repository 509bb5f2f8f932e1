/*
 * Lets the user edit one text value and returns it to the calling activity. The caller supplies a
 * "title", used in the header and the prompts, and a "hint", which prefills the field. On submit,
 * a non-empty trimmed value goes back as the "data" extra with RESULT_OK, while back or the header
 * button finish without setting a result.
 */
package com.evvinia.xueshahao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.Common;
import com.umeng.analytics.MobclickAgent;

//修改姓名
public class ModificationInfoActivity extends BaseActivity {

    ImageButton ib_back;
    TextView tv_title;
    Button bt_submit;
    TextView tv_tip;
    EditText et_nickname;
    String hint;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification_info);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Bundle Pbundle = getIntent().getExtras();
        // Both fall back to "" when the key is missing, so hint is not null when initView measures
        // its length.
        title = Pbundle.getString("title","");
        hint = Pbundle.getString("hint","");
        initView();
        initHead();
        initListener();
    }

    private void initHead(){
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(ModificationInfoActivity.this);
                myfinish();
            }
        });
    }

    private void initView(){
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_nickname.setHint("请输入" + title);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        // The hint extra is the current value, shown as editable text rather than as a
        // placeholder.
        et_nickname.setText(hint);
        et_nickname.setHint("请输入" + title);
        et_nickname.setSelection(hint.length()); // 将光标移至文字末尾
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText("请输入" + title);
    }

    private void initListener(){
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(ModificationInfoActivity.this);
                uplaod();
            }
        });
    }

    private void uplaod() {
        String et_nickna = et_nickname.getText().toString().trim();
        // Whitespace-only input is rejected with the same "please enter" prompt that the tip line
        // shows.
        if (et_nickna.length() == 0) {
            Common.tip(this,"请输入"+title);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data",et_nickna);
        // The caller reads the new value from the "data" extra; this screen saves nothing itself.
        setResult(RESULT_OK,intent);
        myfinish();
    }

    @Override
    public void onBackPressed() {
        Common.closeInputMethod(ModificationInfoActivity.this);
        myfinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Name_change");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Name_change");
    }
}
