/*
 * Shows one major's detail page. It reads the major from the launching intent, posts its id to the
 * server, parses the reply on a background thread and fills six sections (related subjects,
 * courses, books, films, media, careers), showing each only when its list has entries. onCreate
 * sets the call order: views are bound, then the details request goes out, and the first-run guide
 * overlay is checked last. A floating like/dislike/share bar slides in and out as the page
 * scrolls. Its buttons send interest requests whose replies update iMDBean's interest and redraw
 * the buttons; interest is 1 for liked, -1 for disliked and 0 for neither.
 */
package com.evvinia.xueshahao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.CourseSettingAdapter;
import com.evvinia.xueshahao.adapter.DatumBookAdapter;
import com.evvinia.xueshahao.adapter.DatumFilmAdapter;
import com.evvinia.xueshahao.adapter.MediaAdapter;
import com.evvinia.xueshahao.adapter.MoreAdapter;
import com.evvinia.xueshahao.adapter.RelatedSubjectAdapter;
import com.evvinia.xueshahao.dialog.ShareDialog;
import com.evvinia.xueshahao.entity.CourseBean;
import com.evvinia.xueshahao.entity.DatumBook;
import com.evvinia.xueshahao.entity.DatumFilm;
import com.evvinia.xueshahao.entity.IMDBean;
import com.evvinia.xueshahao.entity.MediaBean;
import com.evvinia.xueshahao.entity.RelatedSubjectBean;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.InviteComment;
import com.evvinia.xueshahao.util.SpocketHelper;
import com.evvinia.xueshahao.view.MyGridView;
import com.evvinia.xueshahao.view.MyListView;
import com.evvinia.xueshahao.view.MyScrollView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Expects a Serializable IMDBean under the intent extra "data". The header, the image and the
 * details request all read its id, name or image id, so setup stops early if it cannot be read.
 */
public class MajorDetailsActivity extends BaseActivity{
	
	MyScrollView scrollView1;
	ImageView iv_pic;
	TextView tv_description;
	LinearLayout ll_related_subject;
	LinearLayout ll_course;
	LinearLayout ll_datum;
	LinearLayout ll_datum_book;
	LinearLayout ll_datum_film;
	LinearLayout ll_media;
	LinearLayout ll_career;
	MyListView lv_related_subject;
	MyListView lv_course;
	MyListView lv_datum_book;
	MyListView lv_datum_film;
	MyGridView gv_media;
	MyGridView gv_career;
	TextView tv_footer_tip;
	View v_datum_line;
	
	RelatedSubjectAdapter relatedSubjectAdapter;
	CourseSettingAdapter courseSettingAdapter;
	DatumBookAdapter datumBookAdapter;
	DatumFilmAdapter datumFilmAdapter;
	MediaAdapter mediaAdapter;
	MoreAdapter careerAdapter;
	
	/**
	 * The major being shown. The parsed reply overwrites its description and interest, and each
	 * interest request's reply overwrites its interest again.
	 */
	IMDBean iMDBean;
	Button bt_media_more;
	Button bt_career_more;
	
	/**
	 * Each list is replaced wholesale by the background parse and then copied into its adapter.
	 * They start empty, so the size checks in onPostExecute still work when parsing stops before
	 * reaching them.
	 */
	List<RelatedSubjectBean> listRelatedSubject = new ArrayList<RelatedSubjectBean>();
	List<CourseBean> listCourse = new ArrayList<CourseBean>();
	List<DatumBook> listDatumBook = new ArrayList<DatumBook>();
	List<DatumFilm> listDatumFilm = new ArrayList<DatumFilm>();
	List<MediaBean> listMedia = new ArrayList<MediaBean>();
	List<IMDBean> listCareer = new ArrayList<IMDBean>();
	
	LinearLayout ll_like_share;
	TextView tv_like_share_tip;
	Button bt_nolike;
	Button bt_like;
	Button bt_share;
	Button btn_back_top;
	
	InviteComment inviteComment;

	LinearLayout ll_no_internet;
	TextView btn_no_internet;
	
	ImageButton ib_back;
	TextView tv_title;
	ImageButton ib_close;
	
	ShareDialog shareDialog;
	
	/**
	 * Main-thread handler used to defer the scroll-to-top until the UI work queued ahead of it has
	 * run.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_major_details);
		
		// The intent must be read before any view setup, because initHead, initData and
		// downloadData all read iMDBean.
		initIntentData();
		// If the activity is already finishing after initIntentData, the remaining steps are
		// skipped so nothing reads an absent iMDBean.
		if (isFinishing()) {
			return;
		}
		initView();
		// Must follow initView, because it registers a listener on scrollView1, which initView
		// binds.
		initLikeShare();
		initHead();
		initListener();
		initData();
		// Binds the retry panel before downloadData, whose failure callback shows it.
		noInternet();
		downloadData();
		
		// Registers this screen under "ALLDetails", the same key the close button later passes to
		// destroyGroup.
		addActToGroup("ALLDetails",this);
		
		majorFAQ();
	}

	private void initIntentData() {
		// A wrong extra type makes the cast throw, and the catch ends the activity. An empty bean
		// shows a tip first and then ends it.
		try {
			Intent intent = getIntent();
			iMDBean = (IMDBean)intent.getSerializableExtra("data");
			
			if(Common.empty(iMDBean))
			{
				Common.tip(MajorDetailsActivity.this, "参数错误");
				myfinish();
			}
		} catch (Exception e) {
			myfinish();
		}
	}
	
	private void initHead() {
		ib_back = (ImageButton)findViewById(R.id.ib_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(iMDBean.getName());
		
		ib_close = (ImageButton)findViewById(R.id.ib_close);
		ib_close.setVisibility(View.VISIBLE);
		ib_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same key that onCreate registered with addActToGroup, whereas the back
				// button calls myfinish for this activity alone.
				destroyGroup("ALLDetails");
			}
		});
		
		ib_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
	}

	private void initView() {
		scrollView1 = (MyScrollView)findViewById(R.id.scrollView1);
		iv_pic = (ImageView)findViewById(R.id.iv_pic);
		LayoutParams params = iv_pic.getLayoutParams();
		// The banner is half the screen width tall. For example, a width of 1080 px gives 540 px,
		// a 2:1 box.
		params.height = mScreenWidth/2;
		iv_pic.setLayoutParams(params);
		
		tv_description = (TextView)findViewById(R.id.tv_description);
		lv_related_subject = (MyListView)findViewById(R.id.lv_related_subject);
		relatedSubjectAdapter = new RelatedSubjectAdapter(this);
		lv_related_subject.setAdapter(relatedSubjectAdapter);
		lv_course = (MyListView)findViewById(R.id.lv_course);
		courseSettingAdapter = new CourseSettingAdapter(this);
		lv_course.setAdapter(courseSettingAdapter);
		lv_datum_book = (MyListView)findViewById(R.id.lv_datum_book);
		datumBookAdapter = new DatumBookAdapter(this);
		lv_datum_book.setAdapter(datumBookAdapter);
		lv_datum_film = (MyListView)findViewById(R.id.lv_datum_film);
		datumFilmAdapter = new DatumFilmAdapter(this);
		lv_datum_film.setAdapter(datumFilmAdapter);
		gv_media = (MyGridView)findViewById(R.id.gv_media);
		mediaAdapter = new MediaAdapter(this,mScreenWidth);
		// A showCount of 4 pairs with the check in onPostExecute, which shows the more button only
		// when there are more than four items.
		mediaAdapter.showCount = 4;
		gv_media.setAdapter(mediaAdapter);
		bt_media_more = (Button)findViewById(R.id.bt_media_more);
		// The more buttons and every section start hidden. onPostExecute reveals those whose lists
		// are non-empty.
		bt_media_more.setVisibility(View.GONE);
		gv_career = (MyGridView)findViewById(R.id.gv_career);
		careerAdapter = new MoreAdapter(this,MoreAdapter.Major_Career,mScreenWidth);
		careerAdapter.showCount = 4;
		gv_career.setAdapter(careerAdapter);
		bt_career_more = (Button)findViewById(R.id.bt_career_more);
		bt_career_more.setVisibility(View.GONE);
		tv_footer_tip = (TextView)findViewById(R.id.tv_footer_tip);
		ll_related_subject = (LinearLayout)findViewById(R.id.ll_related_subject);
		ll_related_subject.setVisibility(View.GONE);
		ll_course = (LinearLayout)findViewById(R.id.ll_course);
		ll_course.setVisibility(View.GONE);
		ll_datum = (LinearLayout)findViewById(R.id.ll_datum);
		ll_datum.setVisibility(View.GONE);
		ll_datum_book = (LinearLayout)findViewById(R.id.ll_datum_book);
		ll_datum_book.setVisibility(View.GONE);
		v_datum_line = findViewById(R.id.v_datum_line);
		v_datum_line.setVisibility(View.GONE);
		ll_datum_film = (LinearLayout)findViewById(R.id.ll_datum_film);
		ll_datum_film.setVisibility(View.GONE);
		ll_media = (LinearLayout)findViewById(R.id.ll_media);
		ll_media.setVisibility(View.GONE);
		ll_career = (LinearLayout)findViewById(R.id.ll_career);
		ll_career.setVisibility(View.GONE);
	}
	
	private void initData() {
		// The image URL is the file URL base plus the bean's image id, so this load does not wait
		// for the details request.
		MyApplication.bitmapUtilsNo.display(iv_pic, getString(R.string.file_url)+iMDBean.getImg_id());
	}

	private void initListener() {
		tv_footer_tip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(FeedbackActivity.class);
			}
		});
		bt_media_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle pBundle = new Bundle();
				// The more screens receive the major's id and a title made of its name plus the
				// section label.
				pBundle.putString("From", MediaListActivity.FROM_MORE);
				pBundle.putString("title", iMDBean.getName()+"(视频)");
				pBundle.putString("id", iMDBean.getId());
				
				openActivity(MediaListActivity.class,pBundle);
			}
		});
		bt_career_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle pBundle = new Bundle();
				pBundle.putString("From", MoreAdapter.Major_Career);
				pBundle.putString("title", iMDBean.getName()+"(相关职业)");
				pBundle.putString("id", iMDBean.getId());
				
				openActivity(MoreActivity.class,pBundle);
			}
		});
	}

	private void noInternet()
	{
		ll_no_internet = (LinearLayout)findViewById(R.id.ll_no_internet);
		ll_no_internet.setVisibility(View.GONE);
		
		btn_no_internet = (TextView)findViewById(R.id.btn_no_internet);
		btn_no_internet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Retry hides the panel first. A second failure shows it again through
				// downloadData's callback.
				ll_no_internet.setVisibility(View.GONE);
				downloadData();
			}
		});
	}
	
	private void downloadData()
	{
		RequestParams SubmitParams = new RequestParams();  
		// The server looks up the major by this id.
		SubmitParams.addBodyParameter("major_id", iMDBean.getId());
		
		CHttpUtils cHttpUtils = new CHttpUtils(MajorDetailsActivity.this) {
			
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				// A successful reply is parsed off the main thread. A failure with no JSON body
				// shows the retry panel. A failure that carries a body changes nothing here, so
				// the sections stay hidden.
				if(isOk)
				{
					new AnalysisData().execute(jsonObject.toString());
				}else if (!isOk && jsonObject == null) {
					ll_no_internet.setVisibility(View.VISIBLE);
				}
			}
		};
		// Only this details request shows the loading indicator; the interest requests do not set
		// it.
		cHttpUtils.setShowLoading(true, "努力加载内容ing");
		cHttpUtils.execute(HttpMethod.POST, getString(R.string.getOneMajor), SubmitParams);
	}
	
	/**
	 * doInBackground parses the reply and writes straight into the activity's fields.
	 * onPostExecute then applies them on the main thread.
	 */
	private class AnalysisData extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params) {
			try {
				Gson gson = new Gson();
				
				// Expected shape: data holds description, interest, the arrays related_subject,
				// course, media and career, and an object datum with the arrays book and film.
				JSONObject jsonObject = new JSONObject(params[0]);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				
				iMDBean.setDescription(dataObject.getString("description"));
				iMDBean.setInterest(dataObject.getInt("interest"));
				
				listRelatedSubject = gson.fromJson(dataObject.getJSONArray("related_subject").toString(), new TypeToken<List<RelatedSubjectBean>>(){}.getType());
				listCourse = gson.fromJson(dataObject.getJSONArray("course").toString(), new TypeToken<List<CourseBean>>(){}.getType());
				
				JSONObject datumObject = dataObject.getJSONObject("datum");
				listDatumBook = gson.fromJson(datumObject.getJSONArray("book").toString(), new TypeToken<List<DatumBook>>(){}.getType());
				listDatumFilm = gson.fromJson(datumObject.getJSONArray("film").toString(), new TypeToken<List<DatumFilm>>(){}.getType());
				
				listMedia = gson.fromJson(dataObject.getJSONArray("media").toString(), new TypeToken<List<MediaBean>>(){}.getType());
				listCareer = gson.fromJson(dataObject.getJSONArray("career").toString(), new TypeToken<List<IMDBean>>(){}.getType());
				
			} catch (Exception e) {
				// A missing key or wrong type stops parsing at that point. Fields assigned before
				// it keep their new values, later ones keep their old values, and onPostExecute
				// still runs.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Applies whatever doInBackground managed to set, including a partial parse.
			tv_description.setText(iMDBean.getDescription());
			
			// Each adapter's own list is cleared and refilled rather than swapped, so the adapter
			// keeps the list object it was built with.
			relatedSubjectAdapter.getdata().clear();
			relatedSubjectAdapter.getdata().addAll(listRelatedSubject);
			relatedSubjectAdapter.notifyDataSetChanged();
			
			courseSettingAdapter.getdata().clear();
			courseSettingAdapter.getdata().addAll(listCourse);
			courseSettingAdapter.notifyDataSetChanged();
			
			datumBookAdapter.getdata().clear();
			datumBookAdapter.getdata().addAll(listDatumBook);
			datumBookAdapter.notifyDataSetChanged();
			
			datumFilmAdapter.getdata().clear();
			datumFilmAdapter.getdata().addAll(listDatumFilm);
			datumFilmAdapter.notifyDataSetChanged();
			
			mediaAdapter.getdata().clear();
			mediaAdapter.getdata().addAll(listMedia);
			mediaAdapter.notifyDataSetChanged();
			// For example, 6 media items show the more button, while exactly 4 hide it.
			if(listMedia.size() > 4)
			{
				bt_media_more.setVisibility(View.VISIBLE);
			}else {
				bt_media_more.setVisibility(View.GONE);
			}
			
			careerAdapter.getdata().clear();
			careerAdapter.getdata().addAll(listCareer);
			careerAdapter.notifyDataSetChanged();
			if(listCareer.size() > 4)
			{
				bt_career_more.setVisibility(View.VISIBLE);
			}else {
				bt_career_more.setVisibility(View.GONE);
			}
			
			if(listRelatedSubject.size()>0)
			{
				ll_related_subject.setVisibility(View.VISIBLE);
			}else {
				ll_related_subject.setVisibility(View.GONE);
			}
			
			// The outer datum section is shown if either list has entries; the book and film
			// subsections are then toggled one by one, with the divider between them when both show.
			if(listDatumBook.size() > 0 || listDatumFilm.size() > 0)
			{
				ll_datum.setVisibility(View.VISIBLE);
				if(listDatumBook.size() > 0)
				{
					ll_datum_book.setVisibility(View.VISIBLE);
				}else {
					ll_datum_book.setVisibility(View.GONE);
				}
				if(listDatumFilm.size() > 0)
				{
					ll_datum_film.setVisibility(View.VISIBLE);
				}else {
					ll_datum_film.setVisibility(View.GONE);
				}
				// The divider shows only when both subsections show. For example, 2 books and 0
				// films hides it.
				v_datum_line.setVisibility(listDatumBook.size() > 0 && listDatumFilm.size() > 0 ? View.VISIBLE : View.GONE);
			}else {
				ll_datum.setVisibility(View.GONE);
			}
			
			if(listCourse.size()>0)
			{
				ll_course.setVisibility(View.VISIBLE);
			}else {
				ll_course.setVisibility(View.GONE);
			}
			
			if(listMedia.size()>0)
			{
				ll_media.setVisibility(View.VISIBLE);
			}else {
				ll_media.setVisibility(View.GONE);
			}
			
			if(listCareer.size()>0)
			{
				ll_career.setVisibility(View.VISIBLE);
			}else {
				ll_career.setVisibility(View.GONE);
			}
			// Posted so the scroll runs after the list updates above are handled, leaving the page
			// at its top once the content fills in.
			handler.post(new Runnable() {
			            @Override
			            public void run() {
			                scrollView1.fullScroll(ScrollView.FOCUS_UP);
          }
		        });
			// The lists give up focus so that gaining it does not pull the scroll view down toward
			// them.
			lv_related_subject.setFocusable(false);
			lv_course.setFocusable(false);
			lv_datum_book.setFocusable(false);
			lv_datum_film.setFocusable(false);
			gv_media.setFocusable(false);
			gv_career.setFocusable(false);
			
			// Redraws like and dislike from the interest value just parsed.
			initLikeShareView();
		}
	}
	
	private void initLikeShare() {
		// Binds the floating bar and the back-to-top button, then wires the scroll-driven show and
		// hide logic below.
		btn_back_top = (Button)findViewById(R.id.btn_back_top);
		ll_like_share = (LinearLayout)findViewById(R.id.ll_like_share);
		tv_like_share_tip = (TextView)findViewById(R.id.tv_like_share_tip);
		tv_like_share_tip.setText("喜欢这个专业吗？");
		bt_nolike = (Button)findViewById(R.id.bt_nolike);
		bt_like = (Button) findViewById(R.id.bt_like);
		bt_share = (Button)findViewById(R.id.bt_share);
		bt_nolike.setVisibility(View.VISIBLE);
		ll_like_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// swallow clicks so they don't reach the content underneath
			}
		});
		
		btn_back_top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls to the top and replays the roll-up animation on the bar.
				handler.post(new Runnable() {
		            @Override
		            public void run() {
		                scrollView1.fullScroll(ScrollView.FOCUS_UP);
		            }
		        });
				rollUpAnimation(ll_like_share);
			}
		});
		
		bt_nolike.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// userInfo.isLogin comes from the base class. Guests get a tip and the register
				// screen instead of a request.
				if(userInfo.isLogin)
				{
					// -1 means already disliked, so the tap clears it. Any other value (0 or 1)
					// sends the dislike request instead.
					if(-1==iMDBean.getInterest())
					{
						removeNoLike();
					}else {
						MobclickAgent.onEvent(MajorDetailsActivity.this, "Major_unlike");
						addNoLike();
					}
				}else {
					Common.tip(MajorDetailsActivity.this, "注册登录后就可标记兴趣了");
					openActivity(RegisterActivity.class);
				}
			}
		});
		
		bt_like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(userInfo.isLogin)
				{
					// A tap on any value other than 1 adds the like. The invite prompt is created
					// once and reused, and it fires right after the request is sent, before its
					// reply arrives.
					if(1==iMDBean.getInterest())
					{
						removeLike();
					}else {
						MobclickAgent.onEvent(MajorDetailsActivity.this, "Major_like");
						addLike();
						
						if(inviteComment == null)
						{
							inviteComment = new InviteComment(MajorDetailsActivity.this);
						}
						inviteComment.GoInvite();
					}
				}else {
					Common.tip(MajorDetailsActivity.this, "注册登录后就可标记兴趣了");
					openActivity(RegisterActivity.class);
				}
			}
		});
		
		bt_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The dialog, its title, description and URLs are set on the first tap only. Later
				// taps reuse them, so a description loaded after that first tap is not picked up.
				if(shareDialog == null)
				{
					shareDialog = new ShareDialog(MajorDetailsActivity.this);
					
					// The share link is the share base URL plus "major/" and the id. The image URL
					// uses the same base plus the image id.
					String targetUrl = getString(R.string.shareTargetUrl)+"major/" + iMDBean.getId();
					String imgUrl =getString(R.string.shareTargetUrl)+iMDBean.getImg_id();
					shareDialog.ShareData(iMDBean.getName(), iMDBean.getDescription(), targetUrl, imgUrl);
				}
				
				shareDialog.show();
				
				MobclickAgent.onEvent(MajorDetailsActivity.this, "Major_share");
			}
		});
		
		scrollView1.setOnBorderListener(new MyScrollView.OnBorderListener() {
			
			@Override
			public void onTop() {
			}
			
			@Override
			public void onScrollCh(int current, int old) {
				
				// Scrolling down (current above old) hides the bar. Scrolling up shows it,
				// animating only when it was hidden so repeated scroll events don't restart it.
				// For example, old 100 and current 120 hide the bar; a next event of 110 rolls it
				// back in.
				if(current>old)
				{
					ll_like_share.setVisibility(View.GONE);
				}else if (current<old) {
					if(ll_like_share.getVisibility() != View.VISIBLE)
					{
						rollUpAnimation(ll_like_share);
					}
					ll_like_share.setVisibility(View.VISIBLE);
				}
				
				// The back-to-top button shows only once the offset passes 5.
				if(current>5)
				{
					btn_back_top.setVisibility(View.VISIBLE);
				}else {
					btn_back_top.setVisibility(View.GONE);
				}
				// Offset 0 also brings the bar back, which covers an event where old is 0 too and
				// neither branch above ran.
				if(current==0)
				{
					if(ll_like_share.getVisibility() != View.VISIBLE)
					{
						rollUpAnimation(ll_like_share);
					}
					ll_like_share.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onBottom() {
				
				// At the bottom the bar is shown even though the user was scrolling down.
				if(ll_like_share.getVisibility() != View.VISIBLE)
				{
					rollUpAnimation(ll_like_share);
				}
				ll_like_share.setVisibility(View.VISIBLE);
			}
		});
		
		// This first draw uses the interest carried in the intent's bean, before the details reply
		// arrives.
		initLikeShareView();
	}
	
	private void initLikeShareView() {
		// Clears isUpload after the details have loaded; a reply to an interest request clears it too.
		isUpload = false;
		// Interest 1 highlights like and 0 highlights neither. Any other value, including -1,
		// highlights dislike.
		if(1==iMDBean.getInterest())
		{
			bt_like.setBackgroundResource(R.drawable.btn_like_tip_s);
			bt_nolike.setBackgroundResource(R.drawable.btn_nolike_tip);
		}else if (iMDBean.getInterest()==0) {
			bt_like.setBackgroundResource(R.drawable.btn_like_tip);
			bt_nolike.setBackgroundResource(R.drawable.btn_nolike_tip);
		}
		else {
			bt_like.setBackgroundResource(R.drawable.btn_like_tip);
			bt_nolike.setBackgroundResource(R.drawable.btn_nolike_tip_s);
		}
	}
	
	/**
	 * Shared by all four interest requests so that at most one is sent at a time; taps while it is
	 * set are ignored. It is cleared when the reply comes, whatever it is.
	 */
	Boolean isUpload = false;
	/**
	 * All four interest methods share one shape: skip if a request is in flight, post the id and
	 * type "major" to their own endpoint, and on success store the new interest and redraw. A
	 * failure only clears isUpload, leaving interest and the buttons unchanged.
	 */
	private void addLike() {
		
		if(!isUpload)
		{
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();  
			SubmitParams.addBodyParameter("id", iMDBean.getId());
			SubmitParams.addBodyParameter("type","major");
			
			CHttpUtils cHttpUtils = new CHttpUtils(MajorDetailsActivity.this) {
				
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					// Cleared before isOk is checked, so a failed reply does not block later taps.
					isUpload = false;
					if(isOk)
					{
						iMDBean.setInterest(1);
						initLikeShareView();
						Common.tip(MajorDetailsActivity.this, "已加入兴趣专业");
					}
				}
			};
			cHttpUtils.execute(HttpMethod.POST, getString(R.string.addToInterestList), SubmitParams);
		}
	}
	
	private void removeLike() {
		
		if(!isUpload)
		{
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();  
			SubmitParams.addBodyParameter("id", iMDBean.getId());
			SubmitParams.addBodyParameter("type","major");
			
			CHttpUtils cHttpUtils = new CHttpUtils(MajorDetailsActivity.this) {
				
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					isUpload = false;
					if(isOk)
					{
						// Removing a like returns to neutral 0, not to -1.
						iMDBean.setInterest(0);
						initLikeShareView();
						Common.tip(MajorDetailsActivity.this, "已从兴趣专业移除");
					}
				}
			};
			cHttpUtils.execute(HttpMethod.POST, getString(R.string.removeFromInterestList), SubmitParams);
		}
	}
	
	private void addNoLike() {
		
		if(!isUpload)
		{
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();  
			SubmitParams.addBodyParameter("id", iMDBean.getId());
			SubmitParams.addBodyParameter("type","major");
			
			CHttpUtils cHttpUtils = new CHttpUtils(MajorDetailsActivity.this) {
				
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					isUpload = false;
					if(isOk)
					{
						// Success stores -1, which initLikeShareView draws as the dislike
						// highlight whatever the earlier value was.
						iMDBean.setInterest(-1);
						initLikeShareView();
						Common.tip(MajorDetailsActivity.this, "已标记为不喜欢");
					}
				}
			};
			cHttpUtils.execute(HttpMethod.POST, getString(R.string.addToUnInterestList), SubmitParams);
		}
	}
	
	private void removeNoLike() {
		
		if(!isUpload)
		{
			isUpload = true;
			RequestParams SubmitParams = new RequestParams();  
			SubmitParams.addBodyParameter("id", iMDBean.getId());
			SubmitParams.addBodyParameter("type","major");
			
			CHttpUtils cHttpUtils = new CHttpUtils(MajorDetailsActivity.this) {
				
				@Override
				public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
					isUpload = false;
					if(isOk)
					{
						iMDBean.setInterest(0);
						initLikeShareView();
						Common.tip(MajorDetailsActivity.this, "已取消不喜欢标记");
					}
				}
			};
			cHttpUtils.execute(HttpMethod.POST, getString(R.string.removeFromUnInterestList), SubmitParams);
		}
	}
	
	Animation rollUpAnimation;
	/**
	 * The animation is loaded once and shared by the back-to-top and scroll handlers. Each call
	 * restarts it on the given view.
	 */
	private void rollUpAnimation(View rowView) {
		if(rollUpAnimation == null)
		{
			rollUpAnimation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.roll_up);
			rollUpAnimation.setAnimationListener(new AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					animation.cancel();
				}
			});
		}
		rowView.startAnimation(rollUpAnimation);
	}
	
	SharedPreferences spFAQ;
	/**
	 * Shows the first-run guide overlay until its button is tapped once. The flag lives in the
	 * private "FAQ" preferences under "majorFAQ" and reads false when absent. commit writes it
	 * synchronously, so it holds on later launches.
	 */
	public void majorFAQ()
	{
		if(spFAQ==null)
		{
			spFAQ = getSharedPreferences("FAQ", MODE_PRIVATE);
		}
		Boolean majorFAQ = spFAQ.getBoolean("majorFAQ", false);
		if(!majorFAQ)
		{
			ll_faq_major = (RelativeLayout) findViewById(R.id.ll_faq_major);
			ll_faq_major.setVisibility(View.VISIBLE);
			iv_major = (ImageView) findViewById(R.id.iv_major);
			// The guide image path joins the big-image directory, the value from
			// SpocketHelper.getPackageVersion and the file name.
			MyApplication.bitmapUtilsNo.display(iv_major, MyApplication.FILE_PATH_IMAGES_BIG+SpocketHelper.getPackageVersion(MajorDetailsActivity.this)+"faq_major.jpg");
			btn_major = (Button) findViewById(R.id.btn_major);
			btn_major.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor edit = spFAQ.edit();
					edit.putBoolean("majorFAQ", true);
					edit.commit();
					MobclickAgent.onEvent(MajorDetailsActivity.this, "Major_guide");
					ll_faq_major.setVisibility(View.GONE);
				}
			});
			ll_faq_major.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// swallow clicks while the guide overlay is shown
				}
			});
		}
	}
	/**
	 * Bound only when the guide is shown; otherwise these stay null.
	 */
	RelativeLayout ll_faq_major;
	ImageView iv_major;
	Button btn_major;
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("Major_details");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Major_details");
	}
}
