/*
 * Builds the user's profile tab. onCreateView inflates the layout, looks up every widget, and
 * hides the completion prompt, the career line and the message dot. onActivityCreated then loads
 * the shared UserInfo, fills the views according to the login state, wires click handlers that
 * open the profile, registration, progress, collection, assessment, message, feedback and settings
 * screens, and registers the message dot with ShowRedPoint before asking it to refresh. For a
 * logged-in user, initData also posts a request for the latest target careers and shows their
 * names. updata lets the host re-run initData, and onResume/onPause report this page to Umeng
 * analytics.
 */
package com.evvinia.xueshahao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.FeedbackActivity;
import com.evvinia.xueshahao.activity.MyAssessActivity;
import com.evvinia.xueshahao.activity.MyCollectActivity;
import com.evvinia.xueshahao.activity.MyMsgActivity;
import com.evvinia.xueshahao.activity.MyProgressActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.SetUserInfoActivity;
import com.evvinia.xueshahao.activity.SettingActivity;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.ShowRedPoint;
import com.evvinia.xueshahao.util.UserInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFragment2 extends Fragment {

    /**
     * Set in onActivityCreated and cast to Activity by every click handler to launch screens and
     * apply the slide animation; it is null before that callback.
     */
    Context context;
    ImageView iv_head_pic;
    TextView tv_name;
    TextView tv_login;
    ImageView iv_no_login;
    TextView tv_newest_target_career;
    Button bt_my_learn_process;
    Button bt_my_collect;
    Button bt_my_feedback;
    Button bt_my_setting;
    Button bt_my_assess;
    Button bt_my_msg;
    ImageView iv_my_msg;
    LinearLayout ll_complete_info;//完善信息提示
    /**
     * Read once in onActivityCreated; initData and the iv_no_login handler check its fields each
     * time they run.
     */
    UserInfo userInfo;
    TextView tv_go_comment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        ll_complete_info = (LinearLayout) rootView.findViewById(R.id.ll_complete_info);
        // Starts hidden; initData shows it only for a logged-in user whose profile is not
        // complete.
        ll_complete_info.setVisibility(View.GONE);
        iv_head_pic = (ImageView) rootView.findViewById(R.id.iv_head_pic);
        iv_no_login = (ImageView) rootView.findViewById(R.id.iv_no_login);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_newest_target_career = (TextView) rootView.findViewById(R.id.tv_newest_target_career);
        // Stays hidden until the career request returns a non-empty list of names.
        tv_newest_target_career.setVisibility(View.GONE);
        tv_login = (TextView) rootView.findViewById(R.id.tv_login);
        bt_my_learn_process = (Button) rootView.findViewById(R.id.bt_my_learn_process);
        bt_my_collect = (Button) rootView.findViewById(R.id.bt_my_collect);
        bt_my_assess = (Button) rootView.findViewById(R.id.bt_my_assess);
        bt_my_msg = (Button) rootView.findViewById(R.id.bt_my_msg);
        bt_my_feedback = (Button) rootView.findViewById(R.id.bt_my_feedback);
        bt_my_setting = (Button) rootView.findViewById(R.id.bt_my_setting);
        iv_my_msg = (ImageView) rootView.findViewById(R.id.iv_my_msg);
        // Hidden here; ShowRedPoint receives this view in onActivityCreated.
        iv_my_msg.setVisibility(View.GONE);
        tv_go_comment = (TextView) rootView.findViewById(R.id.tv_go_comment);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initData and initListener, which both read context and userInfo. The
        // widgets already exist because onCreateView runs before this callback.
        context = getActivity();
        userInfo = UserInfo.getUserInfo(context);
        initData();
        initListener();
        ShowRedPoint showRedPoint = ShowRedPoint.getPoint(context);
        showRedPoint.setMyMsg(iv_my_msg);
        showRedPoint.updataRedPoint();
    }

    private void initData() {
        if (userInfo.isLogin) {
            // Only an icon id longer than two characters loads an avatar. An empty or
            // two-character id falls back to the iv_no_login placeholder, which stays clickable.
            if (userInfo.icon_id.length() > 2) {
                iv_head_pic.setVisibility(View.VISIBLE);
                iv_no_login.setVisibility(View.GONE);
                // The image URL is the fixed getImg endpoint with icon_id appended as img_id.
                MyApplication.bitmapUtilsNo.display(iv_head_pic, "http://www.app-host.example/file/getImg?img_id=" + userInfo.icon_id);
            } else {
                iv_head_pic.setVisibility(View.GONE);
                iv_no_login.setVisibility(View.VISIBLE);
            }

            // The nickname label replaces the login prompt for a logged-in user.
            tv_name.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            tv_name.setText(userInfo.nickname);
            if (!userInfo.isComplete){
                ll_complete_info.setVisibility(View.VISIBLE);
            }
            else {
                ll_complete_info.setVisibility(View.GONE);
            }
            // This branch leaves tv_newest_target_career alone; the request callback sets its
            // visibility.
            get_newest_target_career();
        } else {
            iv_head_pic.setVisibility(View.GONE);
            iv_no_login.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
            ll_complete_info.setVisibility(View.GONE);
            tv_newest_target_career.setVisibility(View.GONE);
        }
        // Progress, collection and assessment are clickable only when logged in. Messages are
        // always enabled. Feedback and settings are not touched and keep their layout state.
        bt_my_learn_process.setEnabled(userInfo.isLogin);
        bt_my_collect.setEnabled(userInfo.isLogin);
        bt_my_msg.setEnabled(true);
        bt_my_assess.setEnabled(userInfo.isLogin);
    }

    private void initListener() {
        // Uses request code 1 on the host Activity, so the result goes to that Activity's
        // onActivityResult, not to this fragment.
        iv_head_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).startActivityForResult(new Intent(context, SetUserInfoActivity.class),1);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        iv_no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder is visible both when logged out and when logged in without an
                // avatar, so it opens the profile editor or registration depending on login state.
                if (userInfo.isLogin) {
                    ((Activity) context).startActivityForResult(new Intent(context, SetUserInfoActivity.class),1);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // Registration is started without a request code, so no result comes back
                    // here.
                    startActivity(new Intent(context, RegisterActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        // Opens the same profile editor with request code 1 as the avatar does.
        ll_complete_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).startActivityForResult(new Intent(context, SetUserInfoActivity.class),1);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, RegisterActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // Reachable only when logged in, because initData disables this button otherwise.
        bt_my_learn_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MyProgressActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        // Uses getActivity() instead of the stored context; both refer to the host Activity once
        // onActivityCreated has run.
        bt_my_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                getActivity().startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        bt_my_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyAssessActivity.class);
                getActivity().startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                // Logged after the screen is launched, so the event counts opens of the assessment
                // list from this tab.
                MobclickAgent.onEvent(getActivity(),"Assess_my");
            }
        });

        // Always enabled, so a logged-out user can also open the message screen.
        bt_my_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(context, MyMsgActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

        bt_my_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, FeedbackActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        bt_my_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SettingActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Opens the app's store page through a market: URI.
        tv_go_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = null;
                // If no installed app handles market: URIs, startActivity throws
                // ActivityNotFoundException. The empty catch swallows it, so the tap does nothing
                // and no analytics event is sent.
                try {
                    uri = Uri.parse("market://details?id=com.evvinia.xueshahao");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK opens the store in its own task instead of on top of
                    // this app's back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    MobclickAgent.onEvent(getActivity(),"My_comment");
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Re-applies the login-dependent view state (and for logged-in users re-requests the careers)
     * using the same userInfo object. Listeners are not added again.
     */
    public void updata(){
        initData();
    }

    private void get_newest_target_career() {
        // No fields are added, so the POST body is empty.
        RequestParams SubmitParams = new RequestParams();//创建Rerquest对象

        // The anonymous subclass handles the response. Nothing else in this class keeps a
        // reference to it.
        CHttpUtils cHttpUtils = new CHttpUtils(getActivity()) {
            @Override
            public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
                // When isOk is false the career label is left as it was.
                if (isOk == true) {
                    String LastCareer="";

                    try {
                        // Joins each entry's name with " / ". For example, data
                        // [{"name":"A"},{"name":"B"}] gives "A / B", and an entry without a name
                        // adds an empty piece: [{"name":"A"},{}] gives "A / ".
                        JSONArray JA=jsonObject.getJSONArray("data");
                        for (int i=0;i<JA.length();i++){
                            JSONObject jsonObj=(JSONObject) JA.get(i);
                            if (i==0){
                                LastCareer= jsonObj.optString("name","");
                            }else {
                                LastCareer+=" / "+jsonObj.optString("name","");
                            }
                        }
                    } catch (Exception e) {
                    }

                    // An empty result, including an empty data array, hides the label instead of
                    // showing blank text.
                    if (LastCareer.length()>0){
                        tv_newest_target_career.setVisibility(View.VISIBLE);
                        tv_newest_target_career.setText(LastCareer);
                    }else {
                        tv_newest_target_career.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Passing false runs the request without a loading indicator, so the tab does not block
        // while the careers load.
        cHttpUtils.setShowLoading(false, "正在提交...");

        //第一个参数设置网络访问的方式，第二个参数设置访问的路径，第三个参数相当于Map
        cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.app-host.example/user/getLastCareer", SubmitParams);

    }

    /**
     * 在友盟中进行页面统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause, so the analytics session for this tab is
        // opened and closed as a pair.
        MobclickAgent.onPageStart("My_center"); //自定义页面名称
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session opened in onResume under the same "My_center" name.
        MobclickAgent.onPageEnd("My_center");
    }
}
