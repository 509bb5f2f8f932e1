/*
 * Shows a grid of media items, loaded page by page from one of two server endpoints chosen by the
 * From extra. onCreate reads From, title and id, builds the header, the grid, the empty-state
 * panel and the no-internet panel, then fetches page 1, and the pull gestures and the retry button
 * call getData again. MediaBeanPage is shared between the gestures and the callback: pull-down
 * resets it to 1, each parsed response increments it, and on page 1 the adapter is cleared. After
 * each parse the callback picks the grid or the no-data panel from the adapter's total size, and
 * any failed request replaces both with the no-internet panel.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.MediaAdapter;
import com.evvinia.xueshahao.entity.MediaBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;

//更多 美群
public class MediaListActivity extends BaseActivity{

    PullToRefreshGridView gv_data;
    MediaAdapter moreAdapter;
    TextView tv_title;
    ImageButton ib_back;
    Button bt_right;
    LinearLayout ll_no_data;
    ImageButton ib_close;
    String From = "";
    /**
     * From values a caller can pass in; FROM_MORE reuses the adapter's Major constant.
     */
    public static final String FROM_MORE = MediaAdapter.Major;
    public static final String FROM_COLLECT = "collect";
    String title = "";
    String id = "";
    int MediaBeanPage = 1;

    LinearLayout ll_no_internet;
    TextView btn_no_internet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_media);
        From = getIntent().getStringExtra("From");
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        initHead();
        initView();
        noInternet();
        getData();
        //group标记多次跳转页面，好销毁 多次跳转的页面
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
        gv_data = (PullToRefreshGridView) findViewById(R.id.gv_data);
        gv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With the page back at 1, the callback clears the grid before adding, so
                // pull-down replaces the contents.
                MediaBeanPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Uses the page number already advanced by the previous success, so the results
                // are appended.
                getData();
            }
        });
        gv_data.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                Common.tip(MediaListActivity.this, "已经到底了");
            }
        });
        moreAdapter = new MediaAdapter(this,mScreenWidth);
        gv_data.setAdapter(moreAdapter);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
    }

    private void noInternet(){
        ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);
        ll_no_internet.setVisibility(View.GONE);
        btn_no_internet = (TextView) findViewById(R.id.btn_no_internet);
        btn_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_no_internet.setVisibility(View.GONE);
                getData();
            }
        });
    }

    private void getData() {
        RequestParams SubmitParams = new RequestParams();
        String uString;
        // 推荐列表与按类型分页的列表使用不同接口
        if (From.equals(MediaAdapter.Recommend)) {
            uString = "http://www.studyhub.example/index/getMoreRecommendMedia";
            // Only the recommend branch tells the adapter its mode; the other branch sends type
            // and id as request parameters and leaves the adapter as it was built.
            moreAdapter.setinfo(MediaAdapter.Recommend);
        }else {
            uString = "http://www.studyhub.example/whatToStudy/basic_infomation/getMediaForNextPage";
            SubmitParams.addBodyParameter("type", From + "");
            SubmitParams.addBodyParameter("id", id + "");
        }
        // Both endpoints receive the page number, for example "1" on the first load and "2" after
        // a full first page.
        SubmitParams.addBodyParameter("page", MediaBeanPage + "");

        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    Gson gson = new Gson();
                    try {
                        // A response without a "data" array throws and lands in the catch, which
                        // only stops the pull animation.
                        List<MediaBean> listInfo = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<MediaBean>>() {}.getType());

                        if (MediaBeanPage == 1) {
                            moreAdapter.getdata().clear();
                        }

                        if (!Common.empty(listInfo)) {
                            moreAdapter.getdata().addAll(listInfo);
                            // The same last-page rule applies: fewer than 30 items turns off
                            // pull-up, and 30 or more allows both directions. For example, 30
                            // items on page 1 give BOTH and page 2; 5 items on page 2 are
                            // appended, giving PULL_FROM_START and page 3.
                            if (listInfo.size() < 30) {
                                gv_data.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                gv_data.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            gv_data.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        MediaBeanPage++;

                        // Checks the adapter's accumulated list, not this response, so an empty
                        // later page keeps the grid visible, while an empty first page shows the
                        // no-data panel.
                        if(moreAdapter.getdata().size() == 0){
                            ll_no_data.setVisibility(View.VISIBLE);
                            gv_data.setVisibility(View.GONE);
                        }else {
                            ll_no_data.setVisibility(View.GONE);
                            gv_data.setVisibility(View.VISIBLE);
                        }
                        // onRefreshComplete is called on every path of this callback: here, in the
                        // catch and in the failure branch.
                        gv_data.onRefreshComplete();
                        moreAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        gv_data.onRefreshComplete();
                        e.printStackTrace();
                    }
                }else {
                    ll_no_internet.setVisibility(View.VISIBLE);
                    ll_no_data.setVisibility(View.GONE);
                    gv_data.setVisibility(View.GONE);
                    gv_data.onRefreshComplete();
                }
            }
        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.GET, uString, SubmitParams);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
