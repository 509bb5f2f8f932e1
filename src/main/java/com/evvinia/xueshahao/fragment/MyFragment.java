/*
 * Personal-center screen: it shows the avatar and nickname when logged in, or a login prompt
 * otherwise, and links its buttons to other activities, each opened with a left slide animation.
 * onActivityCreated stores the host context, reads UserInfo, then calls initData to set the views
 * and initListener to attach the click handlers. It also hands the message badge view to
 * ShowRedPoint. updata reruns only initData, so the listeners are attached once. The edit, collect
 * and message buttons are enabled only while the user is logged in.
 */
package com.evvinia.xueshahao.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.EvaluationActivityOne;
import com.evvinia.xueshahao.activity.FeedbackActivity;
import com.evvinia.xueshahao.activity.MediaListActivity;
import com.evvinia.xueshahao.activity.MyMsgActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.activity.SetUserInfoActivity;
import com.evvinia.xueshahao.activity.SettingActivity;
import com.evvinia.xueshahao.util.Common;
import com.evvinia.xueshahao.util.ShowRedPoint;
import com.evvinia.xueshahao.util.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends Fragment {

	/**
	 * This is the host activity, set in onActivityCreated; the listeners cast it to Activity for
	 * the transition animation and for startActivityForResult.
	 */
	Context context;
	ImageView iv_head_pic, iv_no_login;
	TextView tv_name, tv_login;

	Button bt_my_edit, bt_my_collect, bt_my_objective, bt_my_msg,
			bt_my_feedback, bt_my_setting;
	ImageView iv_my_msg;

	TextView tv_go_comment;

	UserInfo userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_my, container,
				false);

		iv_head_pic = (ImageView) rootView.findViewById(R.id.iv_head_pic);
		iv_no_login = (ImageView) rootView.findViewById(R.id.iv_no_login);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_login = (TextView) rootView.findViewById(R.id.tv_login);

		bt_my_edit = (Button) rootView.findViewById(R.id.bt_my_edit);
		bt_my_collect = (Button) rootView.findViewById(R.id.bt_my_collect);
		bt_my_objective = (Button) rootView.findViewById(R.id.bt_my_objective);
		bt_my_msg = (Button) rootView.findViewById(R.id.bt_my_msg);
		bt_my_feedback = (Button) rootView.findViewById(R.id.bt_my_feedback);
		bt_my_setting = (Button) rootView.findViewById(R.id.bt_my_setting);

		iv_my_msg = (ImageView) rootView.findViewById(R.id.iv_my_msg);
		// The message badge starts hidden and is left to ShowRedPoint once it is passed there.
		iv_my_msg.setVisibility(View.GONE);

		tv_go_comment = (TextView) rootView.findViewById(R.id.tv_go_comment);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both initData and initListener use context and userInfo, so these two assignments must
		// come first.
		context = getActivity();
		userInfo = UserInfo.getUserInfo(context);

		initData();
		initListener();
		// ShowRedPoint receives the badge view before updataRedPoint is called on it.
		ShowRedPoint showRedPoint = ShowRedPoint.getPoint(context);
		showRedPoint.setMyMsg(iv_my_msg);
		showRedPoint.updataRedPoint();
	}

	private void initData() {
		if (userInfo.isLogin) {
			// An icon_id longer than two characters counts as a real avatar, loaded from the
			// file_url string plus icon_id; "" or "ab" shows the placeholder image instead.
			if (userInfo.icon_id.length() > 2) {
				iv_head_pic.setVisibility(View.VISIBLE);
				iv_no_login.setVisibility(View.GONE);
				MyApplication.bitmapUtilsNo.display(iv_head_pic, context
						.getString(R.string.file_url) + userInfo.icon_id);
			} else {
				iv_head_pic.setVisibility(View.GONE);
				iv_no_login.setVisibility(View.VISIBLE);
			}

			tv_name.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.GONE);
			tv_name.setText(userInfo.nickname);
		} else {
			iv_head_pic.setVisibility(View.GONE);
			iv_no_login.setVisibility(View.VISIBLE);

			tv_name.setVisibility(View.GONE);
			tv_login.setVisibility(View.VISIBLE);
		}

		// Button availability follows login on every call, so updata also refreshes it after a
		// login or logout.
		bt_my_edit.setEnabled(userInfo.isLogin);
		bt_my_collect.setEnabled(userInfo.isLogin);
		bt_my_msg.setEnabled(userInfo.isLogin);
	}

	private void initListener() {

		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RegisterActivity.class));
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// Calling startActivityForResult on the activity with request code 1 sends the result to
		// the activity's onActivityResult, not this fragment's.
		bt_my_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).startActivityForResult(new Intent(context,
						SetUserInfoActivity.class), 1);
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		bt_my_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collections open MediaListActivity with From set to FROM_COLLECT, a fixed title
				// and an empty id.
				Bundle pBundle = new Bundle();
				pBundle.putString("From", MediaListActivity.FROM_COLLECT);
				pBundle.putString("title", "我的收藏");
				pBundle.putString("id", "");
				Intent intent = new Intent(getActivity(),
						MediaListActivity.class);
				intent.putExtras(pBundle);
				getActivity().startActivity(intent);

				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		bt_my_objective.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						EvaluationActivityOne.class);
				// The "from" extra is set to "modification" before EvaluationActivityOne is
				// opened.
				intent.putExtra("from", "modification");
				startActivity(intent);

				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		bt_my_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MyMsgActivity.class));
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		bt_my_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, FeedbackActivity.class));
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		bt_my_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SettingActivity.class));
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		tv_go_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开应用市场的详情页
				String str = "market://details?id="
						+ "com.evvinia.xueshahao";

				// The market URI names this app's package, so a store app can open this app's
				// detail page.
				Uri uri = Uri.parse(str);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);

				// NEW_TASK starts the store app in its own task rather than on top of this one.
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// If no installed app handles the market scheme, ActivityNotFoundException is
				// caught and a short tip is shown instead.
				try {
					getActivity().startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					Common.tip(getActivity(), "没有找到应用市场");
				}
				MobclickAgent.onEvent(getActivity(), "My_comment");// 给应用评论
			}
		});

	}

	/**
	 * Refreshes the avatar, name and button states without attaching the listeners again.
	 */
	public void updata() {
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing for this screen; it is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("My_center");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_center");
	}
}
