// Stand-in for the Weibo SDK's IWeiboShareAPI: the handle made by WeiboShareSDK.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
