/*
 * Builds a home screen: a list whose header holds a banner carousel, a daily-read link, the user's
 * target careers and a hot/recommended tab switch, with the rows showing careers for the selected
 * tab. getdata posts one request through CHttpUtils. On success the reply text goes to
 * AnalysisData, which parses five sections of its "data" object into fields on a background thread
 * and then, in onPostExecute, rebuilds the banner and refreshes the header and the shared row
 * adapter. The hot and recommend lists stay in fields so tab taps can swap them into the adapter
 * without a new request. A failed request with no reply body swaps the list for a no-internet
 * panel whose button retries.
 */
package com.evvinia.xueshahao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.AllMyCareerActivity;
import com.evvinia.xueshahao.activity.MyAssessActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.SearchActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.adapter.HotRecommendCareerAdapter;
import com.evvinia.xueshahao.adapter.MyTargetCareerAdapter;
import com.evvinia.xueshahao.adapter.ViewPagerAdapter;
import com.evvinia.xueshahao.dialog.TargetCareerDialog;
import com.evvinia.xueshahao.entity.ActivityBean;
import com.evvinia.xueshahao.entity.CareerBean;
import com.evvinia.xueshahao.entity.InfomationBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.UserInfo;
import com.evvinia.xueshahao.view.AutoScrollViewPager;
import com.evvinia.xueshahao.view.CirclePageIndicator;
import com.evvinia.xueshahao.view.MyGridView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends Fragment {
    Context context;
    SwipeRefreshLayout srl_list;
    LinearLayout ll_query;
    ImageView iv_query;
    ImageButton ib_sort;

    ListView lv_data;

    AutoScrollViewPager auto_vip;
    CirclePageIndicator auto_vip_indicator;
    TextView tv_everyday_read;
    LinearLayout ll_all_my_career;
    MyGridView gv_my_career;
    MyTargetCareerAdapter myTargetCareerAdapter;
    Button btn_add_career;
    TextView tv_hot_career;
    TextView tv__recommend_career;
    LinearLayout ll_assess;
    LinearLayout ll_no_data_recommend;
    LinearLayout ll_no_login_recommend;
    HotRecommendCareerAdapter hotRecommendCareerAdapter;

    /**
     * Pixel width of the default display, filled in onCreateView before either adapter is built
     * and passed to both; it stays 0 until then.
     */
    int mScreenWidth = 0;
    UserInfo userInfo;
    /** Industry ids whose interest IndustryDetailsActivity changed (only that activity reads it). */
    public static Map<String, String> updataIndustry = new HashMap<String, String>();

    /**
     * True selects the hot tab, which is where the screen starts. Only the two tab listeners
     * change it; onPostExecute reads it to decide which list refills the shared row adapter.
     */
    Boolean isHotOrRecmmend = true;

    /**
     * These start as empty objects so onPostExecute can call size() and Common.empty on them
     * before any parse. AnalysisData replaces each one whole. A section that fails to parse keeps
     * the value from the previous refresh, or this start value on the first load.
     */
    List<ActivityBean> listInfActivity = new ArrayList<ActivityBean>();
    InfomationBean daily_info = new InfomationBean();
    List<CareerBean> listTargetCareer = new ArrayList<CareerBean>();
    List<CareerBean> listHot = new ArrayList<CareerBean>();
    List<CareerBean> listRecommend = new ArrayList<CareerBean>();

    LinearLayout ll_no_internet;
    TextView btn_no_internet;
    /**
     * Built on the first tap of btn_add_career and reused afterwards, so its click callback is
     * attached only once.
     */
    TargetCareerDialog targetCareerDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        DisplayMetrics metric = new DisplayMetrics();
        // Reads the real display metrics; only widthPixels is kept.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;

        userInfo = UserInfo.getUserInfo(context);
        srl_list = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_list);
        ll_query = (LinearLayout) rootView.findViewById(R.id.ll_query);
        iv_query = (ImageView) rootView.findViewById(R.id.iv_query);
        ib_sort = (ImageButton) rootView.findViewById(R.id.ib_sort);
        lv_data = (ListView) rootView.findViewById(R.id.lv_hot_recommend_career);

        // Binds and hides the no-internet panel from the root layout before the header is built;
        // the panel is shown again only by a failed request.
        noInternet(rootView);

        // Inflated without a parent, so the XML root's layout attributes are not turned into
        // layout params; the ListView gives the header its own when it is added.
        View headView = LayoutInflater.from(context).inflate(R.layout.include_home_head, null);
        auto_vip = (AutoScrollViewPager) headView.findViewById(R.id.auto_vip);
        auto_vip_indicator = (CirclePageIndicator) headView.findViewById(R.id.auto_vip_indicator);
        tv_everyday_read = (TextView) headView.findViewById(R.id.tv_everyday_read);
        ll_all_my_career = (LinearLayout) headView.findViewById(R.id.ll_all_my_career);
        gv_my_career = (MyGridView) headView.findViewById(R.id.gv_my_career);
        btn_add_career = (Button) headView.findViewById(R.id.btn_add_career);
        myTargetCareerAdapter = new MyTargetCareerAdapter(getActivity(), mScreenWidth);
        // Two is also the threshold onPostExecute uses: with more than two target careers it shows
        // ll_all_my_career, which opens AllMyCareerActivity.
        myTargetCareerAdapter.showCount = 2;
        gv_my_career.setAdapter(myTargetCareerAdapter);
        tv_hot_career = (TextView) headView.findViewById(R.id.tv_hot_career);
        tv__recommend_career = (TextView) headView.findViewById(R.id.tv__recommend_career);
        ll_assess = (LinearLayout) headView.findViewById(R.id.ll_assess);
        ll_no_data_recommend = (LinearLayout) headView.findViewById(R.id.ll_no_data_recommend);
        ll_no_login_recommend = (LinearLayout) headView.findViewById(R.id.ll_no_login_recommend);
        // The header is added before setAdapter because older Android versions reject
        // addHeaderView on a list that already has an adapter. The header then occupies list
        // position 0, ahead of the career rows.
        lv_data.addHeaderView(headView);

        hotRecommendCareerAdapter = new HotRecommendCareerAdapter(getActivity(), mScreenWidth);
        lv_data.setAdapter(hotRecommendCareerAdapter);
        // Runs after every view above is bound, because the listeners reach those fields directly.
        initListener();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load shows the loading indicator. A pull-to-refresh or updata() skips it.
        getdata(true);
    }

    private void initListener() {
        srl_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false because the swipe spinner already shows progress; the request
                // callback stops that spinner whatever the outcome.
                getdata(false);
            }
        });

        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // Records an analytics event under the key "Index_search" each time search opens.
                MobclickAgent.onEvent(getActivity(), "Index_search");
            }
        });

        ib_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity2.class);
                intent.putExtra("url", "http://www.career-app.example/front/#/careerList/1/00");
                getActivity().startActivity(intent);
            }
        });


        tv_everyday_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebviewActivity2.class);
                // Uses the url from whatever daily_info the latest successful parse stored.
                intent.putExtra("url", daily_info.getUrl());
                getActivity().startActivity(intent);
            }
        });
        ll_all_my_career.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), AllMyCareerActivity.class));
            }
        });
        btn_add_career.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetCareerDialog == null) {
                    targetCareerDialog = new TargetCareerDialog(getActivity());
                    targetCareerDialog.setClickCallback(new TargetCareerDialog.IClickCallback() {
                        @Override
                        public void data(int type) {
                            // The dialog reports a choice code. 1 opens the assessment screen, or
                            // registration when logged out. 2 opens the same web career list as
                            // ib_sort. 3 opens search. Any other code does nothing.
                            switch (type) {
                                case 1:
                                    // Reads isLogin at click time from the UserInfo object fetched
                                    // in onCreateView.
                                    if (userInfo.isLogin) {
                                        getActivity().startActivity(new Intent(getActivity(), MyAssessActivity.class));
                                    } else {
                                        getActivity().startActivity(new Intent(getActivity(), RegisterActivity.class));
                                    }
                                    break;
                                case 2: {
                                    Intent intent = new Intent(getActivity(), WebviewActivity2.class);
                                    intent.putExtra("url", "http://www.career-app.example/front/#/careerList/1/00");
                                    getActivity().startActivity(intent);
                                    break;
                                }
                                case 3: {
                                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                                    getActivity().startActivity(intent);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
                }
                targetCareerDialog.show();
            }
        });

        tv_hot_career.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a tap on the already active tab do nothing. Both empty-state
                // panels are hidden here because they belong only to the recommend tab.
                if (!isHotOrRecmmend) {
                    ll_no_data_recommend.setVisibility(View.GONE);
                    ll_no_login_recommend.setVisibility(View.GONE);
                    isHotOrRecmmend = true;
                    hotRecommendCareerAdapter.setinfo(HotRecommendCareerAdapter.HOT);
                    // The active tab takes colour t05 and the inactive one t01; the recommend
                    // listener applies the mirror image.
                    tv__recommend_career.setTextColor(getActivity().getResources().getColor(R.color.t01));
                    tv_hot_career.setTextColor(getActivity().getResources().getColor(R.color.t05));
                    // Refills the adapter's own list in place rather than handing it listHot. The
                    // adapter keeps one backing list, and a later parse that replaces listHot
                    // cannot change rows behind its back.
                    hotRecommendCareerAdapter.getdata().clear();
                    hotRecommendCareerAdapter.getdata().addAll(listHot);
                    hotRecommendCareerAdapter.notifyDataSetChanged();
                }
            }
        });
        tv__recommend_career.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHotOrRecmmend) {
                    isHotOrRecmmend = false;
                    hotRecommendCareerAdapter.setinfo(HotRecommendCareerAdapter.Recommend);
                    tv__recommend_career.setTextColor(getActivity().getResources().getColor(R.color.t05));
                    tv_hot_career.setTextColor(getActivity().getResources().getColor(R.color.t01));
                    hotRecommendCareerAdapter.getdata().clear();
                    hotRecommendCareerAdapter.getdata().addAll(listRecommend);
                    hotRecommendCareerAdapter.notifyDataSetChanged();


                    // Both panels are reset first and only the matching one is shown again. For
                    // example, an empty listRecommend while logged out shows the login panel. An
                    // empty list while logged in shows the assessment panel. A non-empty list
                    // leaves both hidden.
                    ll_no_data_recommend.setVisibility(View.GONE);
                    ll_no_login_recommend.setVisibility(View.GONE);
                    if (Common.empty(listRecommend)) {
                        if (!userInfo.isLogin) { //没有推荐的 但是没登录的时候
                            ll_no_data_recommend.setVisibility(View.GONE);
                            ll_no_login_recommend.setVisibility(View.VISIBLE);
                        } else { //没有推荐的，登录了的时候
                            ll_no_data_recommend.setVisibility(View.VISIBLE);
                            ll_no_login_recommend.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Uses the same login branching as choice 1 of the target-career dialog.
        ll_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo.isLogin) {
                    getActivity().startActivity(new Intent(getActivity(), MyAssessActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), RegisterActivity.class));
                }
            }
        });

        ll_no_login_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });
        ll_no_data_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), MyAssessActivity.class));
            }
        });


    }

    //no internet

    private void noInternet(View rootView) {
        // The panel starts hidden; the request callback makes it visible on a failure with no
        // body.
        ll_no_internet = (LinearLayout) rootView.findViewById(R.id.ll_no_internet);
        ll_no_internet.setVisibility(View.GONE);
        btn_no_internet = (TextView) rootView.findViewById(R.id.btn_no_internet);
        btn_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the panel and reloads with the loading indicator. The list itself
                // becomes visible again only when onPostExecute runs after a successful parse.
                ll_no_internet.setVisibility(View.GONE);
                getdata(true);
            }
        });
    }


    /**
     * Public entry for a silent reload, with no loading indicator, through the same request path.
     */
    public void updata() {
        getdata(false);
    }

    /**
     * 网络请求
     */
    private void getdata(Boolean isShowLoading) {
        // No parameters are added, so the POST carries an empty body.
        RequestParams SubmitParams = new RequestParams();
        CHttpUtils cHttpUtils = new CHttpUtils(getActivity()) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                if (isOk) {
                    // A new AnalysisData is created for each reply because an AsyncTask instance
                    // can be executed only once.
                    new AnalysisData().execute(jsonObject.toString());
                } else {
                    // The no-internet panel appears only when there is no reply body at all. A
                    // failure that still returns JSON leaves the current screen as it was.
                    if (!isOk && jsonObject == null) {
                        ll_no_internet.setVisibility(View.VISIBLE);
                        srl_list.setVisibility(View.GONE);
                    }
                }
                // Runs on both branches, so the swipe spinner always stops once the request
                // completes.
                srl_list.setRefreshing(false);
            }
        };
        // The flag passed into getdata decides whether CHttpUtils shows its waiting message during
        // the request.
        cHttpUtils.setShowLoading(isShowLoading, "请稍等");
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.career-app.example", SubmitParams);
    }

    /**
     * 解析数据
     */
    private class AnalysisData extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                Gson gson = new Gson();
                // Every section below is read from this nested "data" object, not from the reply's
                // top level.
                JSONObject jsonObject = new JSONObject(params[0]).getJSONObject("data");

                try {
                    listInfActivity = gson.fromJson(jsonObject.getJSONArray("activity").toString(), new TypeToken<List<ActivityBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    daily_info = gson.fromJson(jsonObject.getJSONObject("daily_read").toString(), InfomationBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    listTargetCareer = gson.fromJson(jsonObject.getJSONArray("target_career").toString(), new TypeToken<List<CareerBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    listHot = gson.fromJson(jsonObject.getJSONArray("hot").toString(), new TypeToken<List<CareerBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    listRecommend = gson.fromJson(jsonObject.getJSONArray("recommend").toString(), new TypeToken<List<CareerBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Undoes the failure state the request callback may have set, so a retry that succeeds
            // shows the list again.
            ll_no_internet.setVisibility(View.GONE);
            srl_list.setVisibility(View.VISIBLE);

            // Builds one full-size, stretched ImageView per banner entry. Its image address ends
            // with that entry's img_id, and a BannerClick holds the entry's url. An empty
            // listInfActivity yields an adapter with no pages.
            List<View> views = new ArrayList<View>();
            for (int i = 0; i < listInfActivity.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                MyApplication.bitmapUtils.display(imageView, "http://www.career-app.example/file/getImg?img_id=" + listInfActivity.get(i).getImg_id());
                imageView.setOnClickListener(new BannerClick(listInfActivity.get(i).getUrl()));
                views.add(imageView);
            }
            // Pages advance every 5000 ms, and cycle mode lets the last page wrap back to the
            // first.
            auto_vip.startAutoScroll();
            auto_vip.setInterval(5000L);
            auto_vip.setCycle(true);
            // A new adapter is built on every refresh, replacing the previous banner pages, and
            // the indicator is bound again so it tracks the new page count.
            ViewPagerAdapter adapter = new ViewPagerAdapter(views);
            auto_vip.setAdapter(adapter);
            auto_vip_indicator.setViewPager(auto_vip);


            // The label changes only when a daily-read object was parsed; otherwise the earlier
            // text stays.
            if (!Common.empty(daily_info)) {
                tv_everyday_read.setText(daily_info.getName());
            }
            // Reset to INVISIBLE on each refresh. INVISIBLE, unlike GONE, keeps the row's space in
            // the header. With three target careers the branch below makes it visible; with two or
            // fewer it stays invisible.
            ll_all_my_career.setVisibility(View.INVISIBLE);
            // A non-empty list shows the grid and hides the add button. An empty one does the
            // reverse, so btn_add_career becomes the way to pick a first career.
            if (!Common.empty(listTargetCareer)) {
                gv_my_career.setVisibility(View.VISIBLE);
                btn_add_career.setVisibility(View.GONE);
                myTargetCareerAdapter.getdata().clear();
                myTargetCareerAdapter.getdata().addAll(listTargetCareer);
                myTargetCareerAdapter.notifyDataSetChanged();

                if (listTargetCareer.size() > 2) {
                    ll_all_my_career.setVisibility(View.VISIBLE);
                } else {
                    ll_all_my_career.setVisibility(View.INVISIBLE);
                }
            } else {
                gv_my_career.setVisibility(View.GONE);
                btn_add_career.setVisibility(View.VISIBLE);
            }

            // Only the active tab is copied into the shared adapter; the other list waits in its
            // field until its tab is tapped. An empty hot list leaves the adapter's rows unchanged;
            // the recommend list replaces them as its tab does, so an empty one leaves no rows.
            if (isHotOrRecmmend) {
                if (!Common.empty(listHot)) {
                    hotRecommendCareerAdapter.getdata().clear();
                    hotRecommendCareerAdapter.getdata().addAll(listHot);
                    hotRecommendCareerAdapter.notifyDataSetChanged();
                }
            } else {
                hotRecommendCareerAdapter.getdata().clear();
                hotRecommendCareerAdapter.getdata().addAll(listRecommend);
                hotRecommendCareerAdapter.notifyDataSetChanged();
                // Applies the same empty-state choice as the recommend tab listener, so a refresh
                // that empties the list while the tab is open shows the right panel.
                if (!Common.empty(listRecommend)) {
                    ll_no_data_recommend.setVisibility(View.GONE);
                    ll_no_login_recommend.setVisibility(View.GONE);
                } else {
                    if (!userInfo.isLogin) { //没有推荐的 但是没登录的时候
                        ll_no_data_recommend.setVisibility(View.GONE);
                        ll_no_login_recommend.setVisibility(View.VISIBLE);
                    } else { //没有推荐的，登录了的时候
                        ll_no_data_recommend.setVisibility(View.VISIBLE);
                        ll_no_login_recommend.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Holds one banner's url so each carousel page opens its own link in WebviewActivity2 when
     * tapped.
     */
    private class BannerClick implements View.OnClickListener {
        public String url;

        public BannerClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebviewActivity2.class);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of the "Index" page in analytics; onPause ends it, so each visible
        // stretch of the fragment is timed as one page view.
        MobclickAgent.onPageStart("Index"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Index");
    }

}
