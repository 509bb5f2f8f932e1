/*
 * Full-screen version-check prompt with a title, a message, an ignore area and cancel/confirm
 * buttons, each click forwarded to the IClickCallback the caller sets. isForceUpdata(true) hides
 * cancel, blocks cancelling by back key or outside touch, and sends the back key into a
 * double-press exit to the home screen. Text passed to a constructor is stored first so init can
 * apply it once the views exist.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.Common;

public class CheckVersionDialog extends Dialog implements View.OnClickListener {

	private String mTitle;
	private String mContent;
	private TextView ht_title;
	private TextView ht_content;
	private RelativeLayout rl_neglect;
	private ImageView iv_neglect;
	private Button cancel;
	private Button confim;
	private IClickCallback iClickCallback;
	Context mContext;

	public CheckVersionDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		init();
	}

	public CheckVersionDialog(Context context, String content) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		this.mContent = content;
		init();
	}

	public CheckVersionDialog(Context context, String msg, String title) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		this.mContent = msg;
		this.mTitle = title;
		init();
	}

	/**
	 * Must run after setContentView so findViewById finds the views; text that Common.empty
	 * rejects keeps the layout's default.
	 */
	private void init() {

		setContentView(R.layout.dialog_check_version);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ht_title = (TextView) findViewById(R.id.tv_message_title);
		ht_content = (TextView) findViewById(R.id.tv_message_content);
		rl_neglect = (RelativeLayout) findViewById(R.id.rl_neglect);
		iv_neglect =(ImageView) findViewById(R.id.iv_neglect);
		cancel = (Button) findViewById(R.id.btn_cancel);
		confim = (Button) findViewById(R.id.btn_confim);

		rl_neglect.setOnClickListener(this);
		cancel.setOnClickListener(this);
		confim.setOnClickListener(this);

		if (!Common.empty(mContent))
			setMsg(mContent);

		if (!Common.empty(mTitle))
			setTitle(mTitle);
	}

	public void setConfirmButtonText(String text){
		confim.setText(text);
	}

	public void setMsg(String msg) {
		mContent = msg;
		ht_content.setText(mContent);
	}

	public void setTitle(String title) {
		mTitle = title;
		ht_title.setText(mTitle);
	}
	public void setCancelBackgound(int resId){
		cancel.setBackgroundResource(resId);
	}
	public void setConfimBackgound(int resId){
		confim.setBackgroundResource(resId);
	}
	public  void setNeglectBackgound(boolean flag){
	}
	public void setClickCallback(IClickCallback iClickCallback) {
		this.iClickCallback = iClickCallback;
	}
	/**
	 * Dispatches by view id; the callback is used without a null check, so setClickCallback must
	 * come before any of the three targets is clicked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_neglect:
				iClickCallback.onNeglect();
				break;
			case R.id.btn_cancel:
				iClickCallback.onCancel();
				break;
			case R.id.btn_confim:
				iClickCallback.onConfirm();
				break;

		default:
			break;
		}
	}
	/**
	 * Calls super.dismiss only while showing, so a repeated or early dismiss does nothing.
	 */
	public void dismiss() {
		if (this.isShowing()) {
			super.dismiss();
		}
	}
	public interface IClickCallback {
		void onNeglect();
		void onCancel();
		void onConfirm();
	}
	private boolean isForceUpdata = false;
	/**
	 * 设置是否强制更新
	 * 设置不可取消
	 * **/
	public void isForceUpdata(boolean isForceUpdata){

		// Both flags take the inverse, so a forced update ignores back-key cancel and outside
		// touches.
		this.setCancelable(!isForceUpdata);
		this.setCanceledOnTouchOutside(!isForceUpdata);
		this.isForceUpdata=isForceUpdata;
		if (isForceUpdata){
			cancel.setVisibility(View.GONE);
		}else{
			cancel.setVisibility(View.VISIBLE);
		}
	}

	/**返回键**/
	@Override
	public void onBackPressed() {
		if (isForceUpdata){
			exit();
		}else{
			super.onBackPressed();
		}

	}

	/**两次返回键退出程序**/
	public static final int INTERVAL = 2000;
	private long mExitTime;
	/**
	 * mExitTime starts at 0, so the first press always shows the tip and records the time; a
	 * second press 1500 ms later is within INTERVAL and reaches backHome, while one 2500 ms later
	 * shows the tip again.
	 */
	protected void exit() {
		/**退出程序**/
		if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
			Common.tip(mContext, "再按一次  退出程序");
			mExitTime = System.currentTimeMillis();
			return;
		}
		backHome();
	}

	/**返回主桌面**/
	public void backHome() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		// NEW_TASK lets this start from a context that is not an Activity; the dialog itself is
		// not dismissed.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		mContext.startActivity(i);
	}

}
