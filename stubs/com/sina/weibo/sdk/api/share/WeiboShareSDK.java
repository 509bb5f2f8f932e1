// Stand-in for the Weibo SDK's WeiboShareSDK: sendRequest hands title, description and link to Android's share chooser, started from the given Activity.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
				WebpageObject page = request.message.mediaObject;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, page.title);
				intent.putExtra(Intent.EXTRA_TEXT, page.title + "\n" + page.description + "\n" + page.actionUrl);
				activity.startActivity(Intent.createChooser(intent, "分享到微博"));
				return true;
			}
		};
	}
}
