/*
 * Lists career planners and starts a booking for the tapped one. The planner list is loaded by one
 * POST request into the inner adapter. A tap passes that planner to GCDPTimeActivity and waits for
 * its result. A RESULT_OK answer to request code 1 shows a success tip and closes this screen as
 * well.
 */
package com.evvinia.xueshahao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.entity.GCDPBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.Config;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规划师列表（由网页 innerObj.planner() 打开）
 */
public class GCDPActivity extends BaseActivity {

    ImageButton ib_back;
    TextView tv_title;
    ListView lv_data;
    GCDPAdapter gcdpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcdp);
        initHead();
        lv_data = (ListView) findViewById(R.id.lv_data);
        gcdpAdapter = new GCDPAdapter();
        lv_data.setAdapter(gcdpAdapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GCDPTimeActivity reads the planner from the "data" extra and answers RESULT_OK once booked.
                Bundle pBundle = new Bundle();
                pBundle.putSerializable("data", gcdpAdapter.listInfo.get(position));
                // Request code 1 is the value onActivityResult checks. The planner object must be
                // Serializable to go into the Bundle.
                openActivity(GCDPTimeActivity.class, pBundle, 1);
            }
        });
        getdata();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("生涯规划师");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myfinish();
            }
        });
    }

    /**
     * 获取规划师列表
     */
    private void getdata() {
        RequestParams SubmitParams = new RequestParams();
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    try {
                        List<GCDPBean> listInfo = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<GCDPBean>>() {
                        }.getType());
                        // The list is cleared before adding, so a reload replaces the planners
                        // instead of appending duplicates.
                        gcdpAdapter.listInfo.clear();
                        if (listInfo != null) {
                            gcdpAdapter.listInfo.addAll(listInfo);
                        }
                        gcdpAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, Config.planner_getList, SubmitParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold. Backing out of the time screen returns RESULT_CANCELED, which
        // keeps this list open so another planner can be picked.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Common.tip(this, "预约成功");
            // Closing here as well returns the user past the list once a booking is made.
            myfinish();
        }
    }

    class GCDPAdapter extends BaseAdapter {
        List<GCDPBean> listInfo = new ArrayList<GCDPBean>();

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
            // Recycled rows are reused without a holder. The image and both texts are set every
            // time, so a reused row never shows the previous planner.
            if (convertView == null) {
                convertView = LayoutInflater.from(GCDPActivity.this).inflate(R.layout.item_gcdp, null);
            }
            GCDPBean bean = listInfo.get(position);
            // The image URL is the file base URL followed by the planner's image id. This loader
            // shows a grey tile until the picture arrives.
            MyApplication.bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_head_pic), Config.file_url + bean.getImg_id());
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
            ((TextView) convertView.findViewById(R.id.tv_title2)).setText(bean.getTitle());
            return convertView;
        }
    }
}
