// Stand-in for the Weibo SDK's BaseResponse: the answer passed to IWeiboHandler.Response.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {

	public int errCode;
}
