// Stand-in for the QQ Open SDK's Tencent: shareToQQ hands title, summary and link to Android's share chooser.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;

/**
 * Unlike the QQ SDK, appId, image URL and listener are ignored, and Android's text share chooser
 * opens instead.
 */
public class Tencent {

	private final QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		String title = params.getString(QQShare.SHARE_TO_QQ_TITLE, "");
		String text = title + "\n" + params.getString(QQShare.SHARE_TO_QQ_SUMMARY, "") + "\n"
				+ params.getString(QQShare.SHARE_TO_QQ_TARGET_URL, "");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享到QQ"));
	}
}
