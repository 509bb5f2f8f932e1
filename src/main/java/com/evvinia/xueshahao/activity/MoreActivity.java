/*
 * Shows a grid of items related to one entity named in the launching Intent, fetched by a POST
 * whose endpoint and body parameters depend on the "From" extra. onCreate reads the extras, builds
 * the header and grid, hides the no-network panel, then starts the request. The callback parses
 * the response's "data" array into IMDBean objects and replaces the adapter's list; a failure with
 * no JSON response swaps the grid for the no-network panel, whose button hides it and retries.
 * onResume and onPause open and close an analytics page whose name is also picked from "From".
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.MoreAdapter;
import com.evvinia.xueshahao.entity.IMDBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
	ImageButton ib_back, ib_close;
	TextView tv_title, btn_no_internet;
	Button bt_right;
	LinearLayout ll_no_internet;
	MoreAdapter moreAdapter;
	GridView gv_data;
	/**
	 * From picks the endpoint, the adapter mode and the analytics page name; the "" defaults are
	 * overwritten in onCreate, and getStringExtra yields null for an absent extra.
	 */
	String From = "", title = "", id = "", major_type = "";
	List<IMDBean> listInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// The extras must be read before initHead uses title, initView hands From to the adapter,
		// and getData builds the request.
		From = getIntent().getStringExtra("From");
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		major_type = getIntent().getStringExtra("major_type");
		initHead();
		initView();
		noInternet();
		getData();
		// Joins the "ALLDetails" group that WebviewActivity also joins, so the close button's
		// destroyGroup call covers this screen too.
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
			public void onClick(View arg0) {
				// Close passes the shared group name to destroyGroup, while back below calls
				// myfinish for this screen alone.
				destroyGroup("ALLDetails");
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myfinish();
			}
		});
	}

	private void initView() {
		gv_data = (GridView) findViewById(R.id.gv_data);

		// The adapter must exist before getData runs, because each response clears and refills
		// this same instance's list.
		moreAdapter = new MoreAdapter(this, From, mScreenWidth);
		gv_data.setAdapter(moreAdapter);
	}

	private void noInternet() {
		ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);
		// The panel starts hidden and is shown only by the failure branch of the request callback.
		ll_no_internet.setVisibility(View.GONE);
		btn_no_internet = (TextView) findViewById(R.id.btn_no_internet);
		btn_no_internet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_no_internet.setVisibility(View.GONE);
				// The retry repeats the same request with the same extras.
				getData();
			}
		});
	}

	private void getData() {
		RequestParams SubmitParams = new RequestParams();
		String uString = "";
		// For example, Industry_Major posts industry_id and major_type to getMajorForIndustry,
		// while Major_Career posts only major_id to getAllCareerForMajor.
		if (From.equals(MoreAdapter.Industry_Career)) {
			uString = getString(R.string.getCareerForIndustry);
			SubmitParams.addBodyParameter("industry_id", id);
		} else if (From.equals(MoreAdapter.Industry_Major)) {
			uString = getString(R.string.getMajorForIndustry);
			SubmitParams.addBodyParameter("industry_id", id);
			SubmitParams.addBodyParameter("major_type", major_type);
		} else if (From.equals(MoreAdapter.Career_Industry)) {

		} else if (From.equals(MoreAdapter.Career_Major)) {
			uString = getString(R.string.getMajorForCareer);
			SubmitParams.addBodyParameter("career_id", id);
			SubmitParams.addBodyParameter("major_type", major_type);
		} else if (From.equals(MoreAdapter.Major_Career)) {
			uString = getString(R.string.getAllCareerForMajor);
			SubmitParams.addBodyParameter("major_id", id);
		}

		CHttpUtils cHttpUtils = new CHttpUtils(MoreActivity.this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					Gson gson = new Gson();
					try {
						// Success restores the grid and hides the panel in case an earlier failed
						// attempt had shown it.
						ll_no_internet.setVisibility(View.GONE);
						gv_data.setVisibility(View.VISIBLE);
						listInfo = gson.fromJson(
								jsonObject.getJSONArray("data").toString(),
								new TypeToken<List<IMDBean>>() {
								}.getType());
						// Clearing before adding makes each load or retry replace the items
						// instead of appending; an empty or null result leaves the grid empty. If
						// parsing throws first, the clear is skipped and the previous items stay.
						moreAdapter.getdata().clear();
						if (!Common.empty(listInfo)) {
							moreAdapter.getdata().addAll(listInfo);
						}
						moreAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Only a null response shows the panel; a failed request that still returned
					// JSON leaves the views as they are.
					if (!isOk && jsonObject == null) {
						ll_no_internet.setVisibility(View.VISIBLE);
						gv_data.setVisibility(View.GONE);
					}
				}
			}
		};
		cHttpUtils.setShowLoading(true, "努力加载内容ing");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, uString, SubmitParams);
	}

	// 统计时长
	@Override
	public void onResume() {
		super.onResume();
		// Both career listings report "Job_more" and both major listings report "Major_more";
		// onPause must end the same name that started here.
		if (From.equals(MoreAdapter.Industry_Career)) {
			MobclickAgent.onPageStart("Job_more");
		} else if (From.equals(MoreAdapter.Industry_Major)) {
			MobclickAgent.onPageStart("Major_more");
		} else if (From.equals(MoreAdapter.Career_Industry)) {

		} else if (From.equals(MoreAdapter.Career_Major)) {
			MobclickAgent.onPageStart("Major_more");
		} else if (From.equals(MoreAdapter.Major_Career)) {
			MobclickAgent.onPageStart("Job_more");
		}
	}

	// 统计时长
	@Override
	public void onPause() {
		super.onPause();
		if (From.equals(MoreAdapter.Industry_Career)) {
			MobclickAgent.onPageEnd("Job_more");
		} else if (From.equals(MoreAdapter.Industry_Major)) {
			MobclickAgent.onPageEnd("Major_more");
		} else if (From.equals(MoreAdapter.Career_Industry)) {

		} else if (From.equals(MoreAdapter.Career_Major)) {
			MobclickAgent.onPageEnd("Major_more");
		} else if (From.equals(MoreAdapter.Major_Career)) {
			MobclickAgent.onPageEnd("Job_more");
		}
	}
}
