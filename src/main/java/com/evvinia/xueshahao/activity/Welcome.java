/*
 * Shows a splash image, then either goes straight to HomeActivity or, when the preference flag
 * keyed by the package version is still true, runs a four-page guide pager before leaving. One
 * main-thread Handler sequences everything: message 3 fires 2500 ms after creation to record start
 * statistics and call EnterHome; message 1 advances the pager every 7000 ms; and message 2, queued
 * once the last page is reached, exits. Every page change cancels pending 1 and 2 messages,
 * restarts the 7-second timer and moves a page indicator. Only the skip link and the two
 * final-page buttons write the flag to false, and each exit passes a "from" value of 0 or 1 to
 * HomeActivity.
 */
package com.evvinia.xueshahao.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.SpocketHelper;
import com.evvinia.xueshahao.util.Sys;
import com.evvinia.xueshahao.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Welcome extends BaseActivity {
	/**
	 * Handles message 1 (advance page), 2 (leave after the last page) and 3 (start bookkeeping,
	 * then EnterHome); cleared of 1 and 2 in doback and onPageSelected.
	 */
	Handler myHandler;
	private SharedPreferences sp;
	/**
	 * True until the guide is dismissed for the current package version; it defaults to true, so a
	 * version with no stored key shows the guide again.
	 */
	private boolean first;
	ViewPager viewpage;
	private ArrayList<View> viewlist;

	RelativeLayout rl_load;
	ImageView riv_loading;
	private ImageView spalsh_bg;

	TextView tv_jump_over;

	Button in;
	Button btn_welcome_login;

	/**
	 * Index of the previously selected page, which anim uses to pick the slide direction; it
	 * starts at 0 to match the pager's first page.
	 */
	int forep = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		tv_jump_over = (TextView) findViewById(R.id.tv_jump_over);
		tv_jump_over.setVisibility(View.GONE);
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		spalsh_bg = (ImageView) findViewById(R.id.spalsh_bg);
		rl_load = (RelativeLayout) findViewById(R.id.rl_load);
		rl_load.setVisibility(View.GONE);
		// The splash path is the big-image folder plus the package version plus the file name, so
		// each version reads its own cached image.
		MyApplication.bitmapUtilsNo.display(spalsh_bg, MyApplication.FILE_PATH_IMAGES_BIG
				+ SpocketHelper.getPackageVersion(this) + "spalsh.jpg");
		first = sp.getBoolean(SpocketHelper.getPackageVersion(this), true);

		myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// On the last page this queues the exit instead of advancing; otherwise
				// setCurrentItem triggers onPageSelected, which queues the next message 1.
				case 1:
					int i = viewpage.getCurrentItem();
					if (i == viewlist.size() - 1) {
						myHandler.sendEmptyMessageDelayed(2, 7000);
					} else {
						i++;
						viewpage.setCurrentItem(i);
					}
					break;
				case 2:
					doback(0);
					break;
				case 3:
					SharedPreferences.Editor edit = sp.edit();
					// firstStartTime is written only while the stored value is still the default
					// 0, so it keeps the first launch time, while startNum grows by one per launch
					// (4 becomes 5).
					if (sp.getLong("firstStartTime", 0) == 0) {
						edit.putLong("firstStartTime", TimeUtils.getTime());
					}
					edit.putInt("startNum", sp.getInt("startNum", 0) + 1);
					edit.commit();
					EnterHome();
					break;
				}
				super.handleMessage(msg);
			}

		};

		// Holds the splash for 2.5 seconds before the start bookkeeping and the choice between the
		// guide and the home screen.
		myHandler.sendEmptyMessageDelayed(3, 2500);

		userInfo.InfoComplete();
	}

	private void EnterHome() {
		if (first) {
			rl_load.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this, "Guide");
			tv_jump_over.setVisibility(View.VISIBLE);
			tv_jump_over.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean(SpocketHelper.getPackageVersion(Welcome.this), false);
					edit.commit();
					doback(0);
					MobclickAgent.onEvent(Welcome.this, "Guide_skip");
				}
			});
			// The skip listener is set before the pager is built, so skipping works from the first
			// guide page.
			showloading();
		} else {
			doback(0);
		}

	}

	public void onStart() {
		super.onStart();

	}

	/**
	 * Hides the splash, inflates the four guide pages with version-specific images, binds them to
	 * the pager and queues the first 7-second auto-advance.
	 */
	private void showloading() {
		riv_loading = (ImageView) findViewById(R.id.riv_loading);

		spalsh_bg.setVisibility(View.GONE);
		viewpage = (ViewPager) findViewById(R.id.viewpager);
		viewlist = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view0 = mInflater.inflate(R.layout.loading0, null);
		ImageView g1 = (ImageView) view0.findViewById(R.id.guide_1);
		MyApplication.bitmapUtilsNo.display(g1, MyApplication.FILE_PATH_IMAGES_BIG
				+ SpocketHelper.getPackageVersion(this) + "guide1.jpg");
		View view1 = mInflater.inflate(R.layout.loading1, null);
		ImageView g2 = (ImageView) view1.findViewById(R.id.guide_2);
		MyApplication.bitmapUtilsNo.display(g2, MyApplication.FILE_PATH_IMAGES_BIG
				+ SpocketHelper.getPackageVersion(this) + "guide2.jpg");
		View view2 = mInflater.inflate(R.layout.loading2, null);
		ImageView g3 = (ImageView) view2.findViewById(R.id.guide_3);
		MyApplication.bitmapUtilsNo.display(g3, MyApplication.FILE_PATH_IMAGES_BIG
				+ SpocketHelper.getPackageVersion(this) + "guide3.jpg");
		View view4 = mInflater.inflate(R.layout.loading4, null);
		ImageView g4 = (ImageView) view4.findViewById(R.id.guide_4);
		MyApplication.bitmapUtilsNo.display(g4, MyApplication.FILE_PATH_IMAGES_BIG
				+ SpocketHelper.getPackageVersion(this) + "guide4.jpg");
		in = (Button) view4.findViewById(R.id.btn_welcome_in);
		btn_welcome_login = (Button) view4.findViewById(R.id.btn_welcome_login);
		viewlist.add(view0);
		viewlist.add(view1);
		viewlist.add(view2);
		viewlist.add(view4);
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				// Identity comparison works because instantiateItem returns the page view itself
				// as its key object.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return viewlist.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewlist.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return null;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewlist.get(position));
				// The two buttons belong to the last page's view, so their listeners are set only
				// when that page is instantiated; both clear the guide flag, leave with from = 1
				// and log the same event.
				if (position == viewlist.size() - 1) {
					in.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean(SpocketHelper.getPackageVersion(Welcome.this), false);
							edit.commit();
							doback(1);
							MobclickAgent.onEvent(Welcome.this, "Guide_register");

						}
					});
					btn_welcome_login.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean(SpocketHelper.getPackageVersion(Welcome.this), false);
							edit.commit();
							doback(1);
							MobclickAgent.onEvent(Welcome.this, "Guide_register");

						}
					});
				}

				return viewlist.get(position);

			}

		};
		viewpage.setAdapter(pagerAdapter);
		viewpage.setOnPageChangeListener(new mListener());
		myHandler.sendEmptyMessageDelayed(1, 7000);
	}

	class mListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			anim(arg0);
			// Removing message 2 as well means swiping back from the last page cancels the pending
			// exit before the timer restarts.
			myHandler.removeMessages(1);
			myHandler.removeMessages(2);
			myHandler.sendEmptyMessageDelayed(1, 7000);

		}

	}

	private void anim(int arg0) {
		// Moving up onto page 3 hides the indicator bar and leaving page 3 shows it again without
		// sliding; every other change slides riv_loading one 27 dp step, e.g. page 1 to 2 goes
		// from 1×27 dp to 2×27 dp, and fill-after keeps it there.
		if (arg0 > forep && arg0 == 3) {
			rl_load.setVisibility(View.GONE);
		} else if (forep == 3) {
			rl_load.setVisibility(View.VISIBLE);
		} else {
			int xdp = Sys.Dp2Px(this, 27);

			float fromX = 0;
			float toX = 0;
			if (arg0 > forep) {
				fromX = forep * xdp;
				toX = fromX + xdp;
			} else {
				fromX = forep * xdp;
				toX = fromX - xdp;
			}
			Animation toAnim = new TranslateAnimation(fromX, toX, 0, 0);
			toAnim.setFillEnabled(true);
			toAnim.setFillAfter(true);
			toAnim.setDuration(300);
			riv_loading.startAnimation(toAnim);
		}

		// Recorded after the branch so the next call compares against the page just left.
		forep = arg0;

	}

	/**
	 * Drops pending advance and exit messages so they cannot fire after finish, then opens
	 * HomeActivity with "from" (0 for skip, auto-exit or a returning user, 1 for the guide
	 * buttons).
	 */
	private void doback(int from) {
		if (myHandler != null) {
			myHandler.removeMessages(1);
			myHandler.removeMessages(2);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		openActivity(HomeActivity.class, bundle);
		finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Push and analytics lifecycle calls, paired with the ones in onPause.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart("Welcome");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("Welcome");
	}

	@Override
	public void onBackPressed() {
		exit();
	}
}
