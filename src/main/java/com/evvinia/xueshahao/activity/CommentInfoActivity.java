/*
 * Lists the comments on one item and lets the user post a new one. The item's info_id and type
 * arrive as intent extras and are sent with both the list request and the submit request. A
 * successful submit clears the input field and calls getdata again, so the new comment appears in
 * the reloaded list. The inner adapter holds the list that the callbacks replace.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.Config;
import com.evvinia.xueshahao.util.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表（由网页 innerObj.comment(info_id,type) 打开）
 */
public class CommentInfoActivity extends BaseActivity {

    ImageButton ib_back;
    TextView tv_title;
    ListView lv_comment;
    EditText et_content;
    Button bt_submit;
    CommentAdapter commentAdapter;

    String info_id;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_info);
        // Both extras are read once here and reused by every later request from this screen.
        info_id = getIntent().getStringExtra("info_id");
        type = getIntent().getStringExtra("type");
        initHead();
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        commentAdapter = new CommentAdapter();
        lv_comment.setAdapter(commentAdapter);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before submitting so it does not cover the loading dialog
                // or the tip.
                Common.closeInputMethod(CommentInfoActivity.this);
                submit();
            }
        });
        getdata();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("评论");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.closeInputMethod(CommentInfoActivity.this);
                myfinish();
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void getdata() {
        RequestParams SubmitParams = new RequestParams();
        SubmitParams.addBodyParameter("info_id", info_id);
        SubmitParams.addBodyParameter("type", type);
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    try {
                        List<CommentBean> listInfo = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<CommentBean>>() {
                        }.getType());
                        // The list is cleared before adding, so reloading after a submit does not
                        // show old comments twice.
                        commentAdapter.listInfo.clear();
                        if (listInfo != null) {
                            commentAdapter.listInfo.addAll(listInfo);
                        }
                        commentAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, Config.getCommitList, SubmitParams);
    }

    /**
     * 提交评论，成功后重新加载列表
     */
    private void submit() {
        // Input is trimmed, so text made only of spaces counts as empty and is rejected without a
        // request.
        String content = et_content.getText().toString().trim();
        if (content.length() == 0) {
            Common.tip(this, "请输入评论内容");
            return;
        }
        RequestParams SubmitParams = new RequestParams();
        SubmitParams.addBodyParameter("info_id", info_id);
        SubmitParams.addBodyParameter("type", type);
        SubmitParams.addBodyParameter("content", content);
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    // The field is cleared only on success. After a failure, the text stays in
                    // place for another try.
                    et_content.setText("");
                    Common.tip(CommentInfoActivity.this, "评论成功");
                    // The list is reloaded rather than updated locally, so it shows the server's
                    // current comments, including the one just posted.
                    getdata();
                }
            }
        };
        cHttpUtils.setShowLoading(true, "正在提交...");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, Config.submitComment, SubmitParams);
    }

    /**
     * One comment as the server sends it (created_time in seconds).
     */
    static class CommentBean {
        /**
         * These defaults are kept when the JSON lacks a field, because Gson builds the object with
         * this class's no-argument constructor. A missing name or content therefore shows as empty
         * text rather than null.
         */
        String nickname = "";
        String content = "";
        long created_time = 0L;
    }

    /**
     * The adapter reads listInfo directly, so any code that changes the list must call
     * notifyDataSetChanged afterwards.
     */
    class CommentAdapter extends BaseAdapter {
        List<CommentBean> listInfo = new ArrayList<CommentBean>();

        @Override
        public int getCount() {
            return listInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return listInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. All three texts are set on every call, so nothing
            // from the previous item stays on screen.
            if (convertView == null) {
                convertView = LayoutInflater.from(CommentInfoActivity.this).inflate(R.layout.item_comment, null);
            }
            CommentBean bean = listInfo.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.nickname);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeUtils.convertTime(bean.created_time));
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.content);
            return convertView;
        }
    }
}
