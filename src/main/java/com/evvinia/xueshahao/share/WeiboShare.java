/*
 * Shares a web page to Sina Weibo. The constructor creates the share API with
 * WeiboConstants.APP_KEY and registers the app, and ShareData stores the text fields. shareToWeibo
 * wraps a WebpageObject built from those fields in a SendMessageToWeiboRequest and sends it
 * through the API. Responses arrive at onResponse, which takes no action on any code.
 */
package com.evvinia.xueshahao.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvinia.xueshahao.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShare implements IWeiboHandler.Response{
    private Activity context;
    String shareTitle="";//标题
    String shareSummary="";//摘要
    String shareTargetUrl="";//链接地址
    String shareImageUrl="";//图片地址
	/** 微博分享接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI = null;
    
    public WeiboShare(Activity activity) {
        context = activity;
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WeiboConstants.APP_KEY);        
        mWeiboShareAPI.registerApp();    
    }
    public void ShareData(String shareTitle , String shareSummary ,String shareTargetUrl,String shareImageUrl ){
    	
    	this.shareTitle = shareTitle;
    	this.shareSummary = shareSummary;
    	this.shareTargetUrl = shareTargetUrl;
    	// The image URL argument is ignored; the shared thumbnail comes from the launcher icon in
    	// getWebpageObj instead.
    	this.shareImageUrl = "http://203.0.113.10/whatToStudy/images/icon.png";
    }
    public void shareToWeibo(){
    	WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj();
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(context, request);
    }
    
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each call gets a fresh GUID as the object's identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareTitle;
        mediaObject.description = shareSummary;
         
        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareTargetUrl;
        mediaObject.defaultText = "";
        return mediaObject;
    }
    
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only a default branch exists, so every error code falls through with no effect.
		switch (baseResp.errCode) {
        default:
            break;
		}
	}
	
}
