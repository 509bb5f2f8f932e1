/*
 * Decides from values in the "userinfo" preferences whether to ask the user if they like the app,
 * then leads them to the store listing or to the feedback screen. GoInvite is the only public
 * method; each of the three dialogs is built on first use and cached in its field, so later calls
 * reuse it. Each answer writes back through the shared editor, and those writes set when, or
 * whether, GoInvite prompts again.
 */
package com.evvinia.xueshahao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.FeedbackActivity;
import com.evvinia.xueshahao.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Drives the rating prompt from keys in the "userinfo" preferences. isComment ends all
 * prompting, TwoStart switches from the start-count rule (startNum) to the 30-day rule, and
 * firstStartTime is the clock both rules measure from.
 */
public class InviteComment {
	Context xContext;
	ConfirmDialog firstConfim;
	ConfirmDialog ConfimLike;
	ConfirmDialog ConfimNoLike;
	/**
	 * One day in milliseconds, 86,400,000, held as a long so that 30 * day stays in long
	 * arithmetic.
	 */
	long day = 1 * 24 * 60 * 60 * 1000;
	private SharedPreferences sp;
	SharedPreferences.Editor edit;

	public InviteComment(Context c) {
		this.xContext = c;
		sp = c.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// One editor serves every callback, and each commit writes synchronously before the dialog
		// step moves on.
		edit = sp.edit();
	}

	// Asks for a rating after more than 3 starts and 2 days, or 30 days after a previous refusal
	public void GoInvite() {
		if (sp.getBoolean("isComment", false)) {
			return;
		}
		// startNum is only read here; this class never writes it.
		int startNum = sp.getInt("startNum", 0);
		// When never stored, firstStartTime reads as 0, so the day check passes at once and only
		// the start count gates the first prompt.
		Long firstStartTime = sp.getLong("firstStartTime", 0);
		Long curTime = TimeUtils.getTime();
		if (sp.getBoolean("TwoStart", false)) {
			// Example: after a refusal at day 0, the prompt returns only once more than 30 days
			// (2,592,000,000 ms) have passed.
			if (curTime > firstStartTime + 30 * day) {
				if (firstConfim == null) {
					firstDialog();
				}
				firstConfim.show();
			}
		} else {
			// Both conditions must hold: with 5 starts but only 1 day since firstStartTime,
			// nothing is shown.
			if (startNum > 3 && curTime > (firstStartTime + 2 * day)) {
				if (firstConfim == null) {
					firstDialog();
				}
				firstConfim.show();
			}
		}

	}

	private void firstDialog() {

		firstConfim = new ConfirmDialog(xContext);
		firstConfim.setTitle("喜欢\"学啥好\"吗？");
		firstConfim.setCancelButtonText("不喜欢");
		firstConfim.setConfirmButtonText("喜欢");
		firstConfim.setClickCallback(new ConfirmDialog.IClickCallback() {
			@Override
			public void onConfirm() {
				// Restarting the clock leaves TwoStart as it was, so whichever rule applied before
				// starts counting again from now.
				edit.putLong("firstStartTime", TimeUtils.getTime());
				edit.commit();
				firstConfim.dismiss();

				MobclickAgent.onEvent(xContext, "Enjoy_yes");
				if (ConfimLike == null) {
					LikeDialog();
				}
				ConfimLike.show();
			}

			@Override
			public void onCancel() {
				if (ConfimNoLike == null) {
					NoLikeDialog();
				}
				ConfimNoLike.show();

				// A refusal switches to the 30-day rule, measured from this moment.
				edit.putLong("firstStartTime", TimeUtils.getTime());
				edit.putBoolean("TwoStart", true);
				edit.commit();
				MobclickAgent.onEvent(xContext, "Enjoy_no");
				firstConfim.dismiss();
			}
		});
	}

	private void LikeDialog() {
		ConfimLike = new ConfirmDialog(xContext);
		ConfimLike.setTitle("愿意给我们一个五星好评吗？");
		ConfimLike.setCancelButtonText("不了");
		ConfimLike.setConfirmButtonText("好的");
		ConfimLike.setClickCallback(new ConfirmDialog.IClickCallback() {
			@Override
			public void onConfirm() {
				// isComment is saved before the store is launched, so prompting ends even when no
				// store app is found.
				edit.putBoolean("isComment", true);
				edit.commit();
				Uri uri = Uri.parse("market://details?id="
						+ "com.evvinia.xueshahao");
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					xContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Common.tip(xContext, "没有找到应用市场");
				}
				MobclickAgent.onEvent(xContext, "Comment_yes");
				ConfimLike.dismiss();
			}

			@Override
			public void onCancel() {
				edit.putLong("firstStartTime", TimeUtils.getTime());
				edit.putBoolean("TwoStart", true);
				edit.commit();

				MobclickAgent.onEvent(xContext, "Comment_no");
				ConfimLike.dismiss();
			}
		});
	}

	private void NoLikeDialog() {
		ConfimNoLike = new ConfirmDialog(xContext);
		ConfimNoLike.setTitle("可以说说你对哪些地方不满意吗？");
		ConfimNoLike.setCancelButtonText("不了");
		ConfimNoLike.setConfirmButtonText("可以");
		ConfimNoLike.setClickCallback(new ConfirmDialog.IClickCallback() {
			@Override
			public void onConfirm() {
				// This path needs xContext to be an Activity, because it is cast to one for the
				// transition animation.
				Intent mIntent = new Intent(xContext, FeedbackActivity.class);
				xContext.startActivity(mIntent);
				((Activity) xContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				MobclickAgent.onEvent(xContext, "Feedback_yes");
				ConfimNoLike.dismiss();
			}

			@Override
			public void onCancel() {
				MobclickAgent.onEvent(xContext, "Feedback_no");
				ConfimNoLike.dismiss();
			}
		});
	}

}
