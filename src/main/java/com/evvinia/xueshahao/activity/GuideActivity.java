/*
 * Walks the user through one of three full-screen guide sequences, chosen by the "guideType"
 * extra. career_details has one step, target_career has two and tag_career has three. Each step
 * loads an image named from the sequence and step under FILE_PATH_IMAGES_BIG plus the package
 * version, and shows a single button. Tapping the button advances to the next image and button.
 * The last button of a sequence commits a true flag under the sequence's name to the "userinfo"
 * preferences and closes the screen. An unknown or missing guideType loads no image and leaves
 * button visibility as the layout sets it.
 */
package com.evvinia.xueshahao.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.SpocketHelper;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	ImageView iv_inside_guide;
	Button btn_career_details;
	Button btn_target_career_1;
	Button btn_target_career_2;
	Button btn_tag_career_1;
	Button btn_tag_career_2;
	Button btn_tag_career_3;

	/**
	 * One editor is shared by every final step. Each of those steps commits before closing, so the
	 * flag is written synchronously before the activity finishes.
	 */
	SharedPreferences.Editor edit;

	String guideType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// A missing "guideType" key yields "", which matches none of the branches below.
		guideType = getIntent().getExtras().getString("guideType", "");

		edit = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
		iv_inside_guide = (ImageView) findViewById(R.id.iv_inside_guide);
		btn_career_details = (Button) findViewById(R.id.btn_career_details);
		btn_target_career_1 = (Button) findViewById(R.id.btn_target_career_1);
		btn_target_career_2 = (Button) findViewById(R.id.btn_target_career_2);
		btn_tag_career_1 = (Button) findViewById(R.id.btn_tag_career_1);
		btn_tag_career_2 = (Button) findViewById(R.id.btn_tag_career_2);
		btn_tag_career_3 = (Button) findViewById(R.id.btn_tag_career_3);
		btn_career_details.setOnClickListener(this);
		btn_target_career_1.setOnClickListener(this);
		btn_target_career_2.setOnClickListener(this);
		btn_tag_career_1.setOnClickListener(this);
		btn_tag_career_2.setOnClickListener(this);
		btn_tag_career_3.setOnClickListener(this);
		if("career_details".equals(guideType)){
			MyApplication.bitmapUtilsNo.display(iv_inside_guide,MyApplication.FILE_PATH_IMAGES_BIG
					+ SpocketHelper.getPackageVersion(this)+"career_details.jpg");
			onClickInit(btn_career_details);
		}else if("target_career".equals(guideType)){
			MyApplication.bitmapUtilsNo.display(iv_inside_guide,MyApplication.FILE_PATH_IMAGES_BIG
					+ SpocketHelper.getPackageVersion(this)+"target_career_1.jpg");
			onClickInit(btn_target_career_1);
		}
		else if("tag_career".equals(guideType)){
			MyApplication.bitmapUtilsNo.display(iv_inside_guide,MyApplication.FILE_PATH_IMAGES_BIG
					+ SpocketHelper.getPackageVersion(this)+"tag_career_1.jpg");
			onClickInit(btn_tag_career_1);
		}
	}

	/**
	 * Every button is hidden first and then only the given one is shown, so a sequence always
	 * starts with a single visible button.
	 */
	private void onClickInit(Button bview) {
		btn_career_details.setVisibility(View.GONE);
		btn_target_career_1.setVisibility(View.GONE);
		btn_target_career_2.setVisibility(View.GONE);
		btn_tag_career_1.setVisibility(View.GONE);
		btn_tag_career_2.setVisibility(View.GONE);
		btn_tag_career_3.setVisibility(View.GONE);
		bview.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		// Tracing tag_career: the screen starts on tag_career_1.jpg with the first tag button.
		// Tapping it loads tag_career_2.jpg and shows the second button. Tapping that loads
		// tag_career_3.jpg and shows the third. Tapping the third sets tag_career to true and
		// finishes.
		switch (v.getId()) {
		case R.id.btn_career_details:
			edit.putBoolean("career_details", true);
			edit.commit();
			myfinish();
			break;
		case R.id.btn_target_career_1:
			// The first target step swaps the image and hands over to the second button, whose tap
			// records the flag and closes.
			MyApplication.bitmapUtilsNo.display(iv_inside_guide,MyApplication.FILE_PATH_IMAGES_BIG
					+ SpocketHelper.getPackageVersion(this)+"target_career_2.jpg");
			btn_target_career_1.setVisibility(View.GONE);
			btn_target_career_2.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_target_career_2:
			edit.putBoolean("target_career", true);
			edit.commit();
			myfinish();
			break;
		case R.id.btn_tag_career_1:
			MyApplication.bitmapUtilsNo.display(iv_inside_guide,MyApplication.FILE_PATH_IMAGES_BIG
					+ SpocketHelper.getPackageVersion(this)+"tag_career_2.jpg");
			btn_tag_career_1.setVisibility(View.GONE);
			btn_tag_career_2.setVisibility(View.VISIBLE);
			// The third button is hidden explicitly to keep exactly one tag_career button visible.
			btn_tag_career_3.setVisibility(View.GONE);
			break;
		case R.id.btn_tag_career_2:
			// Both earlier tag buttons are hidden so that only the final button stays visible.
			MyApplication.bitmapUtilsNo.display(iv_inside_guide,MyApplication.FILE_PATH_IMAGES_BIG
					+ SpocketHelper.getPackageVersion(this)+"tag_career_3.jpg");
			btn_tag_career_1.setVisibility(View.GONE);
			btn_tag_career_2.setVisibility(View.GONE);
			btn_tag_career_3.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_tag_career_3:
			edit.putBoolean("tag_career", true);
			edit.commit();
			myfinish();
			break;
		default:
			break;
		}
	}
}
