/*
 * Lets the signed-in user view and edit a profile: avatar, name, gender, birth date and an
 * identity category whose extra fields are shown or hidden per category. onCreate fills the views
 * from the shared userInfo object and from its identity_info JSON, which Gson turns into a
 * UserIdentityInfo that the pickers and text-entry screens then edit in place. Text edits go
 * through ModificationInfoActivity and come back in onActivityResult by request code, while avatar
 * photos pass from camera or gallery through a crop screen and are uploaded right away. Leaving by
 * the back key or the header back arrow runs getData, which packs the edited values into a result
 * Intent for the caller.
 */
package com.evvinia.xueshahao.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.adapter.NumericWheelAdapter;
import com.evvinia.xueshahao.adapter.OnWheelScrollListener;
import com.evvinia.xueshahao.dialog.EducationDialog;
import com.evvinia.xueshahao.dialog.EducationDialog.IClickCallback;
import com.evvinia.xueshahao.dialog.GenderDialog;
import com.evvinia.xueshahao.dialog.SelectorPicDialog;
import com.evvinia.xueshahao.entity.UserIdentityInfo;
import com.evvinia.xueshahao.entity.UserInfoBean;
import com.evvinia.xueshahao.util.BitmapUtil;
import com.evvinia.xueshahao.util.CHttpUtils;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.Sys;
import com.evvinia.xueshahao.util.TimeUtils;
import com.evvinia.xueshahao.util.VAR;
import com.evvinia.xueshahao.view.WheelView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The identity being edited lives in curridentity, apart from userInfo.identity, so the visible
 * rows can change while the screen is open; only getData hands the new identity back.
 */
public class SetUserInfoActivity extends BaseActivity {
	/**
	 * Set in onCreate to the running activity; chooseDate and chooseYear inflate their popup
	 * layouts through it.
	 */
	public static SetUserInfoActivity instance;
	ImageButton ib_back;
	TextView tv_title;
	ImageView iv_head_pic,iv_no_login;
	TextView tv_head, tv_nickname, tv_mobile, tv_gender, tv_birth,tv_identity,tv_work_year,
			tv_ncee_year,tv_entrance_year,tv_job,tv_edu,tv_graduation_year,tv_major,tv_highest_edu,
			tv_identity_name;
	LinearLayout ll_ncee_year,ll_entrance_year,ll_work_year,ll_job,ll_edu,ll_graduation_year,ll_major,ll_highest_edu,
	ll_identity_name;
	/**
	 * Lowest year on the year wheel. Each year field's click handler sets it before calling
	 * chooseYear, and chooseYear's OK handler adds it back to the wheel index, so it must not
	 * change while that popup is open.
	 */
	int minYear;
	/**
	 * The year TextView that the year popup writes into. initIdentityView points it at the current
	 * identity's year field and each year click handler resets it, and getData parses the
	 * identity's year from it.
	 */
	TextView textView;
	GenderDialog genderDialog;
	EducationDialog educationDialog,identityTypetDialog,work_yearDialog,highesteducationDialog;
	File phoneSavePath;

	String avatar = "";// 头像存储地址
	/**
	 * Four-digit current year, computed in onCreate; the upper bound of the entrance and
	 * graduation wheels and the lower bound of the exam-year wheel.
	 */
	int currYear = 0;
	/**
	 * Refilled on every education click because its entries depend on curridentity.
	 */
	List<String> educationType = new ArrayList<String>();
	List<String> identityTypetText = new ArrayList<String>();
	/**
	 * 1-based index into identityTypetText, so 1 is its first entry and 5 its last; any other
	 * value shows no identity text and hides all identity rows.
	 */
	int curridentity = 0;
	/**
	 * Labels indexed by the stored work-year value: index 0 is the new-graduate entry, 1 to 5 are
	 * one to five years, and 6 is more than five years.
	 */
	List<String> work_year = new ArrayList<String>();
	UserIdentityInfo userIdentityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_userinfo);
		instance = this;
		// Starts from the stored identity; the identity dialog changes only this copy.
		curridentity =  userInfo.identity;
		initView();
		initHead();
		initListener();
		
		// The four-digit year string from the formatter is parsed to an int for the year wheels.
		currYear =  Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
		// An empty identity_info string means no details were saved yet, so a fresh
		// UserIdentityInfo is used instead of parsing.
		if(userInfo.identity_info.length()>0){
			Gson gson = new Gson();
			userIdentityInfo = gson.fromJson(userInfo.identity_info, UserIdentityInfo.class);
		}else{
			userIdentityInfo = new UserIdentityInfo();
		}
		initData();
		
		work_year.add("应届毕业生");
		work_year.add("1年");
		work_year.add("2年");
		work_year.add("3年");
		work_year.add("4年");
		work_year.add("5年");
		work_year.add("5年以上");
		
		identityTypetText.add("中学生");
		identityTypetText.add("大学生");
		identityTypetText.add("研究生及以上");
		identityTypetText.add("职场人士");
		identityTypetText.add("其它");
		
		// Must run after both label lists are filled, because it looks up the identity and
		// work-year labels by index in them.
		initIdentityData();
		// Shows only the rows that belong to the stored identity.
		initIdentityView(userInfo.identity);
	}

	/**
	 * Sets up the title bar; the back arrow takes the same path as the system back key, returning
	 * the edited data.
	 */
	private void initHead() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		ib_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("个人资料");
		
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
				myfinish();
			}
		});
		
	}

	/**
	 * Must run before initListener, initData and the identity setup in onCreate, which all use
	 * these fields.
	 */
	private void initView() {
		iv_head_pic = (ImageView) findViewById(R.id.iv_head_pic);
		iv_no_login = (ImageView) findViewById(R.id.iv_no_login);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_birth = (TextView) findViewById(R.id.tv_birth);

		tv_identity = (TextView) findViewById(R.id.tv_identity);

		ll_ncee_year = (LinearLayout) findViewById(R.id.ll_ncee_year);
		tv_ncee_year = (TextView) findViewById(R.id.tv_ncee_year);
		
		ll_entrance_year = (LinearLayout) findViewById(R.id.ll_entrance_year);
		tv_entrance_year = (TextView) findViewById(R.id.tv_entrance_year);
		
		ll_work_year = (LinearLayout) findViewById(R.id.ll_work_year);
		tv_work_year = (TextView) findViewById(R.id.tv_work_year);
		
		ll_job = (LinearLayout) findViewById(R.id.ll_job);
		tv_job = (TextView) findViewById(R.id.tv_job);
		
		ll_edu = (LinearLayout) findViewById(R.id.ll_edu);
		tv_edu = (TextView) findViewById(R.id.tv_edu);
		
		ll_highest_edu = (LinearLayout) findViewById(R.id.ll_highest_edu);
		tv_highest_edu = (TextView) findViewById(R.id.tv_highest_edu);
		
		
		ll_graduation_year = (LinearLayout) findViewById(R.id.ll_graduation_year);
		tv_graduation_year = (TextView) findViewById(R.id.tv_graduation_year);
		
		ll_major = (LinearLayout) findViewById(R.id.ll_major);
		tv_major = (TextView) findViewById(R.id.tv_major);
		
		ll_identity_name = (LinearLayout) findViewById(R.id.ll_identity_name);
		tv_identity_name = (TextView) findViewById(R.id.tv_identity_name);
	}

	/**
	 * Wires every editable field. Free-text fields open ModificationInfoActivity with a request
	 * code (1 name, 10 job, 11 major, 12 identity name) that onActivityResult switches on, list
	 * fields open an EducationDialog, and year fields open chooseYear.
	 */
	private void initListener() {
		// 更换头像
		tv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path is kept in a field because the later camera result is read from it, not
				// from the returned Intent.
				phoneSavePath = new File(MyApplication.FILE_PATH_IMAGES_BIG
						+ userInfo.userId + "headtemp.jpg");
				SelectorPicDialog dialog = new SelectorPicDialog(
						SetUserInfoActivity.this, phoneSavePath);
				dialog.show();
			}
		});
		// 修改姓名
		tv_nickname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle pBundle = new Bundle();
				pBundle.putString("title", "姓名");
				pBundle.putString("hint", tv_nickname.getText().toString());
				openActivity(ModificationInfoActivity.class, pBundle, 1);
			}
		});
		// 性别
		tv_gender.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built once and reused; GenderDialog is given the TextView, and getData later
				// reads the gender back from that TextView's text.
				if (genderDialog == null) {
					genderDialog = new GenderDialog(
							SetUserInfoActivity.this, tv_gender);
				}
				genderDialog.show();
			}
		});
		//身份
		tv_identity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog and its callback are built only once, since the identity list never
				// changes.
				if (identityTypetDialog == null) {
					identityTypetDialog = new EducationDialog(SetUserInfoActivity.this);
					identityTypetDialog.setData(identityTypetText);
					identityTypetDialog.setClickCallback(new IClickCallback() {
						
						@Override
						public void data(int type, String text) {
							tv_identity.setText(text);
							// Dialog positions are 0-based and identities 1-based: picking the
							// second entry (type 1) gives identity 2, and initIdentityView then
							// swaps the visible rows.
							curridentity = type+1;
							initIdentityView(curridentity);
							identityTypetDialog.dismiss();
						}
					});
				}
				identityTypetDialog.show();
			}
		});
		//出生日期
		tv_birth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDate();
			}
		});

		// Tapping the placeholder image starts the same photo flow as the change-avatar text.
		iv_no_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				phoneSavePath = new File(MyApplication.FILE_PATH_IMAGES_BIG
						+ userInfo.userId + "headtemp.jpg");
				SelectorPicDialog dialog = new SelectorPicDialog(
						SetUserInfoActivity.this, phoneSavePath);
				dialog.show();
			}
		});
		
		//目前职业
		tv_job.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle pBundle = new Bundle();
				pBundle.putString("title", "目前职业");
				// The current value goes in as the hint so the edit screen can show it.
				pBundle.putString("hint", userIdentityInfo.getJob());
				openActivity(ModificationInfoActivity.class, pBundle, 10);
			}
		});
		
		
		//所学专业
		tv_major.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle pBundle = new Bundle();
				pBundle.putString("title", "所学专业");
				pBundle.putString("hint", userIdentityInfo.getMajor());
				openActivity(ModificationInfoActivity.class, pBundle, 11);
			}
		});
		
		
		//具体身份
		tv_identity_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle pBundle = new Bundle();
				pBundle.putString("title", "具体身份");
				pBundle.putString("hint", userIdentityInfo.getIdentity_name());
				openActivity(ModificationInfoActivity.class, pBundle, 12);
			}
		});
		
		
		//高考年份 
		tv_ncee_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView = tv_ncee_year;
				// The exam-year wheel spans from currYear to currYear + 10. A shown year below
				// currYear is raised to it, so the wheel item selectedYear - minYear is never
				// negative.
				minYear = currYear;
				// The model is synced from the shown text first, since the wheel's starting item
				// comes from it.
				userIdentityInfo.setNCEE_year(Integer.parseInt(tv_ncee_year.getText().toString().trim()));
				if(userIdentityInfo.getNCEE_year() < minYear)
					userIdentityInfo.setNCEE_year(minYear);
				chooseYear(minYear + 10,userIdentityInfo.getNCEE_year());
			}
		});
		
		//入学年份
		tv_entrance_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView = tv_entrance_year;
				// Entrance and graduation wheels run from 1977 up to currYear; a lower shown
				// value, for example 0, is lifted to 1977 so the wheel starts at item 0.
				minYear = 1977;
				userIdentityInfo.setEntrance_year(Integer.parseInt(tv_entrance_year.getText().toString().trim()));
				if(userIdentityInfo.getEntrance_year() <minYear)
					userIdentityInfo.setEntrance_year(minYear);
				chooseYear(currYear,userIdentityInfo.getEntrance_year());
			}
		});
		
		//毕业年份
		tv_graduation_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView = tv_graduation_year;
				minYear = 1977;
				userIdentityInfo.setGraduation_year(Integer.parseInt(tv_graduation_year.getText().toString().trim()));
				if(userIdentityInfo.getGraduation_year() < minYear)
					userIdentityInfo.setGraduation_year(minYear);
				chooseYear(currYear, userIdentityInfo.getGraduation_year());
			}
		});
		
		//具体教育
		tv_edu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (educationDialog == null) {
					educationDialog = new EducationDialog(SetUserInfoActivity.this);
				}
				// Entries depend on the current identity: identity 2 gets three entries, any other
				// identity the two higher degrees.
				educationType.clear();
				if (curridentity == 2){
					educationType.add("中专");
					educationType.add("大专");
					educationType.add("本科");
				}else{
					educationType.add("硕士");
					educationType.add("博士及以上");
				}
				educationDialog.setData(educationType);
				educationDialog.setClickCallback(new IClickCallback() {
					
					@Override
					public void data(int type, String text) {
						tv_edu.setText(text);
						// Maps the dialog position onto the shared 1-to-6 edu scale used by
						// initIdentityData and the highest-education list: for identity 2,
						// position 0 becomes 2 and position 2 becomes 4; otherwise position 0
						// becomes 5 and position 1 becomes 6.
						if (curridentity == 2){
							userIdentityInfo.setEdu(type + 2);
						}else{
							userIdentityInfo.setEdu(type + 5);
						}
						educationDialog.dismiss();
					}
				});
				
				educationDialog.show();
			}
		});
		
		//最高学历
		tv_highest_edu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (highesteducationDialog == null) {
					highesteducationDialog = new EducationDialog(SetUserInfoActivity.this);
					List<String> educationType = new ArrayList<String>();
					educationType.add("高中及以下");
					educationType.add("中专");
					educationType.add("大专");
					educationType.add("本科");
					educationType.add("硕士");
					educationType.add("博士及以上");
					highesteducationDialog.setData(educationType);
					highesteducationDialog.setClickCallback(new IClickCallback() {
						
						@Override
						public void data(int type, String text) {
							tv_highest_edu.setText(text);
							// Same 1-to-6 edu scale as position plus one, so position 3 stores 4.
							// It shares the edu field with the education picker, so whichever of
							// the two was picked last is kept.
							userIdentityInfo.setEdu(type + 1);
							highesteducationDialog.dismiss();
						}
					});
					
				}
				highesteducationDialog.show();
			}
		});
		
		//工作年数
		tv_work_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (work_yearDialog == null) {
					work_yearDialog = new EducationDialog(SetUserInfoActivity.this);
					work_yearDialog.setData(work_year);
					work_yearDialog.setClickCallback(new IClickCallback() {
						
						@Override
						public void data(int type, String text) {
							tv_work_year.setText(text);
							// Stores the 0-based position itself, which initIdentityData uses as
							// the index into work_year.
							userIdentityInfo.setWork_year(type);
							work_yearDialog.dismiss();
						}
					});
					
				}
				work_yearDialog.show();
			}
		});
	}

	// ====================用户信息填充ui=================
	private void initData() {

		// A non-empty icon_id means a server avatar exists and it is loaded through the app-wide
		// bitmapUtils; otherwise the placeholder image is shown instead.
		if (userInfo.icon_id.length() > 0) {
			iv_head_pic.setVisibility(View.VISIBLE);
			iv_no_login.setVisibility(View.GONE);
			MyApplication.bitmapUtils.display(iv_head_pic,
					"http://www.service.example/file/getImg?img_id=" + userInfo.icon_id);
		} else {
			iv_head_pic.setVisibility(View.GONE);
			iv_no_login.setVisibility(View.VISIBLE);
		}

		tv_nickname.setText(userInfo.nickname);
		tv_mobile.setText(userInfo.mobile);
		// Gender code "1" shows as male, any other non-empty code as female, and an empty code as
		// blank; getData reverses this mapping.
		if (userInfo.gender.length() == 0) {
			tv_gender.setText("");
		} else if ("1".equals(userInfo.gender)) {
			tv_gender.setText("男");
		} else {
			tv_gender.setText("女");
		}

		tv_birth.setText(userInfo.birth);

	}
	
	/**
	 * Fills the identity-specific views from userIdentityInfo. Every field is filled whatever the
	 * identity, because initIdentityView decides which rows are visible.
	 */
	private void initIdentityData() {
		// Zero means no identity is chosen; otherwise the 1-based value is shifted by one to index
		// the label list.
		if (curridentity>0)
			tv_identity.setText(identityTypetText.get(curridentity-1));
		
		tv_ncee_year.setText("" + userIdentityInfo.getNCEE_year());
		tv_entrance_year.setText("" + userIdentityInfo.getEntrance_year());
		tv_job.setText(userIdentityInfo.getJob());
		// One edu value from 1 to 6 feeds both fields: tv_highest_edu always gets the matching
		// label, while tv_edu keeps a label only when that level is in the current identity's own
		// list. For example edu 5 with identity 3 shows the label in both, while with identity 2
		// tv_edu is blanked.
		switch (userIdentityInfo.getEdu()) {
		case 1:
			tv_highest_edu.setText("高中及以下");
			if (curridentity == 2){
				tv_edu.setText("");
			}
			if (curridentity == 3){
				tv_edu.setText("");
			}
			break;
		case 2:
			tv_highest_edu.setText("中专");
			tv_edu.setText("中专");
			if (curridentity == 3){
				tv_edu.setText("");
			}
			break;
		case 3:
			tv_highest_edu.setText("大专");
			tv_edu.setText("大专");
			if (curridentity == 3){
				tv_edu.setText("");
			}
			break;
		case 4:
			tv_highest_edu.setText("本科");
			tv_edu.setText("本科");
			if (curridentity == 3){
				tv_edu.setText("");
			}
			break;
		case 5:
			tv_highest_edu.setText("硕士");
			if (curridentity == 2){
				tv_edu.setText("");
			}
			if (curridentity == 3){
				tv_edu.setText("硕士");
			}
			break;
		case 6:
			tv_highest_edu.setText("博士及以上");
			if (curridentity == 2){
				tv_edu.setText("");
			}
			if (curridentity == 3){
				tv_edu.setText("博士及以上");
			}
			break;
		default:
			tv_highest_edu.setText("");
			tv_edu.setText("");
			break;
		}
		tv_graduation_year.setText(""+userIdentityInfo.getGraduation_year());
		tv_major.setText(userIdentityInfo.getMajor());
		tv_identity_name.setText(userIdentityInfo.getIdentity_name());
		// The stored work-year value is used directly as a list index, so it must lie between 0
		// and 6.
		tv_work_year.setText(work_year.get(userIdentityInfo.getWork_year()));
	}
	
	/**
	 * Hides every identity row, then reveals the rows of the given identity and points textView at
	 * that identity's year field, so chooseYear and getData use the right one. Identities 2 and 3
	 * show the same rows, 5 shows only the free-text name, and an unknown value leaves every row
	 * hidden.
	 */
	private void initIdentityView(int identity) {
		ll_ncee_year.setVisibility(View.GONE);
		ll_entrance_year.setVisibility(View.GONE);
		ll_work_year.setVisibility(View.GONE);
		ll_job.setVisibility(View.GONE);
		ll_edu.setVisibility(View.GONE);
		ll_highest_edu.setVisibility(View.GONE);
		ll_graduation_year.setVisibility(View.GONE);
		ll_major.setVisibility(View.GONE);
		ll_identity_name.setVisibility(View.GONE);
		// Default target for identities that have no year row.
		textView = tv_ncee_year;
		switch (identity) {
		case 1:
			ll_ncee_year.setVisibility(View.VISIBLE);
			textView = tv_ncee_year;
			break;
		case 2:
			ll_entrance_year.setVisibility(View.VISIBLE);
			textView = tv_entrance_year;
			ll_edu.setVisibility(View.VISIBLE);
			ll_major.setVisibility(View.VISIBLE);
			break;
		case 3:
			ll_entrance_year.setVisibility(View.VISIBLE);
			textView = tv_entrance_year;
			ll_edu.setVisibility(View.VISIBLE);
			ll_major.setVisibility(View.VISIBLE);
			break;
		case 4:
			ll_work_year.setVisibility(View.VISIBLE);
			ll_job.setVisibility(View.VISIBLE);
			ll_highest_edu.setVisibility(View.VISIBLE);
			ll_graduation_year.setVisibility(View.VISIBLE);
			ll_major.setVisibility(View.VISIBLE);
			textView = tv_graduation_year;
			break;
		case 5:
			ll_identity_name.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Request codes 1, 10, 11 and 12 come from ModificationInfoActivity and carry the new text in
	 * the extra "data"; codes 0, PHOTO_HRAPH and PHOTO_ALBUM belong to the avatar flow.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// Request 0 is the crop screen started by imageCrop. The camera and gallery requests
			// both feed into it, so a photo reaches here only after cropping.
			case 0:
				String imagePath = data.getStringExtra("path");
				if (!Common.empty(imagePath)) {
					try {
						// The cropped image is scaled down and shown at once, then saved at
						// quality 50 under a new name that includes the current time, so each
						// upload gets its own file.
						Bitmap headimage = BitmapUtil.getSmallBitmap(imagePath);
						iv_head_pic.setImageBitmap(headimage);

						iv_head_pic.setVisibility(View.VISIBLE);
						iv_no_login.setVisibility(View.GONE);

						avatar = MyApplication.FILE_PATH_TEMP + userInfo.userId
								+ TimeUtils.getTime() + "headtemp.jpg";
						File file = new File(avatar);
						// Any older file with the same name is removed before saving.
						if (file.exists()) {
							file.delete();
						}
						BitmapUtil.saveBmp(headimage, avatar, 50);
						File file1 = new File(avatar);
						// The file is checked again after saving, and only a file that exists is
						// uploaded.
						if (!file1.exists()) {
							Common.tip(this, "图片保存失败");
						} else {
							uplaodHead(file1);
						}
					} catch (Exception e) {
						Common.tip(this, "图片保存失败");
					}
				}
				break;
			case 1:
				// Only the TextView changes here; getData reads the nickname back from it.
				tv_nickname.setText(data.getStringExtra("data"));
				break;
			case VAR.PHOTO_HRAPH:
				try {
					// The camera's image is read from phoneSavePath, the file handed to
					// SelectorPicDialog.
					imageCrop(phoneSavePath.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case VAR.PHOTO_ALBUM:
				try {
					// The gallery returns a content Uri, so the file path is looked up through the
					// MediaStore DATA column before cropping; a null or empty cursor leaves the
					// avatar unchanged.
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							String path = cursor.getString(column_index);
							imageCrop(path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10:
				String jod = data.getStringExtra("data");
				tv_job.setText(jod);
				// Both the TextView and the model are set because getData copies the job from the
				// model, not from the view.
				userIdentityInfo.setJob(jod);
				break;
			case 11:
				String major = data.getStringExtra("data");
				tv_major.setText(major);
				userIdentityInfo.setMajor(major);
				break;

			case 12:
				String identity_name = data.getStringExtra("data");
				tv_identity_name.setText(identity_name);
				userIdentityInfo.setIdentity_name(identity_name);
				break;
			}
		}
	}
	
	/**
	 * Builds the result from the screen: birth, nickname and gender come from TextViews, identity
	 * from curridentity, and the details from userIdentityInfo plus the year in textView. Only the
	 * fields of the current identity are copied into a new UserIdentityInfo, so details that
	 * belong to other identities are dropped. The Intent carries the bean and the details as a
	 * Gson JSON string.
	 */
	private void getData() {
		UserInfoBean userInfoBean = new UserInfoBean();
		userInfoBean.setBirth(tv_birth.getText().toString().trim());
		String gender ;
		// Reverse of initData's mapping: blank becomes "-1", male "1", anything else "2".
		if(tv_gender.getText().toString().trim().length() == 0){
			gender = "-1";
		}else if("男".equals(tv_gender.getText().toString().trim())){
			gender = "1";
		}else {
			gender = "2";
		}
		userInfoBean.setGender(gender);
		userInfoBean.setIdentity(curridentity);
		userInfoBean.setNickname(tv_nickname.getText().toString().trim());


		UserIdentityInfo currUserIdentityInfo = new UserIdentityInfo();
		switch (curridentity) {
		case 1:
			// The year is read from textView, not from the model, because chooseYear updates only
			// the TextView; initIdentityView has pointed textView at this identity's year row,
			// such as tv_entrance_year for identities 2 and 3.
			currUserIdentityInfo.setNCEE_year(Integer.parseInt(textView.getText().toString().trim()));
			break;
		case 2:
			currUserIdentityInfo.setMajor(userIdentityInfo.getMajor());
			currUserIdentityInfo.setEntrance_year(Integer.parseInt(textView.getText().toString().trim()));
			currUserIdentityInfo.setEdu(userIdentityInfo.getEdu());
			break;
		case 3:
			currUserIdentityInfo.setEntrance_year(Integer.parseInt(textView.getText().toString().trim()));
			currUserIdentityInfo.setEdu(userIdentityInfo.getEdu());
			currUserIdentityInfo.setMajor(userIdentityInfo.getMajor());
			break;
		case 4:
			currUserIdentityInfo.setEdu(userIdentityInfo.getEdu());
			currUserIdentityInfo.setGraduation_year(Integer.parseInt(textView.getText().toString().trim()));
			currUserIdentityInfo.setMajor(userIdentityInfo.getMajor());
			currUserIdentityInfo.setWork_year(userIdentityInfo.getWork_year());
			currUserIdentityInfo.setJob(userIdentityInfo.getJob());
			break;
		case 5:
			currUserIdentityInfo.setIdentity_name(userIdentityInfo.getIdentity_name());
			break;

		default:
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("userInfoBean", userInfoBean);
		intent.putExtra("userIdentityInfo", new Gson().toJson(currUserIdentityInfo).toString());
		setResult(RESULT_OK, intent);
		myfinish();
	}

	private PopupWindow popupDate;

	/**
	 * Shows a year, month and day wheel popup that starts at the shown birth date, or at today
	 * when that is blank, and writes the chosen date to tv_birth on OK.
	 */
	private void chooseDate() {
		cDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
				System.currentTimeMillis()));
		View chooseDate = LayoutInflater.from(instance).inflate(
				R.layout.year_month_day, null);
		final TextView title = (TextView) chooseDate.findViewById(R.id.wheel_title);
		final WheelView year = (WheelView) chooseDate.findViewById(R.id.wheel_year);
		final WheelView month = (WheelView) chooseDate.findViewById(R.id.wheel_month);
		final WheelView day = (WheelView) chooseDate.findViewById(R.id.wheel_day);
		title.setText("出生日期");
		int tmp_year,tmp_month,tmp_day;
		if(!Common.empty(tv_birth.getText().toString().trim())){
			cDate = tv_birth.getText().toString().trim();
		}
		// Wheel items are offsets: the year item is year minus year_start, the month item is month
		// minus 1, the day item is day minus 1. With year_start 1970, year 1995 gives item 25 and
		// month 3 gives item 2.
		Calendar old = Sys.StringToDate(cDate, "yyyy-MM-dd");
		tmp_year = old.get(Calendar.YEAR);
		tmp_month = old.get(Calendar.MONTH) + 1;
		tmp_day = old.get(Calendar.DAY_OF_MONTH);
		final Calendar c = Calendar.getInstance();
		// The year wheel runs from year_start up to the current year.
		year.setAdapter(new NumericWheelAdapter(year_start, c
				.get(Calendar.YEAR),"%02d",""));
		year.setCyclic(true);
		year.setCurrentItem(tmp_year - year_start);
		month.setAdapter(new NumericWheelAdapter(1, 12,"%02d",""));
		month.setCyclic(true);
		month.setCurrentItem(tmp_month - 1);
		// The day wheel is first sized from the stored month's length until a wheel scroll resizes
		// it for the chosen month.
		day.setAdapter(new NumericWheelAdapter(1, old
				.getActualMaximum(Calendar.DAY_OF_MONTH),"%02d",""));
		day.setCyclic(true);
		day.setCurrentItem(tmp_day - 1);

		// When the year wheel stops, the day wheel is rebuilt for the length of the chosen month,
		// for example 29 items for February in a leap year; a day item past the new end resets to
		// the first day.
		year.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				Calendar tmp = Calendar.getInstance();
				int _year_index = year.getCurrentItem();
				int _month_index = month.getCurrentItem();
				tmp.set(Calendar.DAY_OF_MONTH, 1);
				tmp.set(Calendar.YEAR, year_start + _year_index);
				tmp.set(Calendar.MONTH, _month_index);
				int _max_day_of_month = tmp
						.getActualMaximum(Calendar.DAY_OF_MONTH);
				day.setAdapter(new NumericWheelAdapter(1, _max_day_of_month,"%02d","日"));
				if (day.getCurrentItem() > _max_day_of_month - 1) {
					day.setCurrentItem(0);
				}
			}
		});
		
		// Same resizing when the month changes: moving from a 31-day month to a 30-day month with
		// day 31 selected resets the day to 1.
		month.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				Calendar tmp = Calendar.getInstance();
				int _year_index = year.getCurrentItem();
				int _month_index = month.getCurrentItem();
				tmp.set(Calendar.DAY_OF_MONTH, 1);
				tmp.set(Calendar.YEAR, year_start + _year_index);
				tmp.set(Calendar.MONTH, _month_index);
				int _max_day_of_month = tmp
						.getActualMaximum(Calendar.DAY_OF_MONTH);
				day.setAdapter(new NumericWheelAdapter(1, _max_day_of_month,"%02d","日"));
				if (day.getCurrentItem() > _max_day_of_month - 1) {
					day.setCurrentItem(0);
				}
			}
		});
		
		Button btn_ok = (Button) chooseDate.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reverses the offsets used to set the wheels to turn items back into year, month
				// and day values.
				int nYear = year.getCurrentItem()
						+ year_start;
				int nMonth = month.getCurrentItem() + 1;
				int nDay = day.getCurrentItem() + 1;

				cDate = String
						.format("%02d-%02d-%02d", nYear, nMonth,
								nDay);
				tv_birth.setText(cDate);
				popupDate.dismiss();
			}
		});
		
		Button btn_cancel = (Button) chooseDate
				.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDate.dismiss();
			}
		});

		// Focusable, with a background drawable and outside touch enabled, so a tap outside the
		// popup closes it.
		popupDate = new PopupWindow(chooseDate,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupDate.setBackgroundDrawable(new BitmapDrawable());
		popupDate.setAnimationStyle(R.style.ModePopupAnimation);
		popupDate.setOutsideTouchable(true);
		popupDate.setFocusable(true);
		popupDate.showAtLocation(tv_birth, Gravity.CENTER, 0, 0);
	}

	/**
	 * Holds the date string that the date popup starts from and the one it writes back.
	 */
	String cDate = "";
	/**
	 * First year on the birth-date wheel and the offset that turns its items into years.
	 */
	private int year_start = 1970;
	private PopupWindow popupYear;

	/**
	 * Shows a single-year wheel from minYear to maxYear starting at selectedYear, and writes the
	 * picked year into textView on OK. Callers must set minYear and textView first and pass a
	 * selectedYear in range, since the starting item is selectedYear minus minYear; minYear 1977
	 * with selectedYear 2000 gives item 23.
	 */
	private void chooseYear(int maxYear,int selectedYear) {
		View chooseYear = LayoutInflater.from(instance).inflate(
				R.layout.year, null);
		final WheelView year = (WheelView) chooseYear.findViewById(R.id.wheel_year);
		year.setAdapter(new NumericWheelAdapter(minYear, maxYear,"%02d",""));
		year.setCyclic(true);
		year.setCurrentItem(selectedYear - minYear);
		Button btn_ok = (Button) chooseYear.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nYear = year.getCurrentItem() + minYear;
				
				textView.setText(nYear + "");
				popupYear.dismiss();
			}
		});
		
		Button btn_cancel = (Button) chooseYear
				.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupYear.dismiss();
			}
		});
		
		popupYear = new PopupWindow(chooseYear,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupYear.setBackgroundDrawable(new BitmapDrawable());
		popupYear.setAnimationStyle(R.style.ModePopupAnimation);
		popupYear.setOutsideTouchable(true);
		popupYear.setFocusable(true);
		popupYear.showAtLocation(tv_birth, Gravity.CENTER, 0, 0);
	}

	/**
	 * Starts the crop screen with request code 0; it returns the cropped file's path in the extra
	 * "path" to onActivityResult.
	 */
	private void imageCrop(String headpath) {
		Intent i = new Intent(this, ImageFilterCropActivity.class);
		i.putExtra("path", headpath);
		startActivityForResult(i, 0);
	}
	
	/**
	 * 上传头像
	 */
	private void uplaodHead(File user_icon) {
		// Posts the file as the multipart field user_icon. On success the new icon_id from the
		// response's data object is stored in userInfo and saved with update(); if that JSON read
		// fails, the old icon_id stays but update() still runs.
		RequestParams SubmitParams = new RequestParams();
		SubmitParams.addBodyParameter("user_icon", user_icon);
		
		CHttpUtils cHttpUtils = new CHttpUtils(this) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				if (isOk) {
					try {
						userInfo.icon_id = jsonObject.getJSONObject("data").getString("icon_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					userInfo.update();
					Common.tip(SetUserInfoActivity.this, "上传成功");
				}
			}
		};
		// Shows a loading indicator with a message while the upload runs.
		cHttpUtils.setShowLoading(true,"正在上传...");
		cHttpUtils.execute(HttpMethod.POST, "http://www.service.example/user/submitIcon",
				SubmitParams);
	}
	
	@Override
	public void onBackPressed() {
		// The back key, like the header arrow, returns the edited data instead of discarding it.
		getData();
		myfinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the time the page is visible, so both
		// must use the same page name.
		MobclickAgent.onPageStart("Personal_data");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Personal_data");
	}
}
