/*
 * Shows all of the user's target careers in a grid. The adapter is created empty and gets its
 * width from the screen size measured in BaseActivity. One POST request then loads the data. When
 * the request succeeds, the whole list is replaced by the server's "data" array and the grid is
 * redrawn.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.MyTargetCareerAdapter;
import com.evvinia.xueshahao.entity.CareerBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Config;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的全部目标职业
 */
public class AllMyCareerActivity extends BaseActivity {

    ImageButton ib_back;
    TextView tv_title;

    GridView gv_data;
    MyTargetCareerAdapter myTargetCareerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_my_career);
        initHead();
        gv_data = (GridView) findViewById(R.id.gv_data);
        // showCount stays 0, so every target is shown. A tap opens WebviewActivity2 from the adapter.
        myTargetCareerAdapter = new MyTargetCareerAdapter(this, mScreenWidth);
        gv_data.setAdapter(myTargetCareerAdapter);
        // The grid is created empty and is filled only when the request callback runs, so it stays
        // blank while loading or after a failure.
        getdata();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("我的目标职业");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myfinish();
            }
        });
    }

    /**
     * 获取全部目标职业
     */
    private void getdata() {
        // No body parameters are added, so the request sends only what CHttpUtils itself adds.
        RequestParams SubmitParams = new RequestParams();
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                // When isOk is false, the grid keeps whatever it already showed.
                if (isOk) {
                    try {
                        // getJSONArray throws JSONException if "data" is missing or is not an
                        // array. The catch below then leaves the list unchanged.
                        List<CareerBean> listInfo = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<CareerBean>>() {
                        }.getType());
                        // The list is cleared before adding, so a repeated load replaces the
                        // entries instead of appending duplicates.
                        myTargetCareerAdapter.getdata().clear();
                        // Gson can return null here, for example for a JSON null. In that case the
                        // grid is simply left empty.
                        if (listInfo != null) {
                            myTargetCareerAdapter.getdata().addAll(listInfo);
                        }
                        myTargetCareerAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, Config.AllMyCaree, SubmitParams);
    }
}
