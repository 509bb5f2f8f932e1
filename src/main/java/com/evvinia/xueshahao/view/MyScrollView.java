package com.evvinia.xueshahao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll step and reaching its top or bottom.
 */
public class MyScrollView extends ScrollView {

	private OnBorderListener onBorderListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onBorderListener == null) {
			return;
		}
		// onScrollCh comes first, so that reaching the bottom while scrolling down ends with
		// onBottom.
		onBorderListener.onScrollCh(t, oldt);
		if (t == 0) {
			onBorderListener.onTop();
		} else if (getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			onBorderListener.onBottom();
		}
	}

	public interface OnBorderListener {
		void onTop();

		void onBottom();

		/** y is the new scroll position and oldy the previous one. */
		void onScrollCh(int y, int oldy);
	}
}
