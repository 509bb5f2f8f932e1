/*
 * Shows the user's collected items in two pager tabs, an information list and a media grid.
 * initView inflates each tab's view and adds it to viewlist in the same order as the tab titles.
 * getData then sends two independent POSTs to the same list endpoint that differ only in their
 * type parameter. Each callback replaces its adapter's data, switches that tab between the list
 * and its empty-state layout, and on a null failure response shows the no-network layout. The
 * retry button hides that layout and requests both tabs again.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.InfomationAdapter;
import com.evvinia.xueshahao.adapter.MediaAdapter;
import com.evvinia.xueshahao.entity.InfomationBean;
import com.evvinia.xueshahao.entity.MediaBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.view.ViewPagerIndicatorView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity
{

    /**
     * 顶部状态栏
     */
    ImageButton ib_back, ib_close;
    TextView tv_title;
    Button bt_right;

    ViewPagerIndicatorView viewPagerIndicatorView;
    /**
     * Pages for the indicator view; index 0 must stay the information page and index 1 the media
     * page to match textList.
     */
    private ArrayList<View> viewlist;

    /**
     * 布局加载器
     */
    LayoutInflater mli;


    /**
     * MyCollect——infomation
     */
    ListView lv_infomation;
    List<InfomationBean> listInfomation;
    InfomationAdapter infomationAdapter;
    LinearLayout ll_no_data_infomation;
    /**
     * MyCollect——media
     */
    GridView gv_media;
    List<MediaBean> listInfo;
    MediaAdapter mediaAdapter;
    LinearLayout ll_no_data_media;

    /**
     * 网络异常处理
     */
    LinearLayout ll_no_internet, ll_content;
    TextView btn_no_internet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initHead();
        initView();
        noInternet();
        getData();
    }

    private void initHead() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_right = (Button) findViewById(R.id.bt_right);
        tv_title.setText("我的收藏");

        ib_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        bt_right.setVisibility(View.GONE);

        ib_close = (ImageButton) findViewById(R.id.ib_close);
        ib_close.setVisibility(View.GONE);


        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myfinish();
            }
        });

    }

    private void initView() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        // Kept hidden until one of the two requests succeeds, so an empty frame does not show
        // while loading.
        ll_content.setVisibility(View.GONE);

        viewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);

        viewlist = new ArrayList<View>();
        mli = LayoutInflater.from(this);

        List<String> textList = new ArrayList<String>();
        textList.add("资讯");
        textList.add("视频");

        // Call order decides page order in viewlist, matching the "资讯" then "视频" titles above.
        ViewInfomation();
        ViewMedia();

        viewPagerIndicatorView.setupLayout(textList,viewlist);
    }


    private void ViewInfomation()
    {
    	// Inflated without a parent because the pager, not this activity, attaches each page.
    	View infomation = mli.inflate(R.layout.include_my_collect_infomation, null);
        lv_infomation = (ListView) infomation.findViewById(R.id.lv_infomation);

        ll_no_data_infomation = (LinearLayout) infomation.findViewById(R.id.ll_no_data);
        ll_no_data_infomation.setVisibility(View.GONE);
        // mScreenWidth is inherited from BaseActivity; each adapter is created empty and filled
        // later through getdata().
        infomationAdapter = new InfomationAdapter(this,mScreenWidth);
        lv_infomation.setAdapter(infomationAdapter);
        viewlist.add(infomation);
    }


    private void ViewMedia()
    {
        View media = mli.inflate(R.layout.include_my_collect_media, null);
        gv_media = (GridView) media.findViewById(R.id.gv_media);

        ll_no_data_media = (LinearLayout) media.findViewById(R.id.ll_no_data);
        ll_no_data_media.setVisibility(View.GONE);

        mediaAdapter= new MediaAdapter(this,mScreenWidth);
        gv_media.setAdapter(mediaAdapter);
        viewlist.add(media);
    }


    private void noInternet() {
        ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);
        ll_no_internet.setVisibility(View.GONE);

        /**
         * 重新连接
         */
        btn_no_internet = (TextView) findViewById(R.id.btn_no_internet);
        btn_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_no_internet.setVisibility(View.GONE);
                // Retry repeats both requests, even if only one of them had failed.
                getData();
            }
        });
    }


    /**
     * 合并2个网络请求
     */
    private void getData() {
        // The two requests run at the same time and write the same ll_content and ll_no_internet
        // visibility. Whichever callback arrives last decides which of them shows: if the
        // information call succeeds but the media call then fails with no response, the content is
        // hidden again.
        getInfomation();
        getMediaData();
    }



    /**
     * 获取资讯内容
     */
    private void getInfomation() {


        RequestParams SubmitParams = new RequestParams();
        SubmitParams.addBodyParameter("type", "information");
        CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {

                    Gson gson = new Gson();

                    try {
                        // Any successful response, even an empty list, brings the content area
                        // back and hides the no-network layout.
                        ll_no_internet.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);

                        listInfomation = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<InfomationBean>>() {
                        }.getType());

                        // Clears and refills the adapter's own list instead of swapping in a new
                        // one, so the adapter set on the ListView keeps its data source.
                        infomationAdapter.getdata().clear();
                        infomationAdapter.getdata().addAll(listInfomation);

                        // An empty result shows this tab's no-data layout in place of the list,
                        // while the other tab keeps its own state.
                        if(listInfomation.size() == 0)
                        {
                        	ll_no_data_infomation.setVisibility(View.VISIBLE);
                        	lv_infomation.setVisibility(View.GONE);
                        }else{
                        	ll_no_data_infomation.setVisibility(View.GONE);
                    		lv_infomation.setVisibility(View.VISIBLE);
                        }
                        // Runs after the visibility switch so the list redraws with the new rows;
                        // a parse exception skips this, leaving the old rows shown.
                        infomationAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Only a failure with no JSON body counts as a network problem; a failure that
                    // still carries a JSON object leaves the current layouts as they are.
                    if (!isOk && jsonObject == null) {
                        ll_no_internet.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Both requests show their own loading message, so two loaders can be open at the same
        // time.
        cHttpUtils.setShowLoading(true,"努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.app-server.example/userAction/getCollectList", SubmitParams);

    }
    
    /**
     * 获取视频数据
     */
    private void getMediaData() {
    	RequestParams SubmitParams = new RequestParams();
    	SubmitParams.addBodyParameter("type", "media");
    	CHttpUtils cHttpUtils = new CHttpUtils(this) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {

                    Gson gson = new Gson();

                    try {
                        ll_no_internet.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);

                        // Same flow as the information request, but it fills the media grid
                        // adapter with MediaBean items.
                        listInfo = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<MediaBean>>() {
                        }.getType());

                        mediaAdapter.getdata().clear();
                        mediaAdapter.getdata().addAll(listInfo);

                        if(listInfo.size() == 0)
                        {
                        	ll_no_data_media.setVisibility(View.VISIBLE);
                        	gv_media.setVisibility(View.GONE);
                        }else{
                        	ll_no_data_media.setVisibility(View.GONE);
                    		gv_media.setVisibility(View.VISIBLE);
                        }
                        mediaAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Same rule as the information request: the no-network layout appears only
                    // when the failed call returned no JSON object.
                    if (!isOk && jsonObject == null) {
                        ll_no_internet.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.GONE);
                    }
                }
            }
        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.app-server.example/userAction/getCollectList", SubmitParams);
    }
}
