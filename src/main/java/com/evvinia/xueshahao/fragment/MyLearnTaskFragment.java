/*
 * Shows the signed-in user's learning tasks in a pull-to-refresh list and lets the user pick tasks
 * and delete them. onActivityCreated reads the user record, and LoginState either shows the login
 * prompt or starts a GET fetch. The JSON reply is parsed off the UI thread by AnalysisData into
 * MyLearnTaskBean items, which onPostExecute copies into the adapter before choosing between the
 * list and the no-data panel. The manage button puts the adapter into selection mode, and confirm
 * posts the static manageTask list. The delete reply goes through the same AnalysisData path, so
 * the list is rebuilt from that response.
 */
package com.evvinia.xueshahao.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.adapter.MyLearnTaskAdapter;
import com.evvinia.xueshahao.entity.MyLearnTaskBean;
import com.evvinia.xueshahao.entity.MyLearnTaskContentBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.UserInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLearnTaskFragment extends Fragment {
    UserInfo userInfo;
    SwipeRefreshLayout srl_list;
    ListView lv_data;
    MyLearnTaskAdapter myLearnTaskAdapter;
    LinearLayout ll_login_no;
    TextView tv_login_r;
    LinearLayout ll_no_data;
    LinearLayout ll_no_internet;
    TextView btn_no_internet;
    /**
     * Replaced as a whole by AnalysisData after each parse; onPostExecute copies its items into
     * the adapter's own list rather than handing this list over.
     */
    List<MyLearnTaskBean> listInfoData = new ArrayList<>();
    ImageButton ib_task_manage;
    TextView ib_task_manage_confirm;
    TextView ib_task_manage_cancel;

    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them. It
     * is cleared on entering manage mode, on cancel, on an empty confirm and right after a delete
     * request is sent.
     */
    public static List<String> manageTask = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_learn_task, container, false);
        ib_task_manage = (ImageButton) rootView.findViewById(R.id.ib_task_manage);
        ib_task_manage_confirm = (TextView) rootView.findViewById(R.id.ib_task_manage_confirm);
        ib_task_manage_cancel = (TextView) rootView.findViewById(R.id.ib_task_manage_cancel);
        srl_list = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_list);
        lv_data = (ListView) rootView.findViewById(R.id.lv_data);
        ll_no_data = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        // These two calls assign ll_login_no and ll_no_internet, so they must run before the
        // setVisibility calls below or those calls would hit null fields.
        LoginView(rootView);
        InternetView(rootView);
        myLearnTaskAdapter = new MyLearnTaskAdapter(getActivity());
        lv_data.setAdapter(myLearnTaskAdapter);
        // Everything starts hidden; LoginState, run from onActivityCreated, chooses the first
        // panel, and the manage button appears only after data loads.
        ib_task_manage.setVisibility(View.GONE);
        ib_task_manage_confirm.setVisibility(View.GONE);
        ib_task_manage_cancel.setVisibility(View.GONE);
        srl_list.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_login_no.setVisibility(View.GONE);
        ll_no_internet.setVisibility(View.GONE);

        initListener();
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here because onCreateView has already run, so LoginState can safely touch the
        // inflated views.
        userInfo = UserInfo.getUserInfo(getActivity());
        LoginState();

    }

    private void LoginView(View rootView) {
        ll_login_no = (LinearLayout) rootView.findViewById(R.id.ll_login_no);
        tv_login_r = (TextView) rootView.findViewById(R.id.tv_login_r);
        tv_login_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing in this class reloads when the user comes back; the host can call updata
                // to re-check the login state.
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });

    }

    private void InternetView(View rootView) {
        ll_no_internet = (LinearLayout) rootView.findViewById(R.id.ll_no_internet);
        btn_no_internet = (TextView) rootView.findViewById(R.id.btn_no_internet);
        btn_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry simply re-runs the fetch, and the no-internet panel stays until a reply
                // decides the next panel.
                getdata();
            }
        });

    }

    private void initListener() {
        srl_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is switched off in onPostExecute once the parsed data
                // reaches the adapter.
                getdata();
            }
        });
        ib_task_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ib_task_manage.setVisibility(View.GONE);
                ib_task_manage_confirm.setVisibility(View.VISIBLE);
                ib_task_manage_cancel.setVisibility(View.VISIBLE);
                // The adapter reads isManage while building rows, so notifyDataSetChanged is
                // needed for the rows to be rebuilt under the new flag; the selection then starts
                // empty.
                myLearnTaskAdapter.isManage = true;
                myLearnTaskAdapter.notifyDataSetChanged();
                manageTask.clear();
            }
        });
        ib_task_manage_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeUserTask();

            }
        });
        ib_task_manage_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores normal mode and drops the picked tasks without sending any
                // request.
                ib_task_manage.setVisibility(View.VISIBLE);
                ib_task_manage_confirm.setVisibility(View.GONE);
                ib_task_manage_cancel.setVisibility(View.GONE);
                myLearnTaskAdapter.isManage = false;
                myLearnTaskAdapter.notifyDataSetChanged();
                manageTask.clear();
            }
        });

    }

    private void LoginState() {
        // All panels are hidden while the fetch runs; the list itself becomes visible only in
        // onPostExecute.
        if (userInfo.isLogin) {
            srl_list.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            ll_login_no.setVisibility(View.GONE);
            ll_no_internet.setVisibility(View.GONE);
            getdata();
        } else {
            srl_list.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            ll_login_no.setVisibility(View.VISIBLE);
            ll_no_internet.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point for the host to re-run the login check, for example after the user has
     * signed in.
     */
    public void updata() {
        LoginState();
    }

    private void getdata() {
        // No parameters are added to the GET request.
        RequestParams SubmitParams = new RequestParams();

        CHttpUtils cHttpUtils = new CHttpUtils(getActivity()) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                // A successful reply is handed to AnalysisData as a string; a failed one hides the
                // list and shows the no-internet panel instead.
                if (isOk) {
                    try {
                        new AnalysisData().execute(jsonObject.toString());

                    } catch (Exception e) {

                    }
                } else {
                    srl_list.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.GONE);
                    ll_login_no.setVisibility(View.GONE);
                    ll_no_internet.setVisibility(View.VISIBLE);
                }
            }
        };
        cHttpUtils.execute(HttpRequest.HttpMethod.GET, "http://www.learnapp.example/task", SubmitParams);
    }

    /**
     * Its String result is always null; the parsed data travels through the listInfoData field
     * instead.
     */
    private class AnalysisData extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Parses on a worker thread into a new list, which replaces listInfoData once whole. The
            // adapter's own list is touched only in onPostExecute, on the UI thread.
            List<MyLearnTaskBean> listInfoData = new ArrayList<>();
            try {
                Gson gson = new Gson();
                JSONObject jb = new JSONObject(params[0]);
                // The reply must hold a "data" array. If it is missing, the outer catch leaves the
                // new list empty, and onPostExecute then shows the no-data panel, as it does for
                // {"data":[]}.
                JSONArray dataObject = jb.getJSONArray("data");
                for (int i = 0; i < dataObject.length(); i++) {
                    JSONObject ja = (JSONObject) dataObject.get(i);
                    MyLearnTaskBean myLearnTaskBean = new MyLearnTaskBean();
                    myLearnTaskBean.setTitle(ja.optString("title", ""));
                    myLearnTaskBean.setUrl(ja.optString("url", ""));
                    // Each of the three sections is parsed in its own try, so one that is missing
                    // or malformed is skipped without dropping the item. An entry without
                    // "advance_degree" is still added, with only its basic and other lists set.
                    try {
                        JSONObject jo = ja.getJSONObject("basic_degree");
                        // A status missing from the section defaults to 0.
                        myLearnTaskBean.setBasic_degree_status(jo.optInt("status", 0));
                        List<MyLearnTaskContentBean> myLearnTaskBasic = gson.fromJson(jo.getJSONArray("arr").toString(),
                                new TypeToken<List<MyLearnTaskContentBean>>() {
                                }.getType());
                        // An empty "arr" skips the setter, so the bean keeps whatever list it had
                        // by default.
                        if (!Common.empty(myLearnTaskBasic)) {
                            myLearnTaskBean.setBasicDegreeList(myLearnTaskBasic);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        JSONObject jo = ja.getJSONObject("advance_degree");
                        myLearnTaskBean.setAdvance_degree_status(jo.optInt("status", 0));
                        List<MyLearnTaskContentBean> myLearnTaskAdvance = gson.fromJson(jo.getJSONArray("arr").toString(),
                                new TypeToken<List<MyLearnTaskContentBean>>() {
                                }.getType());
                        if (!Common.empty(myLearnTaskAdvance)) {
                            myLearnTaskBean.setAdvanceDegreeList(myLearnTaskAdvance);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only the array is read from "other"; unlike the two degree sections, it
                        // has no status.
                        JSONObject jo = ja.getJSONObject("other");
                        List<MyLearnTaskContentBean> myLearnTaskother = gson.fromJson(jo.getJSONArray("arr").toString(),
                                new TypeToken<List<MyLearnTaskContentBean>>() {
                                }.getType());
                        if (!Common.empty(myLearnTaskother)) {
                            myLearnTaskBean.setOtherDegreeList(myLearnTaskother);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An entry of data that is not a JSON object makes the cast above throw. The
                    // outer catch then ends the loop, keeping the items parsed before it.
                    listInfoData.add(myLearnTaskBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Assigned even after a parse error, so the previous data is always replaced by
            // whatever this run produced.
            MyLearnTaskFragment.this.listInfoData = listInfoData;
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Clearing before the copy means an empty or failed parse leaves the adapter empty
            // rather than showing stale rows.
            myLearnTaskAdapter.getdata().clear();
            if (!Common.empty(listInfoData)) {
                myLearnTaskAdapter.getdata().addAll(listInfoData);
            }
            if (Common.empty(myLearnTaskAdapter.getdata())) {
                srl_list.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                ll_login_no.setVisibility(View.GONE);
                ll_no_internet.setVisibility(View.GONE);
            } else {
                srl_list.setVisibility(View.VISIBLE);
                ib_task_manage.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                ll_login_no.setVisibility(View.GONE);
                ll_no_internet.setVisibility(View.GONE);
            }
            srl_list.setRefreshing(false);
            // Manage mode is reset after every load, including the delete reply, which closes the
            // confirm and cancel buttons.
            ib_task_manage.setVisibility(View.VISIBLE);
            ib_task_manage_confirm.setVisibility(View.GONE);
            ib_task_manage_cancel.setVisibility(View.GONE);
            myLearnTaskAdapter.isManage = false;
            myLearnTaskAdapter.notifyDataSetChanged();

        }
    }

    private void removeUserTask() {
        // With nothing picked, confirm just leaves manage mode and sends no request.
        if (manageTask.size() == 0) {
            ib_task_manage.setVisibility(View.VISIBLE);
            ib_task_manage_confirm.setVisibility(View.GONE);
            ib_task_manage_cancel.setVisibility(View.GONE);
            myLearnTaskAdapter.isManage = false;
            myLearnTaskAdapter.notifyDataSetChanged();
            manageTask.clear();
        } else {
            Gson gson = new Gson();
            RequestParams SubmitParams = new RequestParams();
            // Gson sends the picks as a JSON array of strings in the taskArr body field, for
            // example ["a","b"] for two picks.
            SubmitParams.addBodyParameter("taskArr", gson.toJson(manageTask));
            CHttpUtils cHttpUtils = new CHttpUtils(getActivity()) {
                @Override
                public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                    if (isOk) {
                        try {
                            // The delete reply goes through the same parser, so it must contain
                            // the updated "data" array; without one, the list is emptied and the
                            // no-data panel shows.
                            new AnalysisData().execute(jsonObject.toString());

                        } catch (Exception e) {

                        }
                    } else {
                        srl_list.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.GONE);
                        ll_login_no.setVisibility(View.GONE);
                        ll_no_internet.setVisibility(View.VISIBLE);
                    }
                }
            };
            // A loading indicator with a deleting message is shown while the POST runs.
            cHttpUtils.setShowLoading(true, "删除中...");
            cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.learnapp.example/task/removeUserTask",
                    SubmitParams);
            // The picks were already serialised into SubmitParams above, so clearing the list now,
            // before the reply, does not change what is sent.
            manageTask.clear();
        }
    }
}
