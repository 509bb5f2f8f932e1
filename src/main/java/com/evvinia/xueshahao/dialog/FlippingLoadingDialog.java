/*
 * Loading dialog that shows a message under a frame animation taken from the image's background;
 * setText changes the message while it is open.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.xueshahao.R;

public class FlippingLoadingDialog extends Dialog {
	private String mText;
	private TextView mHtvText;
	ImageView iv_home_load;
	public FlippingLoadingDialog(Context context, String content) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mText = content;
		init();
	}
	
	private void init() {
		
		setContentView(R.layout.loading);
		mHtvText = (TextView) findViewById(R.id.loadingdialog_htv_text);
		mHtvText.setText(mText);
		iv_home_load = (ImageView) findViewById(R.id.iv_home_load);
		iv_home_load.setBackgroundResource(R.anim.home_load_anim);
		ad = (AnimationDrawable) iv_home_load.getBackground();
		// The animation is started from a pre-draw listener because the view has not been drawn
		// yet when init runs.
		iv_home_load.getViewTreeObserver().addOnPreDrawListener(opdl);
		
	}

	AnimationDrawable ad;
	ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {
		// The listener is never removed, so start is called on every draw pass; returning true
		// lets each pass go ahead.
		public boolean onPreDraw() {
			ad.start();
			return true;
		}
	};
	
	public void setText(String content) {
		this.mText = content;
		mHtvText.setText(mText);
	}

	public void dismiss() {
		if (this.isShowing()) {
			super.dismiss();
		}
	}

}
