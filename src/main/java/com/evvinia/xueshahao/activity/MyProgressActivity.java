/*
 * Shows a list of learning-progress entries fetched once when the screen opens. onCreate sets up
 * the list and adapter, the header and the no-network panel, then calls getdata, whose CHttpUtils
 * callback parses the "data" array with Gson and replaces the adapter's contents. A failed request
 * without a JSON body shows the no-network panel; its retry button hides the panel and fetches
 * again. Unlike the message list there is no empty-state panel, so an empty result only hides the
 * list.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.MyProgressAdapter;
import com.evvinia.xueshahao.entity.MyProgressBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的进度
 */
public class MyProgressActivity extends BaseActivity {


    ImageButton ib_back;
    TextView tv_title;

    LinearLayout ll_no_internet;

    TextView btn_no_internet;

    List<MyProgressBean> listInfo;

    ListView lv_data;
    MyProgressAdapter myProgressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_progress);
        // initView and noInternet run before getdata because the callback touches lv_data,
        // myProgressAdapter and ll_no_internet.
        initView();
        initHead();
        noInternet();
        getdata();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("我的学习历程");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myfinish();
            }
        });
    }

    private void initView() {

        lv_data = (ListView) findViewById(R.id.lv_data);
        myProgressAdapter = new MyProgressAdapter(this);
        lv_data.setAdapter(myProgressAdapter);
    }


    /**
     * 网络异常
     */
    private void noInternet() {
        ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);
        ll_no_internet.setVisibility(View.GONE);

        btn_no_internet = (TextView) findViewById(R.id.btn_no_internet);
        btn_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden before retrying so the failure branch can show it again on a
                // new failure.
                ll_no_internet.setVisibility(View.GONE);
                getdata();
            }
        });
    }

    /**
     * 获取学习历程
     */
    private void getdata() {
        // Sent as a POST with an empty parameter set.
        RequestParams SubmitParams = new RequestParams();
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    try {
                        Gson gson = new Gson();
                        // A missing or non-array "data" key throws JSONException before the clear,
                        // so the adapter keeps its previous items.
                        listInfo = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<MyProgressBean>>() {
                        }.getType());
                        // Clearing first makes each successful fetch replace the list, e.g. 5 old
                        // entries and 0 new ones leave the list empty and hidden.
                        myProgressAdapter.getdata().clear();
                        if (listInfo != null && listInfo.size() > 0) {
                            myProgressAdapter.getdata().addAll(listInfo);
                            lv_data.setVisibility(View.VISIBLE);
                        } else {
                            // A null or empty result just hides the list; no other view takes its
                            // place.
                            lv_data.setVisibility(View.GONE);
                        }
                        // Runs after both branches so the cleared or refilled data is redrawn.
                        myProgressAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!isOk && jsonObject == null) {
                    ll_no_internet.setVisibility(View.VISIBLE);
                    lv_data.setVisibility(View.GONE);
                }
            }
        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "https://www.app-server.example/user/getProgress", SubmitParams);
    }
}
