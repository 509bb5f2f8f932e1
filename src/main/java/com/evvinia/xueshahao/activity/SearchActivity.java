/*
 * Runs a keyword search against a server for two result kinds, career and major, and shows each in
 * its own pull-to-refresh grid inside a two-tab pager, with a list of past queries shown before
 * any search. A search starts in getdata, which records the query in history, hides the history
 * list, shows one shared loading dialog and fires both POST requests at once. Each response is
 * parsed by an AsyncTask whose onPostExecute merges the rows into that tab's adapter and then
 * calls setupLayout. The count fields use -1 to mean "no response yet", so the tab titles change
 * only after both requests for the current search have returned.
 */
package com.evvinia.xueshahao.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.SearchAdapter;
import com.evvinia.xueshahao.dao.HistorySearchDao;
import com.evvinia.xueshahao.dialog.FlippingLoadingDialog;
import com.evvinia.xueshahao.entity.HistorySearchBean;
import com.evvinia.xueshahao.entity.SearchBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.view.ViewPagerIndicatorView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索模块
 *
 */
public class SearchActivity extends BaseActivity {
	//xml控件
	ImageButton ib_back;
	LinearLayout ll_query;
	EditText et_query;
	ImageView iv_query;
	ListView lv_history_search;
	//网络异常
	LinearLayout ll_no_internet;
	TextView btn_no_internet;
	/**
	 * Kept non-null, with "" meaning no search, because the code calls length() on it in several
	 * places.
	 */
	String query = "";
	//加载虚化动画
	FlippingLoadingDialog loadingTip;

	/**
	 * 1-based page number sent to the server. It is reset to 1 by a new search or a pull-down and
	 * incremented by a pull-up.
	 */
	int careerPage = 1;
	/**
	 * Total count from the last career response; -1 until one arrives for the current search,
	 * which setupLayout checks.
	 */
	int careerNum = -1;
	PullToRefreshGridView gv_data_career;
	SearchAdapter careerAdapter;
	LinearLayout ll_content_career, ll_no_data_career;
	TextView tv_feedback_career;
	/**
	 * Holds only the latest parsed page and is replaced on each response; the adapter's own list
	 * accumulates the pages.
	 */
	List<SearchBean> listInfCareer = new ArrayList<>();

	int majorPage = 1;
	int majorNum = -1;
	PullToRefreshGridView gv_data_major;
	SearchAdapter majorAdapter;
	LinearLayout ll_content_major, ll_no_data_major;
	TextView tv_feedback_major;
	List<SearchBean> listInfoMajor = new ArrayList<>();
	/**
	 * Loaded once from the history dao in initContentView and read by HistorySearchAdapter.
	 */
	List<HistorySearchBean> listInfo = new ArrayList<>();

	/**
	 * Pager pages in tab order: career at index 0, major at index 1, which is what
	 * setCurrentItem(1) in setupLayout relies on.
	 */
	private ArrayList<View> viewlist; // 存放View的数据源
	LayoutInflater mli;
	ViewPagerIndicatorView viewPagerIndicatorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		query = getIntent().getStringExtra("query");
		if (Common.empty(query)) {
			query = "";
		}
		// Order matters: initContentView creates the adapters and historySearchDao, and noInternet
		// binds ll_no_internet, all of which getdata and the callbacks use.
		initView();
		initContentView();
		initListener();
		noInternet();
		if (query.length() > 0) {
			getdata();
		}
		// The keyboard is requested visible on entry so a query can be typed at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ll_query = (LinearLayout) findViewById(R.id.ll_query);
		et_query = (EditText) findViewById(R.id.et_query);
		iv_query = (ImageView) findViewById(R.id.iv_query);
		et_query.setText(query);
	}


	/**
	 * 初始化ViewPager主体
	 */
	@SuppressLint("InflateParams")
	private void initContentView() {
		lv_history_search = (ListView) findViewById(R.id.lv_history_search);
		//tabView
		viewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
		//主体View
		viewlist = new ArrayList<View>();
		mli = LayoutInflater.from(this);
		// Called in this order so each method's add to viewlist matches the title order below.
		ViewCareer();
		ViewMajor();

		//生成布局
		List<String> textList = new ArrayList<>();
		// Placeholder titles with zero counts; setupLayout replaces them once both counts are
		// known.
		textList.add("职业（0）");
		textList.add("专业（0）");

		viewPagerIndicatorView.setupLayout(textList, viewlist);
		// The pager stays hidden until a response is parsed, while the history list is visible.
		viewPagerIndicatorView.setVisibility(View.GONE);

		lv_history_search.setVisibility(View.VISIBLE);
		historySearchAdapter = new HistorySearchAdapter();
		historySearchDao = new HistorySearchDao(this);
		listInfo = historySearchDao.queryAll();
		lv_history_search.setAdapter(historySearchAdapter);
	}

	/**
	 * 生成VP布局 设置标题
	 */
	private void setupLayout() {
		// Example: the career response arrives first with count 12 while majorNum is still -1, so
		// nothing changes. When the major response brings 5, the titles become 职业（12） and 专业（5）.
		// If the career grid is then empty and the major grid has rows, the pager switches to the
		// major tab.
		if (careerNum != -1 && majorNum != -1) {
			List<String> textList = new ArrayList<>();
			textList.add("职业（" + careerNum + "）");
			textList.add("专业（" + majorNum + "）");
			viewPagerIndicatorView.settextList(textList);
			if (careerAdapter.getdata().size() == 0 & majorAdapter.getdata().size() > 0) {
				viewPagerIndicatorView.viewPager.setCurrentItem(1);
			}
		}
	}


	/**
	 * 职业搜索结果页
	 */
	@SuppressLint("InflateParams")
	private void ViewCareer() {
		// Inflated without a parent because the pager attaches the view later, hence the lint
		// suppression.
		View career = mli.inflate(R.layout.activity_search_gv, null);
		ll_content_career = (LinearLayout) career.findViewById(R.id.ll_content);
		gv_data_career = (PullToRefreshGridView) career.findViewById(R.id.gv_data);
		ll_no_data_career = (LinearLayout) career.findViewById(R.id.ll_no_data);
		tv_feedback_career = (TextView) career.findViewById(R.id.tv_feedback);

		careerAdapter = new SearchAdapter(this, mScreenWidth);
		gv_data_career.setAdapter(careerAdapter);
		gv_data_career.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The label shows the current date and time as the last-refresh text in the pull
				// header.
				String label = DateUtils.formatDateTime(SearchActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Page 1 makes onPostExecute clear the grid before adding rows, so a pull-down
				// replaces the results.
				careerPage = 1;
				//系统刷新后
				getCareerdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(SearchActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The next page's rows are appended by onPostExecute because careerPage is no
				// longer 1.
				careerPage++;
				getCareerdata();
			}
		});
		gv_data_career.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				Common.tip(SearchActivity.this, "已经到底了");
			}
		});
		tv_feedback_career.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(FeedbackActivity.class);
			}
		});
		// Added second after nothing else, so the career page is index 0.
		viewlist.add(career);
	}


	/**
	 * 专业搜索结果页
	 */
	@SuppressLint("InflateParams")
	private void ViewMajor() {
		View major = mli.inflate(R.layout.activity_search_gv, null);
		ll_content_major = (LinearLayout) major.findViewById(R.id.ll_content);
		gv_data_major = (PullToRefreshGridView) major.findViewById(R.id.gv_data);
		ll_no_data_major = (LinearLayout) major.findViewById(R.id.ll_no_data);
		tv_feedback_major = (TextView) major.findViewById(R.id.tv_feedback);

		majorAdapter = new SearchAdapter(this, mScreenWidth);
		gv_data_major.setAdapter(majorAdapter);
		gv_data_major.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(SearchActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				majorPage = 1;
				//系统刷新后
				getMajordata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(SearchActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				majorPage++;
				getMajordata();
			}
		});
		gv_data_major.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				Common.tip(SearchActivity.this, "已经到底了");
			}
		});
		tv_feedback_major.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(FeedbackActivity.class);
			}
		});
		// Added after the career page, so the major page is index 1.
		viewlist.add(major);
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myfinish();
			}
		});
		iv_query.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed, so input of only spaces starts no search.
				query = et_query.getText().toString().trim();
				if (query.length() > 0) {
					//使ll_query获取焦点，收起键盘
					ll_query.setFocusable(true);
					ll_query.setFocusableInTouchMode(true);
					et_query.clearFocus();
					Common.closeInputMethod(SearchActivity.this, et_query);

					// Pages go back to 1 and counts to -1 so the new results start fresh and
					// setupLayout waits for both new responses.
					careerPage = 1;
					careerNum = -1;
					majorPage = 1;
					majorNum = -1;
					careerAdapter.getdata().clear();
					majorAdapter.getdata().clear();
					getdata();
				}
			}
		});
	}

	//网络连接不佳
	private void noInternet() {
		// Hidden at start; its retry button hides it again and reruns the whole search when a
		// query exists.
		ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);
		ll_no_internet.setVisibility(View.GONE);
		btn_no_internet = (TextView) findViewById(R.id.btn_no_internet);
		btn_no_internet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_no_internet.setVisibility(View.GONE);
				if (query.length() > 0) {
					getdata();
				}
			}
		});
	}

	private void getdata() {
		//存储
		HistorySearchBean historySearchBean = new HistorySearchBean();
		historySearchBean.setName(query);
		historySearchBean.setCreatedTime(System.currentTimeMillis());
		historySearchDao.saveOrUpdata(historySearchBean);

		lv_history_search.setVisibility(View.GONE);
		// Created once and reused. Both response paths dismiss it, so whichever request finishes
		// first closes it.
		if (loadingTip == null) {
			loadingTip = new FlippingLoadingDialog(this, "请稍等");
		}
		loadingTip.show();
		// Both requests run concurrently and their callbacks may arrive in either order.
		getCareerdata();
		getMajordata();
	}

	/**
	 * 获取职业信息
	 */
	private void getCareerdata() {
		// POST body fields: the query text, the page number, and type "career" to pick the result
		// kind.
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("str", query);
		SubmitParams.addBodyParameter("page", careerPage + "");
		SubmitParams.addBodyParameter("type", "career");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					//解析
					new AnalysisCareerData().execute(jsonObject.toString());
				} else {
					// A failure, with or without a response body, shows the retry panel.
					ll_no_internet.setVisibility(View.VISIBLE);
					viewPagerIndicatorView.setVisibility(View.GONE);
					// Ends the pull animation so the grid can be pulled again after a failure.
					gv_data_career.onRefreshComplete();
					if (loadingTip != null) {
						loadingTip.dismiss();
					}
				}
			}
		};
		cHttpUtils.setShowLoading(false, "请稍等");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.host.example/other/search", SubmitParams);
	}

	/**
	 * Parses a career response off the UI thread into careerNum and listInfCareer, then updates
	 * the career grid on the UI thread.
	 */
	private class AnalysisCareerData extends AsyncTask<String, Integer, String> {
		//后台执行具体的操作
		@Override
		protected String doInBackground(String... params) {
			try {
				Gson gson = new Gson();
				// Reset before parsing. If "data" or "career" is missing, the exception is caught
				// and the tab shows zero with an empty page rather than old values.
				careerNum = 0;
				listInfCareer.clear();

				JSONObject jsonObject = new JSONObject(params[0]).getJSONObject("data");

				// A missing "count" gives 0.
				careerNum = jsonObject.optInt("count", 0);
				listInfCareer = gson.fromJson(jsonObject.getJSONArray("career").toString(), new TypeToken<List<SearchBean>>() {
				}.getType());

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result value is not used by onPostExecute.
			return null;
		}

		//解析完成后刷新界面
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ll_no_internet.setVisibility(View.GONE);
			viewPagerIndicatorView.setVisibility(View.VISIBLE);
			gv_data_career.onRefreshComplete();
			if (loadingTip != null) {
				loadingTip.dismiss();
			}
			// The first page replaces the grid's rows and later pages append to them.
			if (careerPage == 1) {
				careerAdapter.getdata().clear();
			}
			if (!Common.empty(listInfCareer)) {
				careerAdapter.getdata().addAll(listInfCareer);
				// Fewer than 30 rows is read as the last page, so only pull-down stays enabled.
				// Example: 12 rows gives PULL_FROM_START, while 30 rows gives BOTH and a pull-up
				// then requests page 2.
				if (listInfCareer.size() < 30) {
					gv_data_career.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					gv_data_career.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else {
				gv_data_career.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			careerAdapter.notifyDataSetChanged();
			// Chosen on all rows held by the adapter, so an empty later page still shows earlier
			// rows.
			if (careerAdapter.getdata().size() > 0) {
				ll_content_career.setVisibility(View.VISIBLE);
				ll_no_data_career.setVisibility(View.GONE);
			} else {
				ll_content_career.setVisibility(View.GONE);
				ll_no_data_career.setVisibility(View.VISIBLE);
			}
			gv_data_career.onRefreshComplete();
			// Each tab calls this after its own result, and the titles change only after the
			// second one.
			setupLayout();
		}
	}


	/**
	 * 获取专业信息
	 */
	private void getMajordata() {
		// Same request as getCareerdata but with type "major" and majorPage.
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("str", query);
		SubmitParams.addBodyParameter("page", majorPage + "");
		SubmitParams.addBodyParameter("type", "major");
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					//解析
					new AnalysisMajorrData().execute(jsonObject.toString());
				} else {
					// Any failure shows the retry panel and hides the tabs, even if the career
					// request succeeded.
					ll_no_internet.setVisibility(View.VISIBLE);
					viewPagerIndicatorView.setVisibility(View.GONE);
					gv_data_major.onRefreshComplete();
					if (loadingTip != null) {
						loadingTip.dismiss();
					}
				}
			}
		};
		cHttpUtils.setShowLoading(false, "请稍等");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, "http://www.host.example/other/search", SubmitParams);
	}

	/**
	 * Mirrors AnalysisCareerData for the major tab, reading the "major" array.
	 */
	private class AnalysisMajorrData extends AsyncTask<String, Integer, String> {
		//后台执行具体的操作
		@Override
		protected String doInBackground(String... params) {
			try {
				Gson gson = new Gson();
				// Reset first so a parse failure leaves a count of 0 and an empty page.
				majorNum = 0;
				listInfoMajor.clear();
				JSONObject jsonObject = new JSONObject(params[0]).getJSONObject("data");
				majorNum = jsonObject.optInt("count", 0);
				listInfoMajor = gson.fromJson(jsonObject.getJSONArray("major").toString(), new TypeToken<List<SearchBean>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		//解析完成后刷新界面
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ll_no_internet.setVisibility(View.GONE);
			viewPagerIndicatorView.setVisibility(View.VISIBLE);
			gv_data_major.onRefreshComplete();
			if (loadingTip != null) {
				loadingTip.dismiss();
			}
			if (majorPage == 1) {
				majorAdapter.getdata().clear();
			}
			if (!Common.empty(listInfoMajor)) {
				majorAdapter.getdata().addAll(listInfoMajor);
				// Same 30-row rule as the career grid for enabling pull-up.
				if (listInfoMajor.size() < 30) {
					gv_data_major.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					gv_data_major.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else {
				gv_data_major.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			majorAdapter.notifyDataSetChanged();
			// Empty panel versus grid is chosen on the adapter's total rows.
			if (majorAdapter.getdata().size() > 0) {
				ll_content_major.setVisibility(View.VISIBLE);
				ll_no_data_major.setVisibility(View.GONE);
			} else {
				ll_content_major.setVisibility(View.GONE);
				ll_no_data_major.setVisibility(View.VISIBLE);
			}
			gv_data_major.onRefreshComplete();
			setupLayout();
		}
	}


	@Override
	public void onResume() {
		super.onResume(); // 统计时长
		// Page timing for analytics, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("Search");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Search");
	}

	/**
	 * Both are created in initContentView before any search can run.
	 */
	HistorySearchAdapter historySearchAdapter;
	HistorySearchDao historySearchDao;

	/**
	 * Lists past query names from listInfo. Tapping one runs it as a new search.
	 */
	class HistorySearchAdapter extends BaseAdapter {

		public HistorySearchAdapter() {
		}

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
			// Rows have no stable ids, so the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder kept in the view's tag, so findViewById
			// runs only on first inflation.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_history_search, null);
				holder = new ViewHolder();
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HistorySearchBean data = listInfo.get(position);
			holder.tv_text.setText(data.getName());
			// The listener is set on every call so a recycled row acts on the entry at its current
			// position.
			holder.tv_text.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The entry's name becomes the query and fills the edit box. getdata then
					// saves it again with a new time and starts both requests.
					query = data.getName();
					et_query.setText(query);
					getdata();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_text;
		}
	}
}
