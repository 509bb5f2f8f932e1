// Stand-in for the QQ Open SDK's QzoneShare: shareToQzone hands title, summary and link to Android's share chooser.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/**
 * Unlike the QQ SDK, the context, token, share type, image URL and listener are ignored, and
 * Android's text share chooser opens instead of QQ.
 */
public class QzoneShare {

	public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
	public static final int SHARE_TO_QZONE_TYPE_APP = 6;
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

	public QzoneShare(Context context, QQToken token) {
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		String title = params.getString(SHARE_TO_QQ_TITLE, "");
		String text = title + "\n" + params.getString(SHARE_TO_QQ_SUMMARY, "") + "\n"
				+ params.getString(SHARE_TO_QQ_TARGET_URL, "");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享到QQ空间"));
	}
}
