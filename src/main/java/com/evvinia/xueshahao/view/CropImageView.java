package com.evvinia.xueshahao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view and, once CropImage sets one, a crop box over it. Outside the
 * box the image is dimmed, and the box can be dragged within the bitmap.
 */
public class CropImageView extends ImageView {

	private Bitmap mBitmap;
	/** The crop box in bitmap pixels; null while there is none. Set by CropImage. */
	RectF mCropRect;
	private final Matrix mBaseMatrix = new Matrix();
	private final Paint mOutsidePaint = new Paint();
	private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastX, mLastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mOutsidePaint.setColor(0x99000000);
		mBoxPaint.setColor(Color.WHITE);
		mBoxPaint.setStyle(Paint.Style.STROKE);
		mBoxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void clear() {
		mCropRect = null;
		setImageBitmapResetBase(null, true);
	}

	/**
	 * Shows the bitmap fitted and centred in the view. There is no zoom, so the fit is always
	 * reset and resetSupp changes nothing.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmap = bitmap;
		super.setImageBitmap(bitmap);
		resetBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetBaseMatrix();
	}

	private void resetBaseMatrix() {
		mBaseMatrix.reset();
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min((float) getWidth() / mBitmap.getWidth(),
					(float) getHeight() / mBitmap.getHeight());
			mBaseMatrix.setScale(scale, scale);
			mBaseMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
					(getHeight() - mBitmap.getHeight() * scale) / 2);
		}
		setImageMatrix(mBaseMatrix);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCropRect == null || mBitmap == null) {
			return;
		}
		RectF r = new RectF(mCropRect);
		mBaseMatrix.mapRect(r);
		canvas.drawRect(0, 0, getWidth(), r.top, mOutsidePaint);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mOutsidePaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, mOutsidePaint);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mOutsidePaint);
		canvas.drawRect(r, mBoxPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCropRect == null || mBitmap == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float[] values = new float[9];
			mBaseMatrix.getValues(values);
			float scale = values[Matrix.MSCALE_X];
			// The finger's move in view pixels, turned into bitmap pixels and kept inside the
			// bitmap.
			float dx = (event.getX() - mLastX) / scale;
			float dy = (event.getY() - mLastY) / scale;
			dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
			dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
			mCropRect.offset(dx, dy);
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
			break;
		}
		return true;
	}
}
