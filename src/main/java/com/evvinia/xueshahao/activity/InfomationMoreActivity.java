/*
 * Shows a paged, pull-to-refresh list of recommended information items loaded from a server.
 * onCreate reads the title, From and id extras, builds the header, the list and the no-internet
 * panel, then fetches the first page. Every later fetch goes through getData, triggered by the
 * pull gestures or the retry button. InfomationPage is the state shared between the gestures and
 * the response callback: pull-down resets it to 1, each successful parse increments it, and the
 * callback clears the adapter only when it is 1.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.InfomationAdapter;
import com.evvinia.xueshahao.entity.InfomationBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

//更多 资讯
public class InfomationMoreActivity extends BaseActivity {

    PullToRefreshListView lv_infomation;
    InfomationAdapter infomationAdapter;
    TextView tv_title;
    ImageButton ib_back;
    Button bt_right;
    ImageButton ib_close;
    String From = "";
    String title = "";
    String id = "";
    /**
     * Page number to request next. It starts at 1 and advances only after a successful parse, so a
     * failed request asks for the same page again.
     */
    int InfomationPage = 1;

    LinearLayout ll_no_internet;
    TextView btn_no_internet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation);
        From = getIntent().getStringExtra("From");
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        initHead();
        initView();
        noInternet();
        getData();
        addActToGroup("ALLDetails", this);
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_right = (Button) findViewById(R.id.bt_right);
        tv_title.setText(title);
        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        bt_right.setVisibility(View.GONE);

        ib_close = (ImageButton) findViewById(R.id.ib_close);
        ib_close.setVisibility(View.VISIBLE);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same "ALLDetails" group name this activity joined in onCreate, while
                // the back button below calls only myfinish.
                destroyGroup("ALLDetails");
            }
        });
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myfinish();
            }
        });
    }

    private void initView(){
        lv_infomation = (PullToRefreshListView) findViewById(R.id.lv_infomation);
        lv_infomation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 makes the callback clear the adapter before adding results, so
                // pull-down replaces the list instead of appending to it.
                InfomationPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // There is no reset here, because InfomationPage already points past the last page
                // received, so this asks for the next page and the callback appends it.
                getData();
            }
        });
        lv_infomation.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                Common.tip(InfomationMoreActivity.this, "已经到底了");
            }
        });
        infomationAdapter = new InfomationAdapter(this, mScreenWidth);
        // From and id go only to the adapter; the request in getData sends just the page number.
        infomationAdapter.setinfo(From,id);
        lv_infomation.setAdapter(infomationAdapter);
    }

    private void noInternet(){
        ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);
        ll_no_internet.setVisibility(View.GONE);
        btn_no_internet = (TextView) findViewById(R.id.btn_no_internet);
        btn_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_no_internet.setVisibility(View.GONE);
                // Retries with the current InfomationPage, so the page that failed is requested
                // again.
                getData();
            }
        });
    }


    private void getData() {
        RequestParams SubmitParams = new RequestParams();
        String uString =  "http://www.studyhub.example/index/getMoreRecommendInfo";
        SubmitParams.addBodyParameter("page", InfomationPage + "");
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                // Ends the pull animation before any branch, so the spinner stops on success, on a
                // parse failure and on a network failure alike.
                lv_infomation.onRefreshComplete();
                if (isOk) {
                    Gson gson = new Gson();
                    try {
                        ll_no_internet.setVisibility(View.GONE);
                        lv_infomation.setVisibility(View.VISIBLE);
                        // Throws if the response has no "data" array; the catch then leaves both
                        // the list and the page number unchanged.
                        List<InfomationBean> listInfo = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<InfomationBean>>() {}.getType());
                        if (InfomationPage == 1) {
                            infomationAdapter.getdata().clear();
                        }
                        if (!Common.empty(listInfo)) {
                            infomationAdapter.getdata().addAll(listInfo);
                            // A page shorter than 30 items counts as the last one, so pull-up is
                            // turned off, while a full page keeps both directions. For example,
                            // page 1 returns 30 items, giving BOTH and page 2; pulling up then
                            // returns 12, which are appended, the mode drops to PULL_FROM_START
                            // and page becomes 3.
                            if (listInfo.size() < 30) {
                                lv_infomation.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lv_infomation.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            lv_infomation.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // This also runs after an empty page, but by then pull-up is off, so no
                        // further page is fetched until a pull-down resets the counter.
                        InfomationPage++;
                        infomationAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        lv_infomation.onRefreshComplete();
                        e.printStackTrace();
                    }
                }else if (!isOk && jsonObject == null){
                    ll_no_internet.setVisibility(View.VISIBLE);
                    lv_infomation.setVisibility(View.GONE);
                }
            }

        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, uString, SubmitParams);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Information_more");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Information_more");
    }
}
