/*
 * Shows a list of messages fetched once when the screen opens. onCreate wires the header, the list
 * with its adapter and the no-network panel, then calls getdata, sets ShowRedPoint.MY_MSG to false
 * and asks the shared ShowRedPoint to refresh its indicators. getdata builds a CHttpUtils subclass
 * whose RequestCallBackOk parses the "data" array with Gson, replaces the adapter's items and
 * switches between the list and an empty-state panel. A failed request with no JSON body shows the
 * no-network panel, whose retry button hides it and fetches again.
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
import com.evvinia.xueshahao.adapter.MyMsgAdapter;
import com.evvinia.xueshahao.entity.MyMsgBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.ShowRedPoint;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MyMsgActivity extends BaseActivity {

    ImageButton ib_back;
    TextView tv_title;

    LinearLayout ll_no_data, ll_no_internet;

    TextView btn_no_internet;

    /**
     * Last list parsed from the server; its items are added to the adapter's own list with addAll.
     */
    List<MyMsgBean> listInfo;

    ListView lv_my_msg;
    MyMsgAdapter myMsgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        // initView and noInternet must run before getdata, since the callback uses myMsgAdapter,
        // lv_my_msg, ll_no_data and ll_no_internet.
        initView();
        initHead();
        noInternet();
        getdata();
        // Opening this screen clears the message red-point flag, then the shared ShowRedPoint
        // instance is told to refresh its indicators.
        ShowRedPoint.MY_MSG = false;
        ShowRedPoint showRedPoint = ShowRedPoint.getPoint(this);
        showRedPoint.updataRedPoint();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("我的消息");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myfinish();
            }
        });
    }

    private void initView() {

        lv_my_msg = (ListView) findViewById(R.id.lv_my_msg);
        myMsgAdapter = new MyMsgAdapter(this);
        lv_my_msg.setAdapter(myMsgAdapter);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        // The empty-state panel starts hidden; only the request callback decides whether it shows.
        ll_no_data.setVisibility(View.GONE);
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
                // The panel is hidden before retrying, so a second failure makes it visible again.
                ll_no_internet.setVisibility(View.GONE);
                getdata();
            }
        });
    }

    /**
     * 获取消息列表
     */
    private void getdata() {
        // The request carries no parameters of its own.
        RequestParams SubmitParams = new RequestParams();
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    try {
                        Gson gson = new Gson();
                        // getJSONArray throws JSONException if "data" is missing or not an array;
                        // that is caught below before the clear, so the adapter keeps its previous
                        // items.
                        listInfo = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<MyMsgBean>>() {
                        }.getType());
                        // Clearing first makes each successful fetch replace rather than append,
                        // e.g. 3 old items and 2 new ones leave 2.
                        myMsgAdapter.getdata().clear();
                        if (listInfo != null && listInfo.size() > 0) {
                            myMsgAdapter.getdata().addAll(listInfo);
                            ll_no_data.setVisibility(View.GONE);
                            lv_my_msg.setVisibility(View.VISIBLE);
                        } else {
                            // A null or empty result shows the empty-state panel in place of the
                            // list.
                            ll_no_data.setVisibility(View.VISIBLE);
                            lv_my_msg.setVisibility(View.GONE);
                        }
                        // Runs in both branches so a cleared list is redrawn too.
                        myMsgAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!isOk && jsonObject == null) {
                    ll_no_internet.setVisibility(View.VISIBLE);
                    ll_no_data.setVisibility(View.GONE);
                    lv_my_msg.setVisibility(View.GONE);
                }
            }
        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.GET, "https://www.app-server.example/other/getMessage", SubmitParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match between onPageStart and onPageEnd for MobclickAgent to time the
        // page.
        MobclickAgent.onPageStart("Message");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Message");
    }
}
