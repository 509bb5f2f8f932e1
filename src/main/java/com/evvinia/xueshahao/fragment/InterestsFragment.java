/*
 * Shows a logged-in user's interests as two lists of IMDBean entries, career and major, each
 * fetched by POSTing a "type" parameter to the same endpoint. LoginState chooses between the login
 * prompt and the list area, and when logged in it starts both requests. Each request callback
 * parses the response's "data" array with Gson, refills its adapter and calls initDataState.
 * initDataState shows the career or major panel according to curOnClick and swaps in a no-data
 * view when that list is empty. A failed request with no JSON hides both login views and shows the
 * no-internet panel, whose retry link reruns LoginState, as do updata and becoming unhidden.
 */
package com.evvinia.xueshahao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.adapter.InterestsAdapter;
import com.evvinia.xueshahao.entity.IMDBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.UserInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class InterestsFragment extends Fragment {

	Button bt_career;

	Button bt_major;

	LinearLayout ll_no_internet;
	TextView btn_no_internet;

	LinearLayout ll_career;

	LinearLayout ll_career_no_data;
	ListView lv_career;
	List<IMDBean> listCareer;
	InterestsAdapter careerAdapter;

	LinearLayout ll_major;

	LinearLayout ll_major_no_data;
	ListView lv_major;
	List<IMDBean> listMajor;
	InterestsAdapter majorAdapter;

	LinearLayout ll_login, ll_login_no;
	UserInfo userInfo;
	TextView tv_login_r;

	/**
	 * 1 selects the career panel and any other value the major panel; it starts at 1, so the
	 * career list is what appears once a response arrives.
	 */
	int curOnClick = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_interests,
				container, false);

		ll_no_internet = (LinearLayout) rootView
				.findViewById(R.id.ll_no_internet);
		ll_no_internet.setVisibility(View.GONE);
		btn_no_internet = (TextView) rootView.findViewById(R.id.btn_no_internet);

		ll_login_no = (LinearLayout) rootView.findViewById(R.id.ll_login_no);
		tv_login_r = (TextView) rootView.findViewById(R.id.tv_login_r);
		ll_login_no.setVisibility(View.VISIBLE);

		ll_login = (LinearLayout) rootView.findViewById(R.id.ll_login);
		ll_login.setVisibility(View.GONE);

		bt_career = (Button) rootView.findViewById(R.id.bt_career);
		bt_major = (Button) rootView.findViewById(R.id.bt_major);
		bt_career.setSelected(true);

		ll_career = (LinearLayout) rootView.findViewById(R.id.ll_career);
		ll_career_no_data = (LinearLayout) rootView
				.findViewById(R.id.ll_career_no_data);
		lv_career = (ListView) rootView.findViewById(R.id.lv_career);
		// Both list panels stay hidden until initDataState runs from a response callback or a tab
		// click.
		ll_career.setVisibility(View.GONE);

		ll_major = (LinearLayout) rootView.findViewById(R.id.ll_major);
		ll_major_no_data = (LinearLayout) rootView
				.findViewById(R.id.ll_major_no_data);
		lv_major = (ListView) rootView.findViewById(R.id.lv_major);
		ll_major.setVisibility(View.GONE);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must be assigned before LoginState, which reads isLogin.
		userInfo = UserInfo.getUserInfo(getActivity());

		LoginState();

		careerAdapter = new InterestsAdapter(getActivity(),
				InterestsAdapter.Career);
		lv_career.setAdapter(careerAdapter);

		majorAdapter = new InterestsAdapter(getActivity(),
				InterestsAdapter.Major);
		lv_major.setAdapter(majorAdapter);

		tv_login_r.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		bt_major.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the pressed tab blocks repeat taps on the panel already shown, and the
				// other tab is re-enabled so the user can switch back.
				bt_major.setEnabled(false);
				bt_career.setEnabled(true);
				curOnClick = 2;
				initDataState();
			}
		});
		bt_career.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bt_career.setEnabled(false);
				bt_major.setEnabled(true);
				curOnClick = 1;
				initDataState();
			}
		});

		btn_no_internet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The error panel is hidden before retrying; LoginState either refetches both
				// lists or falls back to the login prompt.
				ll_no_internet.setVisibility(View.GONE);
				LoginState();
			}
		});
	}

	/**
	 * Refreshes the screen for the current login state; logged out, it only shows the prompt and
	 * starts no request.
	 */
	private void LoginState() {
		if (userInfo.isLogin) {
			ll_login.setVisibility(View.VISIBLE);
			ll_login_no.setVisibility(View.GONE);
			// The no-data views are cleared until a response lets initDataState decide which ones
			// to show.
			ll_major_no_data.setVisibility(View.GONE);
			ll_career_no_data.setVisibility(View.GONE);
			getCareerData();
			getMajorData();
		} else {
			ll_login.setVisibility(View.GONE);
			ll_login_no.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows exactly one of the two panels and, inside it, either the list or its no-data view,
	 * depending on the list last received.
	 */
	private void initDataState() {
		ll_no_internet.setVisibility(View.GONE);
		if (curOnClick == 1) {

			ll_career.setVisibility(View.VISIBLE);
			ll_major.setVisibility(View.GONE);

			// A response with "data": [] parses to an empty list, so the size check shows the
			// no-data view, e.g. 0 entries hides lv_career.
			if (Common.empty(listCareer) || listCareer.size() <= 0) {
				ll_career_no_data.setVisibility(View.VISIBLE);
				lv_career.setVisibility(View.GONE);
			} else {
				ll_career_no_data.setVisibility(View.GONE);
				lv_career.setVisibility(View.VISIBLE);
			}
		} else {
			ll_career.setVisibility(View.GONE);
			ll_major.setVisibility(View.VISIBLE);
			if (Common.empty(listMajor) || listMajor.size() <= 0) {
				ll_major_no_data.setVisibility(View.VISIBLE);
				lv_major.setVisibility(View.GONE);
			} else {
				ll_major_no_data.setVisibility(View.GONE);
				lv_major.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Public refresh hook; it reruns the whole login check and the two fetches.
	 */
	public void updata() {
		LoginState();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Refetches only when the fragment becomes visible again, not when it is hidden.
		if (!hidden) {
			LoginState();
		}
		super.onHiddenChanged(hidden);
	}

	// 获取职业列表
	private void getCareerData() {
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("type", "career");
		CHttpUtils cHttpUtils = new CHttpUtils(getActivity()) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					// Any exception here, such as a missing "data" key, leaves the old list and
					// views as they were.
					try {
						Gson gson = new Gson();
						// The TypeToken keeps the List<IMDBean> element type that erasure would
						// drop, so Gson builds IMDBean objects rather than maps.
						listCareer = gson.fromJson(jsonObject
								.getJSONArray("data").toString(),
								new TypeToken<List<IMDBean>>() {
								}.getType());

						// The adapter's own list is replaced in place, so the ListView keeps the
						// same adapter and only needs notifyDataSetChanged.
						careerAdapter.getdata().clear();
						careerAdapter.getdata().addAll(listCareer);
						careerAdapter.notifyDataSetChanged();
						initDataState();
					} catch (Exception e) {

					}
				} else if (!isOk && jsonObject == null) {
					// Only a failure with no JSON at all is shown as a network problem; a failure
					// that carries a JSON body changes nothing.
					ll_login.setVisibility(View.GONE);
					ll_login_no.setVisibility(View.GONE);
					ll_no_internet.setVisibility(View.VISIBLE);
				}
			}
		};
		// Only the career request shows a loading message; the major request, started right after,
		// runs without one.
		cHttpUtils.setShowLoading(true, "努力加载内容ing");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.getInterestsForUser), SubmitParams);
	}

	// 获取专业列表
	private void getMajorData() {
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("type", "major");
		CHttpUtils cHttpUtils = new CHttpUtils(getActivity()) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						Gson gson = new Gson();
						listMajor = gson.fromJson(jsonObject
								.getJSONArray("data").toString(),
								new TypeToken<List<IMDBean>>() {
								}.getType());
						majorAdapter.getdata().clear();
						majorAdapter.getdata().addAll(listMajor);
						majorAdapter.notifyDataSetChanged();
						initDataState();
					} catch (Exception e) {
					}
				} else if (!isOk && jsonObject == null) {
					ll_login.setVisibility(View.GONE);
					ll_login_no.setVisibility(View.GONE);
					ll_no_internet.setVisibility(View.VISIBLE);
				}
			}
		};
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.getInterestsForUser), SubmitParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing for this screen; it is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("Interest");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Interest");
	}
}
