/*
 * Exercises the profile editor, SetUserInfoActivity, by starting each screen it opens by hand and
 * feeding that screen's result back through the Robolectric shadow. Text fields go through
 * ModificationInfoActivity, choices through list dialogs, and dates and years through wheel
 * popups. The tests then read the result intent or log in again to confirm what the server saved.
 * Avatar uploads go through the nested Gallery provider, which answers media-store queries and
 * calls with prepared pictures, and through ImageFilterCropActivity, whose result returns to the
 * editor before the upload toast is awaited.
 */
package com.evvinia.xueshahao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.ImageFilterCropActivity;
import com.evvinia.xueshahao.activity.ModificationInfoActivity;
import com.evvinia.xueshahao.activity.SetUserInfoActivity;
import com.evvinia.xueshahao.entity.UserInfoBean;
import com.evvinia.xueshahao.util.UserInfo;
import com.evvinia.xueshahao.view.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** Profile: text fields, gender, birth, education and identity details, the result sent to the server, and the avatar. */
public class ProfileTest extends AccountTestBase {

	@Test
	public void editsTheProfileFromTheMeTab() throws Exception {
		UserInfo user = loginNewUser();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.ll_my);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_complete_info).getVisibility());
		click(home, R.id.ll_complete_info);
		// The editor is opened for a result with request code 1; its result must be handed back to
		// home by hand further down.
		IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1, opened.requestCode);
		SetUserInfoActivity set = start(opened.intent);
		assertEquals(user.mobile, text(set, R.id.tv_mobile));

		edit(set, R.id.tv_nickname, "小周");
		click(set, R.id.tv_gender);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_gender_2).performClick();
		click(set, R.id.tv_birth);
		// Year index 30 gives 2000 on a wheel starting at 1970, and month index 4 and day index 5
		// give 05 and 06, matching the 2000-05-06 expected below.
		View date = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) date.findViewById(R.id.wheel_year)).setCurrentItem(2000 - 1970);
		((WheelView) date.findViewById(R.id.wheel_month)).setCurrentItem(4);
		((WheelView) date.findViewById(R.id.wheel_day)).setCurrentItem(5);
		date.findViewById(R.id.btn_ok).performClick();
		// Identity row 3 is the working-professional identity, which the server stores as 4.
		pick(set, R.id.tv_identity, 3);
		assertEquals("职场人士", text(set, R.id.tv_identity));
		pick(set, R.id.tv_work_year, 2);
		pick(set, R.id.tv_highest_edu, 3);
		edit(set, R.id.tv_job, "工程师");
		edit(set, R.id.tv_major, "计算机");
		// Index 38 on a year wheel starting at 1977 selects 2015.
		chooseYear(set, R.id.tv_graduation_year, 2015 - 1977);

		click(set, R.id.ib_back);
		// Back finishes the editor with its result, but home only learns of it once that result is
		// delivered by hand on the next line.
		assertTrue(set.isFinishing());
		shadowOf(home).receiveResult(opened.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		// The row hides only after the updated profile is accepted, which happens asynchronously
		// after the result arrives.
		waitFor(() -> home.findViewById(R.id.ll_complete_info).getVisibility() == View.GONE);
		assertEquals("小周", text(home, R.id.tv_name));
		// Logging in again returns the profile the server holds; identity_info comes back as a
		// JSON string and is parsed separately.
		JSONObject data = post("/user/login", null, "mobile", user.mobile, "password", "secret1").getJSONObject("data");
		JSONObject info = new JSONObject(data.getString("identity_info"));
		assertEquals("小周 2 2000-05-06 4 / 2 4 工程师 计算机 2015", data.getString("nickname") + " " + data.getString("gender") + " "
				+ data.getString("birth") + " " + data.getInt("identity") + " / " + info.getInt("work_year") + " " + info.getInt("edu") + " "
				+ info.getString("job") + " " + info.getString("major") + " " + info.getInt("graduation_year"));
	}

	@Test
	public void showsAndSendsTheDetailsOfEachIdentity() throws Exception {
		loginNewUser();
		SetUserInfoActivity set = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
		// With no identity chosen yet, none of the identity rows is visible.
		assertEquals("", shown(set));
		pick(set, R.id.tv_identity, 0);
		assertEquals("ncee_year", shown(set));
		chooseYear(set, R.id.tv_ncee_year, 2);
		// The ncee_year wheel starts at the current year, so index 2 yields the current year plus
		// 2.
		assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) + 2), text(set, R.id.tv_ncee_year));
		pick(set, R.id.tv_identity, 4);
		assertEquals("identity_name", shown(set));
		edit(set, R.id.tv_identity_name, "自由职业");
		assertEquals("自由职业", text(set, R.id.tv_identity_name));
		pick(set, R.id.tv_identity, 1);
		assertEquals("entrance_year edu major", shown(set));
		// The edu list depends on the identity: identity row 1 offers three levels and row 2
		// offers two, and the offered rows are checked before tapping.
		assertEquals("中专\n大专\n本科\n", pick(set, R.id.tv_edu, 2));
		assertEquals("本科", text(set, R.id.tv_edu));
		pick(set, R.id.tv_identity, 2);
		assertEquals("entrance_year edu major", shown(set));
		assertEquals("硕士\n博士及以上\n", pick(set, R.id.tv_edu, 1));
		// 2010 minus 1977 is index 33, which gives entrance year 2010.
		chooseYear(set, R.id.tv_entrance_year, 2010 - 1977);

		// An empty text is refused; leaving with back keeps the field as it was.
		click(set, R.id.tv_major);
		ModificationInfoActivity mod = start(shadowOf(set).getNextStartedActivityForResult().intent);
		// Whitespace-only text counts as empty and is refused with a toast, so the screen stays
		// open.
		type(mod, R.id.et_nickname, "  ");
		click(mod, R.id.bt_submit);
		assertEquals("请输入所学专业", lastToast());
		assertFalse(mod.isFinishing());
		mod.onBackPressed();
		// Leaving by back returns RESULT_CANCELED, so the editor keeps its old major.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(mod).getResultCode());
		edit(set, R.id.tv_major, "物理");

		click(set, R.id.ib_back);
		Intent result = shadowOf(set).getResultIntent();
		// Identity row 2 maps to identity 3.
		assertEquals(3, ((UserInfoBean) result.getSerializableExtra("userInfoBean")).getIdentity());
		// Only the details of the identity chosen last are returned.
		JSONObject info = new JSONObject(result.getStringExtra("userIdentityInfo"));
		// Fields of the earlier identities come back as defaults: NCEE_year is 0 and identity_name
		// is empty, even though both were filled in before. Row 1 of the two-level edu list maps
		// to 6.
		assertEquals("2010 6 物理 0 ", info.getInt("entrance_year") + " " + info.getInt("edu") + " " + info.getString("major") + " "
				+ info.getInt("NCEE_year") + " " + info.optString("identity_name"));
	}

	@Test
	public void uploadsAnAvatarFromTheGalleryAndTheCamera() throws Exception {
		UserInfo user = loginNewUser();
		// A 300 by 200 picture serves as the gallery image, and Gallery answers every query with
		// this path.
		File picture = picture(new File(app.getCacheDir(), "gallery.jpg"), 300, 200);
		Gallery.path = picture.getAbsolutePath();
		// Registering under MediaStore.AUTHORITY routes the activity's media-store queries and
		// calls to Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		SetUserInfoActivity set = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();

		// Cancelling the choice, or the gallery, changes nothing.
		click(set, R.id.iv_no_login);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertNull(shadowOf(set).getNextStartedActivityForResult());
		click(set, R.id.iv_no_login);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(set).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(set).getNextStartedActivityForResult());

		click(set, R.id.iv_no_login);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		pick = shadowOf(set).getNextStartedActivityForResult();
		// The id in the Uri does not matter, because Gallery's query ignores the Uri.
		shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7")));
		String first = cropAndUpload(set, user);
		// The crop returns a square whose side is the picture's shorter side, so a 300 by 200
		// picture comes back 200 wide.
		assertEquals(200, ((BitmapDrawable) ((ImageView) set.findViewById(R.id.iv_head_pic)).getDrawable()).getBitmap().getWidth());

		click(set, R.id.tv_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photograph).performClick();
		IntentForResult take = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		// The capture target is a content Uri that the activity obtains from Gallery.call, which
		// records the file path into scanned.
		assertEquals("content", ((Uri) take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		// The picture is written after the capture intent is started, into the file the activity
		// registered, so the result reads it as the camera's shot.
		picture(Gallery.scanned, 120, 160);
		shadowOf(set).receiveResult(take.intent, Activity.RESULT_OK, null);
		// The second upload must give the user a new icon id.
		assertFalse(first.equals(cropAndUpload(set, user)));

		// The me tab shows the avatar served by /file/getImg: the camera's picture, cropped.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.ll_my);
		ImageView head = (ImageView) home.findViewById(R.id.iv_head_pic);
		assertEquals(View.VISIBLE, head.getVisibility());
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		// A width of 120 shows this is the 120 by 160 camera picture cropped, not the 200-wide
		// gallery one.
		assertEquals(120, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	/** Crops in ImageFilterCropActivity, hands the square back and waits for the upload; returns the new icon id. */
	private String cropAndUpload(SetUserInfoActivity set, UserInfo user) throws Exception {
		IntentForResult opened = shadowOf(set).getNextStartedActivityForResult();
		// The cropper uses request code 0, distinct from the profile editor's 1.
		assertEquals(0, opened.requestCode);
		ImageFilterCropActivity crop = start(opened.intent);
		click(crop, R.id.ll_ok);
		// The cropper's result goes back to the editor, and the editor then starts the upload.
		shadowOf(set).receiveResult(opened.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		waitFor(() -> "上传成功".equals(lastToast()));
		// Clearing toasts keeps the next wait for the same success toast from matching this one at
		// once.
		ShadowToast.reset();
		assertEquals(View.VISIBLE, set.findViewById(R.id.iv_head_pic).getVisibility());
		// This is read after the upload, so it holds the icon id the server just assigned.
		return user.icon_id;
	}

	private static File picture(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The media store: answers the path of the picked picture, and gives the camera's file a content Uri. */
	public static class Gallery extends ContentProvider {
		/**
		 * The path returned for every query; it must be set before the activity reads the picked
		 * image.
		 */
		static String path;
		/**
		 * The file named by the last call; the test writes the camera's picture into it.
		 */
		static File scanned;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query, whatever its Uri or projection, gets one row holding path in the DATA
			// column alone.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the file the caller names and returns a fixed content Uri for it under
			// EXTRA_STREAM.
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/8"));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The identity rows shown, by the end of their ids. */
	private static String shown(Activity activity) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.ll_ncee_year, R.id.ll_entrance_year, R.id.ll_work_year, R.id.ll_job, R.id.ll_edu,
				R.id.ll_highest_edu, R.id.ll_graduation_year, R.id.ll_major, R.id.ll_identity_name }) {
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
				// substring(3) drops the ll_ prefix, so ll_ncee_year shows as ncee_year, and a
				// space goes only between names.
				sb.append(sb.length() == 0 ? "" : " ").append(activity.getResources().getResourceEntryName(id).substring(3));
			}
		}
		return sb.toString();
	}

	/** Opens ModificationInfoActivity from the field, types the text and hands its result back. */
	private void edit(SetUserInfoActivity set, int field, String value) throws Exception {
		click(set, field);
		IntentForResult opened = shadowOf(set).getNextStartedActivityForResult();
		ModificationInfoActivity mod = start(opened.intent);
		// ModificationInfoActivity edits every text field through the et_nickname input.
		type(mod, R.id.et_nickname, value);
		click(mod, R.id.bt_submit);
		// Non-empty text finishes the screen, and its result is then delivered to the editor by
		// hand.
		assertTrue(mod.isFinishing());
		shadowOf(set).receiveResult(opened.intent, shadowOf(mod).getResultCode(), shadowOf(mod).getResultIntent());
	}

	/** Taps the row of the list picker the field opens; returns the rows offered. */
	private String pick(Activity activity, int field, int row) {
		click(activity, field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_data);
		// Waits until the row to tap exists, since the dialog's list may fill after it opens.
		waitFor(() -> list.getChildCount() > row);
		String rows = texts(list);
		// The click goes to the row's text view, which handles the choice.
		list.getChildAt(row).findViewById(R.id.tv_text).performClick();
		// Choosing a row closes the dialog.
		assertFalse(dialog.isShowing());
		return rows;
	}

	private void chooseYear(Activity activity, int field, int index) {
		click(activity, field);
		// The year wheel lives in the application's latest popup window.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((WheelView) popup.findViewById(R.id.wheel_year)).setCurrentItem(index);
		popup.findViewById(R.id.btn_ok).performClick();
	}
}
