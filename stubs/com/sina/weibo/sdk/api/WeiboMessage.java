// Stand-in for the Weibo SDK's WeiboMessage: the content of a share request.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public WebpageObject mediaObject;
}
