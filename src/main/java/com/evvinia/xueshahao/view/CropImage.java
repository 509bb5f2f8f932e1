package com.evvinia.xueshahao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.evvinia.xueshahao.activity.ImageFilterCropActivity;

/**
 * Square crop of a bitmap shown in a CropImageView. The box is the largest centred square, and the
 * user can drag it across the image.
 */
public class CropImage {

	private final CropImageView mImageView;
	private final Handler mHandler;
	private Bitmap mBitmap;

	public CropImage(Context context, CropImageView imageView, Handler handler) {
		mImageView = imageView;
		mHandler = handler;
	}

	public void crop(Bitmap bm) {
		mBitmap = bm;
		int side = Math.min(bm.getWidth(), bm.getHeight());
		float left = (bm.getWidth() - side) / 2f;
		float top = (bm.getHeight() - side) / 2f;
		mImageView.mCropRect = new RectF(left, top, left + side, top + side);
		mImageView.invalidate();
	}

	/** Returns the part of the bitmap under the crop box. */
	public Bitmap cropAndSave() {
		Rect r = new Rect();
		// The box lies inside the bitmap, so its rounded edges do too.
		mImageView.mCropRect.round(r);
		return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
	}

	/**
	 * Rotates the image off the UI thread. The handler gets SHOW_PROGRESS before and
	 * REMOVE_PROGRESS after, and the crop box is set again on the rotated image.
	 */
	public void startRotate(final float degrees) {
		final Bitmap source = mBitmap;
		mHandler.sendEmptyMessage(ImageFilterCropActivity.SHOW_PROGRESS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Matrix m = new Matrix();
				m.setRotate(degrees);
				final Bitmap rotated = Bitmap.createBitmap(source, 0, 0,
						source.getWidth(), source.getHeight(), m, true);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mImageView.setImageBitmapResetBase(rotated, true);
						crop(rotated);
						mHandler.sendEmptyMessage(ImageFilterCropActivity.REMOVE_PROGRESS);
					}
				});
			}
		}).start();
	}
}
