/*
 * Shows the details page for one industry received in the intent as an IMDBean under "data": a
 * header image, a description, related careers in a grid and related majors in a list. onCreate
 * reads the intent first, binds views and listeners, then posts the industry id to the server. The
 * JSON reply is parsed off the main thread by AnalysisData, which fills industryBean,
 * listInfoCareer and listInfoMajor before onPostExecute pushes them into the adapters and reveals
 * the sections. A floating like/share bar follows the scrolling; liking or unliking posts to the
 * server and toggles the industry id in HomeFragment.updataIndustry. Two first-run guide overlays
 * stay up until dismissed, and each dismissal is stored in the "FAQ" preferences.
 */
package com.evvinia.xueshahao.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.MoreAdapter;
import com.evvinia.xueshahao.adapter.RelevantIndustryAdapter;
import com.evvinia.xueshahao.dialog.ShareDialog;
import com.evvinia.xueshahao.entity.IMDBean;
import com.evvinia.xueshahao.entity.IndustryDetailsBean;
import com.evvinia.xueshahao.fragment.HomeFragment;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.InviteComment;
import com.evvinia.xueshahao.util.SpocketHelper;
import com.evvinia.xueshahao.view.MyGridView;
import com.evvinia.xueshahao.view.MyListView;
import com.evvinia.xueshahao.view.MyScrollView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryDetailsActivity extends BaseActivity {
	ImageButton ib_back;
	TextView tv_title;
	LinearLayout ll_no_internet;
	MyScrollView scrollView1;
	ImageView iv_interests_pic;
	TextView tv_interests_description;
	LinearLayout ll_career;
	MyGridView gv_career;
	Button bt_career_more;
	LinearLayout ll_major;
	MyListView lv_major;
	LinearLayout ll_like_share;
	Button btn_back_top;
	Button bt_nolike, bt_like, bt_share;
	TextView tv_like_share_tip;
	TextView tv_footer_tip;
	TextView btn_no_internet;
	MoreAdapter careerAdapter;
	RelevantIndustryAdapter majorAdapter;
	/**
	 * The industry on show. It comes from the intent and later gets its description and interest
	 * from the server reply. An interest of 1 means the user has marked it, and the like button
	 * drawable follows that value.
	 */
	IMDBean industryBean;
	List<IMDBean> listInfoCareer = new ArrayList<IMDBean>();
	List<IndustryDetailsBean> listInfoMajor = new ArrayList<IndustryDetailsBean>();
	Handler handler = new Handler();
	InviteComment inviteComment;
	Animation rollUpAnimation;
	/**
	 * Shared by addLike and removeLike, so only one like or unlike request of either kind can be
	 * pending at a time.
	 */
	Boolean isUpload = false;
	ShareDialog shareDialog;
	SharedPreferences spFAQ;
	RelativeLayout ll_faq_1;
	ImageView iv_faq_1;
	Button btn_faq_1;
	ImageButton ib_close;
	RelativeLayout ll_faq_2;
	ImageView iv_faq_2;
	Button btn_faq_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_details);
		initIntentData();
		// Every later step reads industryBean, so setup stops here once the activity is finishing,
		// as can follow initIntentData's call to myfinish.
		if (isFinishing()) {
			return;
		}
		initView();
		// initLikeShare attaches a listener to scrollView1, so it must run after initView has
		// looked that view up.
		initLikeShare();
		initHead();
		initListener();
		initData();
		// downloadData's failure callback shows ll_no_internet, so noInternet has to look it up
		// before the first request.
		noInternet();
		downloadData();
		// Joins the "ALLDetails" group that the close button in initHead destroys as a whole.
		addActToGroup("ALLDetails", this);
		industryFAQ1();
		industryFAQ2();
	}

	private void initIntentData() {
		try {
			// A missing extra gives null and fails the empty check. An extra of another type makes
			// the cast throw, which the catch turns into myfinish.
			industryBean = (IMDBean) getIntent().getSerializableExtra("data");
			if (Common.empty(industryBean)) {
				Common.tip(this, "参数错误");
				myfinish();
			}
		} catch (Exception e) {
			myfinish();
		}
	}

	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(industryBean.getName());
		ib_close = (ImageButton) findViewById(R.id.ib_close);
		ib_close.setVisibility(View.VISIBLE);
		ib_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close acts on the whole "ALLDetails" group joined in onCreate, while back calls
				// myfinish for this activity only.
				destroyGroup("ALLDetails");
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView() {
		scrollView1 = (MyScrollView) findViewById(R.id.scrollView1);
		iv_interests_pic = (ImageView) findViewById(R.id.iv_interests_pic);
		ViewGroup.LayoutParams params = iv_interests_pic.getLayoutParams();
		// The height is half the screen width, so a 1080 px wide screen gives a 540 px tall image.
		params.height = mScreenWidth / 2;
		iv_interests_pic.setLayoutParams(params);
		tv_interests_description = (TextView) findViewById(R.id.tv_interests_description);
		ll_career = (LinearLayout) findViewById(R.id.ll_career);
		// The career and major sections start hidden, and onPostExecute shows each one only when
		// its list is non-empty.
		ll_career.setVisibility(View.GONE);
		gv_career = (MyGridView) findViewById(R.id.gv_career);
		careerAdapter = new MoreAdapter(this, MoreAdapter.Industry_Career,
				mScreenWidth);
		// The showCount of 4 pairs with the size > 4 test in onPostExecute that reveals
		// bt_career_more.
		careerAdapter.showCount = 4;
		gv_career.setAdapter(careerAdapter);

		bt_career_more = (Button) findViewById(R.id.bt_career_more);
		bt_career_more.setVisibility(View.GONE);
		ll_major = (LinearLayout) findViewById(R.id.ll_major);
		ll_major.setVisibility(View.GONE);
		lv_major = (MyListView) findViewById(R.id.lv_major);
		majorAdapter = new RelevantIndustryAdapter(this, mScreenWidth);
		majorAdapter.setdata(industryBean.getId(), industryBean.getName(),
				MoreAdapter.Industry_Major);
		lv_major.setAdapter(majorAdapter);

		tv_footer_tip = (TextView) findViewById(R.id.tv_footer_tip);

	}

	private void initListener() {

		bt_career_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle pBundle = new Bundle();
				// MoreActivity gets the career source tag, the industry name with a suffix as its
				// title, and the industry id.
				pBundle.putString("From", MoreAdapter.Industry_Career);
				pBundle.putString("title", industryBean.getName() + "(相关职业)");
				pBundle.putString("id", industryBean.getId());
				openActivity(MoreActivity.class, pBundle);
			}
		});

		tv_footer_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(FeedbackActivity.class);
			}
		});

	}

	private void initData() {

		// The image URL is the file_url string followed by the industry's img_id.
		MyApplication.bitmapUtilsNo.display(iv_interests_pic, getString(R.string.file_url)+industryBean.getImg_id());
		
	}

	private void noInternet() {
		ll_no_internet = (LinearLayout) findViewById(R.id.ll_no_internet);
		ll_no_internet.setVisibility(View.GONE);
		btn_no_internet = (TextView) findViewById(R.id.btn_no_internet);
		btn_no_internet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry hides the panel and sends the same request again. A new failure shows
				// the panel once more.
				ll_no_internet.setVisibility(View.GONE);
				downloadData();
			}
		});
	}

	private void downloadData() {
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("industry_id", industryBean.getId());
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				// A success goes to background parsing. A failure with no JSON at all is treated
				// as no connection. A failure that carries a JSON body changes nothing here.
				if (isOk) {
					new AnalysisData().execute(jsonObject.toString());
				} else if (!isOk && jsonObject == null) {
					ll_no_internet.setVisibility(View.VISIBLE);
				}
			}
		};
		// Shows a loading indicator with this message while the request runs.
		cHttpUtils.setShowLoading(true, "努力加载内容ing");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST,
				getString(R.string.getOneIndustry), SubmitParams);
	}

	private class AnalysisData extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				Gson gson = new Gson();
				JSONObject resultJson = new JSONObject(params[0])
						.getJSONObject("data");
				industryBean.setDescription(resultJson.getString("description"));
				industryBean.setInterest(resultJson.getInt("interest"));
				listInfoCareer = gson.fromJson(resultJson.getJSONArray("career")
						.toString(), new TypeToken<List<IMDBean>>() {
				}.getType());
				AnalysisArrayData(resultJson.getJSONArray("major"), "major",
						gson);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after doInBackground, so it can touch the views and read the
			// fields that doInBackground filled.
			super.onPostExecute(result);

			tv_interests_description.setText(industryBean.getDescription());
			// Clearing first means the adapters hold only the latest parse and never duplicates.
			careerAdapter.getdata().clear();
			if (!Common.empty(listInfoCareer)) {
				careerAdapter.getdata().addAll(listInfoCareer);
				// With 6 careers the more button shows; with 4 it hides. An empty career list
				// leaves the button's visibility as it was.
				if (listInfoCareer.size() > 4) {
					bt_career_more.setVisibility(View.VISIBLE);
				} else {
					bt_career_more.setVisibility(View.GONE);
				}
			}
			careerAdapter.notifyDataSetChanged();

			majorAdapter.getdata().clear();
			if (!Common.empty(listInfoMajor)) {
				majorAdapter.getdata().addAll(listInfoMajor);
			}
			majorAdapter.notifyDataSetChanged();
			if (listInfoCareer.size() > 0) {
				ll_career.setVisibility(View.VISIBLE);
			} else {
				ll_career.setVisibility(View.GONE);
			}
			if (listInfoMajor.size() > 0) {
				ll_major.setVisibility(View.VISIBLE);
			} else {
				ll_major.setVisibility(View.GONE);
			}

			// Scrolls back to the top 1000 ms later. Turning off focus on the grid and list goes
			// with this so the page is left at its top once the new rows are in.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView1.fullScroll(View.FOCUS_UP);
				}
			}, 1000);
			gv_career.setFocusable(false);
			lv_major.setFocusable(false);

			// Brings the like button in line with the interest value the server just returned.
			if (1 == industryBean.getInterest()) {
				bt_like.setBackgroundResource(R.drawable.btn_like_tip_s);
			} else {
				bt_like.setBackgroundResource(R.drawable.btn_like_tip);
			}
		}

	}

	/**
	 * Each array element has a "type" string and a "data" list that Gson turns into IMDBeans, and
	 * each element becomes one IndustryDetailsBean. The IMDBean list is attached only when
	 * non-empty. Beans are appended unless from is "career", and the only caller passes "major".
	 * An exception part way through keeps the beans already appended.
	 */
	private void AnalysisArrayData(JSONArray JsonArray, String from, Gson gson) {
		try {
			if (!Common.empty(JsonArray)) {
				for (int i = 0; i < JsonArray.length(); i++) {
					IndustryDetailsBean industryDetailsBean = new IndustryDetailsBean();
					JSONObject JsonObject = (JSONObject) JsonArray.get(i);
					industryDetailsBean.setType(JsonObject.getString("type"));

					List<IMDBean> IMDBeanData = gson.fromJson(
							JsonObject.getString("data"),
							new TypeToken<List<IMDBean>>() {
							}.getType());
					if (!Common.empty(IMDBeanData)) {
						industryDetailsBean.setIMDBean(IMDBeanData);
					}

					if (!"career".equals(from)) {
						listInfoMajor.add(industryDetailsBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initLikeShare() {
		btn_back_top = (Button) findViewById(R.id.btn_back_top);
		ll_like_share = (LinearLayout) findViewById(R.id.ll_like_share);
		tv_like_share_tip = (TextView) findViewById(R.id.tv_like_share_tip);
		bt_nolike = (Button) findViewById(R.id.bt_nolike);
		bt_like = (Button) findViewById(R.id.bt_like);
		bt_share = (Button) findViewById(R.id.bt_share);
		// The not-like button stays hidden, and its click listener below does nothing.
		bt_nolike.setVisibility(View.GONE);
		// Swallows clicks so they don't reach the content underneath
		ll_like_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Scrolls to the top and replays the roll-up animation on the like/share bar.
		btn_back_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						scrollView1.fullScroll(View.FOCUS_UP);
					}
				});
				rollUpAnimation(ll_like_share);
			}
		});

		bt_nolike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		bt_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests get a tip and are sent to registration instead of changing the mark.
				if (userInfo.isLogin) {
					// An interest of 1 removes the mark. Otherwise it logs an analytics event,
					// adds the mark, and shows an invite prompt built once and reused.
					if (1 == industryBean.getInterest()) {
						removeLike();
					} else {
						MobclickAgent.onEvent(IndustryDetailsActivity.this,"Industry_like");
						addLike();
						if (inviteComment == null) {
							inviteComment = new InviteComment(
									IndustryDetailsActivity.this);
						}
						inviteComment.GoInvite();
					}

				} else {
					Common.tip(IndustryDetailsActivity.this,"注册登录后就可标记兴趣了");
					openActivity(RegisterActivity.class);
				}
			}
		});

		bt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built on the first click and reused afterwards, so it keeps the
				// name and description the bean held at that first click.
				if(shareDialog==null){
					shareDialog = new ShareDialog(IndustryDetailsActivity.this);
					// The share link is shareTargetUrl + "industry/" + id. The image link is
					// shareTargetUrl followed by img_id.
					String url=getString(R.string.shareTargetUrl)+"industry/"+industryBean.getId();
					String imageUrl=getString(R.string.shareTargetUrl)+industryBean.getImg_id();
					shareDialog.ShareData(industryBean.getName(), industryBean.getDescription(), url, imageUrl);
				}
				shareDialog.show();
						
				MobclickAgent.onEvent(IndustryDetailsActivity.this,"Industry_share");
			}
		});

		scrollView1.setOnBorderListener(new MyScrollView.OnBorderListener() {
			@Override
			public void onTop() {
			}

			@Override
			public void onScrollCh(int l, int t) {
				// Compares the two callback values. When the first is larger the bar hides; when
				// it is smaller the bar shows, animating only if it was not already visible. With
				// 120 and 80 the bar hides, and because 120 > 5 the back-to-top button shows.
				if (l > t) {
					ll_like_share.setVisibility(View.GONE);
				} else if (l < t) {
					if (ll_like_share.getVisibility() != View.VISIBLE)
						rollUpAnimation(ll_like_share);
					ll_like_share.setVisibility(View.VISIBLE);
				}
				if (l > 5) {
					btn_back_top.setVisibility(View.VISIBLE);
				} else {
					btn_back_top.setVisibility(View.GONE);
				}
				// A first value of 0 always brings the bar back, whatever the second value.
				if (l == 0) {
					if (ll_like_share.getVisibility() != View.VISIBLE)
						rollUpAnimation(ll_like_share);
					ll_like_share.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onBottom() {
				// Reaching the bottom always shows the bar, animating it only when it was hidden.
				if (ll_like_share.getVisibility() != View.VISIBLE)
					rollUpAnimation(ll_like_share);
				ll_like_share.setVisibility(View.VISIBLE);
			}
		});

		// Sets the first button state from the interest value in the intent's bean, before the
		// server reply arrives.
		if (1 == industryBean.getInterest()) {
			bt_like.setBackgroundResource(R.drawable.btn_like_tip_s);
		} else {
			bt_like.setBackgroundResource(R.drawable.btn_like_tip);
		}
	}

	/**
	 * Toggles whether this industry's id is a key in HomeFragment's shared map; only the key's
	 * presence carries meaning, and the value is an empty string. It runs once before each request
	 * and again on failure, so a failed request leaves the map as it was before.
	 */
	private void flipUpdataIndustry() {
		if (HomeFragment.updataIndustry.containsKey(industryBean.getId())) {
			HomeFragment.updataIndustry.remove(industryBean.getId());
		} else {
			HomeFragment.updataIndustry.put(industryBean.getId(), "");
		}
	}

	private void addLike() {
		// isUpload blocks a second request while one is in flight. It is cleared when the reply
		// comes.
		if (!isUpload) {
			flipUpdataIndustry();
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();
			SubmitParams.addBodyParameter("id", industryBean.getId());
			SubmitParams.addBodyParameter("type", "industry");
			CHttpUtils cHttpUtils = new CHttpUtils(this) {
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					if (isOk) {
						// On success the local flag, the button and a tip all switch to the marked
						// state.
						industryBean.setInterest(1);
						isUpload = false;
						bt_like.setBackgroundResource(R.drawable.btn_like_tip_s);
						Common.tip(IndustryDetailsActivity.this,"已标记为兴趣行业");
					} else {
						// the request failed: the in-flight flag and the home page's mark go back
						isUpload = false;
						flipUpdataIndustry();
					}
				}
			};
			cHttpUtils.execute(HttpRequest.HttpMethod.POST,
					getString(R.string.addToInterestList), SubmitParams);
		}
	}

	private void removeLike() {
		if (!isUpload) {
			flipUpdataIndustry();
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();
			SubmitParams.addBodyParameter("id", industryBean.getId());
			SubmitParams.addBodyParameter("type", "industry");
			CHttpUtils cHttpUtils = new CHttpUtils(this) {
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					if (isOk) {
						// On success the flag goes back to 0 and the button returns to the
						// unmarked drawable.
						industryBean.setInterest(0);
						isUpload = false;
						bt_like.setBackgroundResource(R.drawable.btn_like_tip);
						Common.tip(IndustryDetailsActivity.this,"已取消兴趣行业标记");
					} else {
						// the request failed: the in-flight flag and the home page's mark go back
						isUpload = false;
						flipUpdataIndustry();
					}
				}
			};
			cHttpUtils.execute(HttpRequest.HttpMethod.POST,
					getString(R.string.removeFromInterestList), SubmitParams);
		}
	}

	private void rollUpAnimation(View rowView) {

		// The animation is loaded once and then shared by every call. Its end listener cancels it
		// so the view does not keep the animation's last frame applied.
		if (rollUpAnimation == null) {
			rollUpAnimation = AnimationUtils.loadAnimation(rowView.getContext(),
					R.anim.roll_up);
			rollUpAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animation.cancel();
				}

			});
		}
		rowView.startAnimation(rollUpAnimation);
	}

	/**
	 * Shows the first guide overlay until its button is pressed. The button stores "industryFAQ1"
	 * as true with a synchronous commit, so later visits skip it. The image path is
	 * FILE_PATH_IMAGES_BIG, then the package version, then the file name. Like the like/share bar,
	 * the overlay takes taps with an empty listener.
	 */
	public void industryFAQ1() {
		if (spFAQ == null) {
			spFAQ = getSharedPreferences("FAQ", MODE_PRIVATE);
		}
		Boolean industryFAQ1 = spFAQ.getBoolean("industryFAQ1", false);
		if (!industryFAQ1) {
			ll_faq_1 = (RelativeLayout) findViewById(R.id.ll_faq_1);
			ll_faq_1.setVisibility(View.VISIBLE);
			iv_faq_1 = (ImageView) findViewById(R.id.iv_faq_1);
			MyApplication.bitmapUtilsNo.display(iv_faq_1,
							MyApplication.FILE_PATH_IMAGES_BIG + SpocketHelper.getPackageVersion(this)+"faq_industry_1.jpg");
			btn_faq_1 = (Button) findViewById(R.id.btn_faq_1);
			btn_faq_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences.Editor edit = spFAQ.edit();
					edit.putBoolean("industryFAQ1", true);
					edit.commit();

					MobclickAgent.onEvent(IndustryDetailsActivity.this,
							"Industry_guide1");
					ll_faq_1.setVisibility(View.GONE);
				}
			});
			
			ll_faq_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}
	/**
	 * Same flow as industryFAQ1 under its own key and image. When neither flag is set, both
	 * overlays are made visible in the same onCreate.
	 */
	public void industryFAQ2() {
		if (spFAQ == null) {
			spFAQ = getSharedPreferences("FAQ", MODE_PRIVATE);
		}
		Boolean industryFAQ2 = spFAQ.getBoolean("industryFAQ2", false);
		if (!industryFAQ2) {
			ll_faq_2 = (RelativeLayout) findViewById(R.id.ll_faq_2);
			ll_faq_2.setVisibility(View.VISIBLE);
			iv_faq_2 = (ImageView) findViewById(R.id.iv_faq_2);
			MyApplication.bitmapUtilsNo.display(iv_faq_2,
					MyApplication.FILE_PATH_IMAGES_BIG + SpocketHelper.getPackageVersion(this)+"faq_industry_2.jpg");
			btn_faq_2 = (Button) findViewById(R.id.btn_faq_2);
			btn_faq_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor edit = spFAQ.edit();
					edit.putBoolean("industryFAQ2", true);
					edit.commit();
					
					MobclickAgent.onEvent(IndustryDetailsActivity.this,
							"Industry_guide2");
					ll_faq_2.setVisibility(View.GONE);
				}
			});
			
			ll_faq_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and is closed by onPageEnd in onPause, under the same
		// page name.
		MobclickAgent.onPageStart("Industry_details");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Industry_details");
	}

}
