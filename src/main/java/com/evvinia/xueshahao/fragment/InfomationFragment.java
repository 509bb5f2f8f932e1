/*
 * Builds a three-tab page of a recommended section, a paged news list and a paged video grid, and
 * fills each tab from its own POST request. onCreateView inflates the three tab pages in a fixed
 * order and hands them to the pager indicator, and onActivityCreated then starts all three loads
 * through getData. Each request callback parses the JSON with Gson, writes into the adapters and
 * toggles section visibility. The two paged tabs share a pattern: a 1-based page counter that
 * pull-down resets to 1 and each successful response advances, while pull-up reuses it to append
 * the next page.
 */
package com.evvinia.xueshahao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.InfomationMoreActivity;
import com.evvinia.xueshahao.activity.MediaListActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.adapter.InfomationAdapter;
import com.evvinia.xueshahao.adapter.MediaAdapter;
import com.evvinia.xueshahao.entity.InfomationBean;
import com.evvinia.xueshahao.entity.MediaBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.view.MyGridView;
import com.evvinia.xueshahao.view.MyListView;
import com.evvinia.xueshahao.view.ViewPagerIndicatorView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InfomationFragment extends Fragment {


    /**
     * Set once in onCreateView before the page builders run; it sizes the daily banner and is
     * passed to every adapter.
     */
    int mScreenWidth;

    /**
     * Tab pages in the order they were added, so entry i pairs with entry i of the title list
     * given to setupLayout.
     */
    private ArrayList<View> viewlist;

    ViewPagerIndicatorView viewPagerIndicatorView;

    /**
     * Inflater shared by the three page builders; it must be assigned before any of them runs.
     */
    LayoutInflater mli;

    TextView tv_infomation_title;//资讯标题
    MyListView lv_infomation;//资讯内容
    LinearLayout ll_more_infomation;//查看更多资讯
    LinearLayout ll_infomation;//资讯布局

    TextView tv_media_title;//视频标题
    MyGridView gv_media;//视频内容
    LinearLayout ll_more_media;//查看更多视频
    LinearLayout ll_media;//视频布局

    LinearLayout ll_infomation_info;//今日阅读布局
    RelativeLayout ll_daily_info;//今日阅读布局
    ImageView iv_pic;
    TextView tv_name;

    /**
     * Starts as an empty bean so the banner's click handler always has an object, even before the
     * first response replaces it with the parsed daily_read.
     */
    InfomationBean daily_info = new InfomationBean();
    /**
     * Hold the last parsed recommend arrays; because each parse swallows its own failure, a
     * response missing a key leaves the previous list here and it is shown again.
     */
    List<InfomationBean> listInfoInfomation = new ArrayList<>();
    List<MediaBean> listInfoMediaBean = new ArrayList<>();

    /**
     * Reassigned with each parsed news page, then appended to the adapter's own data.
     */
    List<InfomationBean> listNewInfomation = new ArrayList<>();
    InfomationAdapter newInfomationAdapter;
    PullToRefreshListView newlv_infomation;
    InfomationAdapter infomationAdapter;
    /**
     * Next news page to request, 1-based; pull-down and getData reset it to 1, and each parsed
     * response advances it by one.
     */
    int NewInfomationPage = 1;

    PullToRefreshGridView new_gv_media;
    MediaAdapter newMediaAdapter;
    MediaAdapter mediaAdapter;
    /**
     * Next video page to request, kept the same way as the news page counter.
     */
    int NewMediaBeanPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because Fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_infomation, container, false);
        // 获得屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        // Width is read before the page builders, since recommend() computes the banner height
        // from it and every adapter receives it.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;

        viewPagerIndicatorView = (ViewPagerIndicatorView) view.findViewById(R.id.viewpager_indicator_view);
        viewlist = new ArrayList<View>();
        mli = LayoutInflater.from(getActivity());
        List<String> titleList = new ArrayList<String>();
        titleList.add("推荐阅读");
        titleList.add("最新资讯");
        titleList.add("最新视频");

        // The call order fixes the tab order: each builder appends its page to viewlist, matching
        // the three titles above.
        recommend();//推荐
        newInfomation();//最新资讯
        newMedia();//最新视频

        // Called only after all three builders have filled viewlist, so the indicator receives
        // every page.
        viewPagerIndicatorView.setupLayout(titleList, viewlist);

        // Return the fragment view/layout
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view and adapter the request callbacks write to
        // already exists.
        getData();
    }

    private void recommend() {
        // Inflated without a parent because the page is handed to the pager indicator instead of
        // being attached here.
        View view = mli.inflate(R.layout.include_recommend, null);

        ll_infomation_info = (LinearLayout) view.findViewById(R.id.ll_infomation_info);//资讯布局
        // Stays hidden until the recommend response arrives and its callback makes it visible.
        ll_infomation_info.setVisibility(View.GONE);

        ll_daily_info = (RelativeLayout) view.findViewById(R.id.rl_daily_info);//每日阅读
        //设置高度为1/3
        ViewGroup.LayoutParams lp = ll_daily_info.getLayoutParams();
        // Banner height is a third of the screen width; for example, a 1080 px wide screen gives a
        // 360 px high banner.
        lp.height = mScreenWidth / 3;
        ll_daily_info.setLayoutParams(lp);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        ll_daily_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so the click follows whichever daily bean the
                // latest response stored.
                String url = daily_info.getUrl();
                Intent intent = new Intent(getActivity(), WebviewActivity2.class);
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                //友盟统计事件---Daily_reading
                MobclickAgent.onEvent(getActivity(), "Daily_reading");
            }
        });

        ll_infomation = (LinearLayout) view.findViewById(R.id.ll_infomation);//资讯布局
        tv_infomation_title = (TextView) view.findViewById(R.id.tv_infomation_title);
        tv_infomation_title.setText("推荐资讯");
        lv_infomation = (MyListView) view.findViewById(R.id.lv_infomation);
        ll_more_infomation = (LinearLayout) view.findViewById(R.id.ll_more_infomation);

        infomationAdapter = new InfomationAdapter(getActivity(), mScreenWidth);
        // Pairs with the size > 2 check in getreCommendData, which shows the "more" link only when
        // the list holds more items than this.
        infomationAdapter.showCount = 2;
        lv_infomation.setAdapter(infomationAdapter);

        ll_more_infomation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle pBundle = new Bundle();
                pBundle.putString("title", "推荐资讯");
                // The empty id plus the From tag tell the list screen which feed to open.
                pBundle.putString("id", "");
                pBundle.putString("From", InfomationAdapter.Recommend);
                Intent intent = new Intent(getActivity(), InfomationMoreActivity.class);
                intent.putExtras(pBundle);
                getActivity().startActivity(intent);
            }
        });


        ll_media = (LinearLayout) view.findViewById(R.id.ll_media);//视频布局
        tv_media_title = (TextView) view.findViewById(R.id.tv_media_title);
        tv_media_title.setText("推荐视频");
        gv_media = (MyGridView) view.findViewById(R.id.gv_media);
        ll_more_media = (LinearLayout) view.findViewById(R.id.ll_more_media);

        mediaAdapter = new MediaAdapter(getActivity(), mScreenWidth);
        // Pairs with the size > 4 check in getreCommendData that decides whether the "more" link
        // is shown.
        mediaAdapter.showCount = 4;
        mediaAdapter.setinfo(MediaAdapter.Recommend);
        gv_media.setAdapter(mediaAdapter);

        ll_more_media.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle pBundle = new Bundle();
                pBundle.putString("title", "推荐视频");
                pBundle.putString("id", "");
                pBundle.putString("From", MediaAdapter.Recommend);
                Intent intent = new Intent(getActivity(), MediaListActivity.class);
                intent.putExtras(pBundle);
                getActivity().startActivity(intent);
            }
        });

        // Added first, so this is the first tab.
        viewlist.add(view);
    }

    private void newInfomation() {
        View view = mli.inflate(R.layout.include_new_infomation, null);
        // The layout reuses the id lv_infomation, but here it resolves to a pull-to-refresh list
        // inside a different layout.
        newlv_infomation = (PullToRefreshListView) view.findViewById(R.id.lv_infomation);
        newInfomationAdapter = new InfomationAdapter(getActivity(), mScreenWidth);
        newlv_infomation.setAdapter(newInfomationAdapter);

        newlv_infomation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Resetting to 1 makes the callback clear the adapter before adding, so pull-down
                // replaces the list rather than appending to it.
                NewInfomationPage = 1;
                getNewInfomationData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The counter is left as the last callback advanced it, so this fetches the
                // following page and appends it.
                getNewInfomationData();

            }
        });

        newlv_infomation.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                Common.tip(getActivity(), "已经到底了");
                // Ends any refresh indicator still showing once the end of the list is reached.
                newlv_infomation.onRefreshComplete();
            }
        });
        // Added second, so this is the news tab.
        viewlist.add(view);
    }

    private void newMedia() {
        View view = mli.inflate(R.layout.include_new_media, null);
        new_gv_media = (PullToRefreshGridView) view.findViewById(R.id.gv_media);
        newMediaAdapter = new MediaAdapter(getActivity(), mScreenWidth);
        new_gv_media.setAdapter(newMediaAdapter);

        new_gv_media.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // As in the news tab, page 1 makes the callback replace the grid contents.
                NewMediaBeanPage = 1;
                getNewMediaData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Keeps the current counter, so the next video page is appended.
                getNewMediaData();

            }
        });

        new_gv_media.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                Common.tip(getActivity(), "已经到底了");

            }
        });


        // Added third, so this is the video tab.
        viewlist.add(view);
    }

    private void getData() {
        // a new view has new, empty lists: they load from their first pages
        NewInfomationPage = 1;
        NewMediaBeanPage = 1;

        // The three requests are independent; each callback writes only its own views, so the
        // order in which responses arrive does not matter.
        getreCommendData();

        getNewInfomationData();

        getNewMediaData();


    }

    //获取推荐数据
    private void getreCommendData() {
        // The recommend request sends no parameters.
        RequestParams SubmitParams = new RequestParams();


        //执行请求
        CHttpUtils cHttpUtils = new CHttpUtils(getActivity()) {
            @Override
            public void RequestCallBackOk(Boolean isOk,
                                          JSONObject jo) {
                if (isOk) {

                    Gson gson = new Gson();
                    try {
                        // Inside the outer try: if "data" is missing, no section is updated and
                        // the exception is only printed.
                        JSONObject jsonObject = jo.getJSONObject("data");


                        try {
                            // Each section is parsed in its own try, so one missing or malformed
                            // key does not block the others, and the field keeps its earlier
                            // value.
                            daily_info = gson.fromJson(jsonObject.getJSONObject("daily_read").toString(), InfomationBean.class);
                        } catch (Exception e) {
                        }

                        try {
                            listInfoInfomation = gson.fromJson(jsonObject.getJSONArray("infos").toString(), new TypeToken<List<InfomationBean>>() {
                            }.getType());
                        } catch (Exception e) {
                        }

                        try {
                            listInfoMediaBean = gson.fromJson(jsonObject.getJSONArray("medias").toString(), new TypeToken<List<MediaBean>>() {
                            }.getType());
                        } catch (Exception e) {
                        }

                        //刷推荐
                        if (!Common.empty(daily_info)) {
                            // The image is fetched by the bean's img_id; the name is set along
                            // with it only when the daily bean is present.
                            MyApplication.bitmapUtilsNo.display(iv_pic,
                                    "http://www.app-server.example/file/getImg?img_id=" + daily_info.getImg_id()
                            );
                            tv_name.setText(daily_info.getName());
                        }

                        // The whole recommend area becomes visible once a successful response has
                        // been processed, even if its sections end up hidden.
                        ll_infomation_info.setVisibility(View.VISIBLE);

                        // The section is hidden first and shown again only for a non-empty list,
                        // so an empty or missing list leaves it hidden with the adapter cleared.
                        ll_infomation.setVisibility(View.GONE);
                        infomationAdapter.getdata().clear();
                        if (!Common.empty(listInfoInfomation)) {
                            infomationAdapter.getdata().addAll(listInfoInfomation);

                            // With 3 items the link appears (beyond the 2 shown); with 2 or fewer
                            // it is hidden.
                            if (listInfoInfomation.size() > 2) {
                                ll_more_infomation.setVisibility(View.VISIBLE);
                            } else {
                                ll_more_infomation.setVisibility(View.GONE);
                            }
                            if (listInfoInfomation.size() > 0) {
                                ll_infomation.setVisibility(View.VISIBLE);
                            } else {
                                ll_infomation.setVisibility(View.GONE);
                            }
                        }
                        // Notified in every case, including after a clear with nothing added, so
                        // stale rows are removed.
                        infomationAdapter.notifyDataSetChanged();


                        // Same hide-then-show handling as the news section, using the threshold of
                        // 4.
                        ll_media.setVisibility(View.GONE);
                        mediaAdapter.getdata().clear();
                        if (!Common.empty(listInfoMediaBean)) {
                            mediaAdapter.getdata().addAll(listInfoMediaBean);

                            // With 5 videos the link appears; with 4 or fewer it is hidden.
                            if (listInfoMediaBean.size() > 4) {
                                ll_more_media.setVisibility(View.VISIBLE);
                            } else {
                                ll_more_media.setVisibility(View.GONE);
                            }
                            if (listInfoMediaBean.size() > 0) {
                                ll_media.setVisibility(View.VISIBLE);
                            } else {
                                ll_media.setVisibility(View.GONE);
                            }
                        }
                        mediaAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    if (!isOk) {

                    } else {

                    }
                }

            }
        };
        // Each request shows the loading dialog while it runs.
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.app-server.example/index/indexInfo",
                SubmitParams);

    }

    //获取最新资讯数据
    private void getNewInfomationData() {
        RequestParams SubmitParams = new RequestParams();

        // The page number is sent as a string form field.
        SubmitParams.addBodyParameter("page", "" + NewInfomationPage);


        //执行请求
        CHttpUtils cHttpUtils = new CHttpUtils(getActivity()) {
            @Override
            public void RequestCallBackOk(Boolean isOk,
                                          JSONObject jo) {
                // The refresh ends before setMode: the list hides its footer loading row only then.
                newlv_infomation.onRefreshComplete();
                if (isOk) {

                    Gson gson = new Gson();
                    try {

                        listNewInfomation.clear();
                        // A missing or malformed "data" array throws here, skipping the adapter
                        // update and the page increment.
                        listNewInfomation = gson.fromJson(jo.getJSONArray("data").toString(), new TypeToken<List<InfomationBean>>() {
                        }.getType());

                        // Page 1 replaces the list, while later pages append, which is how
                        // pull-down and pull-up differ.
                        if (NewInfomationPage == 1) {
                            newInfomationAdapter.getdata().clear();
                        }
                        if (!Common.empty(listNewInfomation)) {
                            newInfomationAdapter.getdata().addAll(listNewInfomation);
                            // 不足一页（30条）时关闭上拉加载
                            if (listNewInfomation.size() < 30) {
                                newlv_infomation.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                newlv_infomation.setMode(PullToRefreshBase.Mode.BOTH);

                            }
                        } else {
                            // An empty or missing page also turns off pull-up, leaving only
                            // pull-down to reload from page 1.
                            newlv_infomation.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // The counter advances after any parsed response, even an empty one; for
                        // example, page 3 returning 12 items switches to pull-down only and sets
                        // the next page to 4.
                        NewInfomationPage++;
                        newInfomationAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    if (!isOk) {
                        if (jo == null) {

                        }
                    } else {

                    }
                }
            }
        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.app-server.example/information/getNewest",
                SubmitParams);

    }

    //获取最新视频数据
    private void getNewMediaData() {
        RequestParams SubmitParams = new RequestParams();

        SubmitParams.addBodyParameter("page", "" + NewMediaBeanPage);


        //执行请求
        CHttpUtils cHttpUtils = new CHttpUtils(getActivity()) {
            @Override
            public void RequestCallBackOk(Boolean isOk,
                                          JSONObject jo) {
                if (isOk) {

                    Gson gson = new Gson();
                    try {
                        // Kept local here, unlike the news tab, which stores its parsed page in a
                        // field.
                        List<MediaBean> listNewMediaBean = gson.fromJson(jo.getJSONArray("data").toString(), new TypeToken<List<MediaBean>>() {
                        }.getType());


                        // Page 1 clears the grid so that a reload replaces it instead of
                        // appending.
                        if (NewMediaBeanPage == 1) {
                            newMediaAdapter.getdata().clear();
                        }
                        if (!Common.empty(listNewMediaBean)) {
                            newMediaAdapter.getdata().addAll(listNewMediaBean);

                            // 不足一页（30条）时关闭上拉加载
                            if (listNewMediaBean.size() < 30) {
                                new_gv_media.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                new_gv_media.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            // No items means no further pages, so only pull-down remains.
                            new_gv_media.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        // Advances only when parsing succeeded; a parse failure leaves the
                        // counter, so the next pull-up retries the same page.
                        NewMediaBeanPage++;
                        newMediaAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    if (!isOk) {
                        if (jo == null) {

                        }
                    } else {

                    }
                }
                // Called at the end of every callback, success or failure, so the refresh
                // indicator always stops.
                new_gv_media.onRefreshComplete();
            }
        };
        cHttpUtils.setShowLoading(true, "努力加载内容ing");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.app-server.example/media/getNewest",
                SubmitParams);

    }

    @Override
    public void onResume() {
        // Marks the page as shown for the analytics agent, paired with the page end recorded in
        // onPause.
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart("Information");
    }

    @Override
    public void onPause() {
        // Closes the page view opened in onResume.
        super.onPause();
        //统计页面
        MobclickAgent.onPageEnd("Information");
    }
}
