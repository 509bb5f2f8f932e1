/*
 * Lets the user crop the image at a path given in the launching intent and returns the saved crop
 * as the activity result. init decodes the bitmap using the screen height and width, then hands it
 * to CropImageView and a CropImage helper. The helper drives this activity's handler to show and
 * hide a progress bar. If decoding fails, the activity ends with RESULT_CANCELED. Confirm saves
 * the crop under a fixed file name, rotate turns it, and the source bitmap is recycled on destroy.
 */
package com.evvinia.xueshahao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.BitmapUtil;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.view.CropImage;
import com.evvinia.xueshahao.view.CropImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * imagefilter 裁剪页
 */
public class ImageFilterCropActivity extends BaseActivity {

	/**
	 * Message codes for the handler below. The handler is passed to CropImage, which is expected
	 * to send them.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int REMOVE_PROGRESS = 1;

	private CropImageView mDisplay;
	private Bitmap mBitmap;
	private CropImage mCropImage;
	private ProgressBar mProgressBar;
	private String mPath;
	/**
	 * The same file name is used for every save into the temp directory.
	 */
	public String USER_HEAD_IMAGE_DEFAULT = "headview.jpg";
	// UI
	ImageView ll_close, ll_ok,ll_rotate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagefilter_cut);

		// Calls the private no-argument overload, not the framework method. Views must be found
		// before listeners are attached and before init uses mDisplay.
		this.findViewById();
		this.setListener();
		init();
	}

	private void findViewById() {
		ll_close = (ImageView) this.findViewById(R.id.ll_close);
		ll_ok = (ImageView) this.findViewById(R.id.ll_ok);
		ll_rotate = (ImageView) this.findViewById(R.id.ll_rotate);
		mDisplay = (CropImageView) this
				.findViewById(R.id.imagefilter_crop_display);
		mProgressBar = (ProgressBar) this
				.findViewById(R.id.imagefilter_crop_progressbar);
	}

	private void setListener() {
		ll_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});
		ll_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If saving yields null, RESULT_OK is still returned, but without a path extra.
				String imgPath = BitmapUtil.saveBmp(mCropImage.cropAndSave(),
						MyApplication.FILE_PATH_TEMP, USER_HEAD_IMAGE_DEFAULT, 100);
				Intent intent = new Intent();
				if (imgPath != null) {
					intent.putExtra("path", imgPath);
				}
				setResult(RESULT_OK, intent);
				myfinish();
			}
		});
		ll_rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes 270 degrees, 360 minus 90, on each tap.
				mCropImage.startRotate(360f - 90f);
			}
		});
	}

	private void init() {
		mPath = getIntent().getStringExtra("path");
		/** 创建Bitmap **/
		try {
			mBitmap = BitmapUtil.createBitmap(mPath, mScreenHeight, mScreenWidth);
			// A null bitmap and a thrown exception end the same way: a tip, RESULT_CANCELED, and
			// finish.
			if (mBitmap == null) {
				Common.tip(this, "\u037c\u01ac\u03aa\ufffd\ufffd");
				setResult(RESULT_CANCELED);
				myfinish();
			} else {
				this.resetImageView(mBitmap);
			}
		} catch (Exception e) {
			Common.tip(this, "\u037c\u01ac\ufffd\ufffd\ufffd\ufffd");
			setResult(RESULT_CANCELED);
			myfinish();
		}
	}

	private void resetImageView(Bitmap bitmap) {
		// The view is cleared and reset before a new CropImage is built on it, so each reset gets
		// a fresh crop helper.
		mDisplay.clear();
		mDisplay.setImageBitmap(bitmap);
		mDisplay.setImageBitmapResetBase(bitmap, true);

		mCropImage = new CropImage(this, mDisplay, handler);
		mCropImage.crop(bitmap);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case REMOVE_PROGRESS:
				// Removal also drops any pending show message, so a queued show cannot bring the
				// bar back afterwards.
				handler.removeMessages(SHOW_PROGRESS);
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Head_cut");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Head_cut");
	}

	@Override
	protected void onDestroy() {
		// Null-checked because decoding may have failed in init.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		super.onDestroy();
	}

}
