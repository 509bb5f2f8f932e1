/*
 * Shares a web page link to WeChat. The constructor creates the WXAPI for the app id and registers
 * it, and ShareData stores the text fields. wechatShare builds a WXMediaMessage from those fields,
 * with the launcher icon as thumbnail, and sends it to a chat or to the timeline. onReq and onResp
 * take no action on any result.
 */
package com.evvinia.xueshahao.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.Common;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeixinShare implements IWXAPIEventHandler{
	
    private IWXAPI api;
    private Activity context;
    String shareTitle="";//标题
    String shareSummary="";//摘要
    String shareTargetUrl="";//链接地址
    String shareImageUrl="";//图片地址
    
    public WeixinShare(Activity context){
    	api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", false);
    	api.registerApp("YOUR_WEIXIN_APP_ID");
    	this.context = context;
    }
    
    public void ShareData(String shareTitle , String shareSummary ,String shareTargetUrl,String shareImageUrl ){
    	
    	this.shareTitle = shareTitle;
    	this.shareSummary = shareSummary;
    	this.shareTargetUrl = shareTargetUrl;
    	// The image URL argument is ignored; the thumbnail is the launcher icon.
    	this.shareImageUrl = "http://203.0.113.10/whatToStudy/images/icon.png";
    }
	public void wechatShare(int flag){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareTargetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareSummary;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        // The thumbnail is sent as bytes, so the decoded icon is converted with
        // Common.bmpToByteArray.
        msg.thumbData = Common.bmpToByteArray(thumb, true);
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A flag of 0 sends to a single chat session; any other value posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

  public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
    	
        // Every case only breaks, so success, cancel, denial and other codes all end the same way.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            /*分享成功*/
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            /*分享取消*/
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	/*权限拒绝*/
            break;
        default:
            break;
        }

    }
}
