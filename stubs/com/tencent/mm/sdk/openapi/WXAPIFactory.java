// Stand-in for the WeChat SDK's WXAPIFactory: sendReq hands title, description and link to Android's share chooser, started from the given Activity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				WXMediaMessage message = ((SendMessageToWX.Req) req).message;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, message.title);
				intent.putExtra(Intent.EXTRA_TEXT, message.title + "\n" + message.description + "\n"
						+ message.mediaObject.webpageUrl);
				boolean timeline = ((SendMessageToWX.Req) req).scene == SendMessageToWX.Req.WXSceneTimeline;
				context.startActivity(Intent.createChooser(intent, timeline ? "分享到朋友圈" : "分享到微信"));
				return true;
			}
		};
	}
}
