/*
 * Shares a title, summary, link and image URL to QQ or Qzone through the Tencent SDK. The
 * constructor creates the Tencent instance and ShareData fills the fields. shareToQQ or
 * shareToQQzone then build a parameter Bundle from those fields and pass it to the SDK with a
 * listener whose callbacks do nothing. ShareData must run before sharing, or the fields stay empty
 * strings.
 */
package com.evvinia.xueshahao.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShare2{
    private Activity 			context;
    QzoneShare      mQzoneShare;
    /**
     * Static, so each new QQShare2 replaces the instance that every existing one uses.
     */
    public static Tencent mTencent ;
    String shareTitle="";//标题
    String shareSummary="";//摘要
    String shareTargetUrl="";//链接地址
    String shareImageUrl="";//图片地址
    
    public QQShare2(Activity context) {
    	
    	mTencent=Tencent.createInstance("YOUR_QQ_APP_ID",context.getApplicationContext());
    	this.context=context;
    }
    public void ShareData(String shareTitle , String shareSummary ,String shareTargetUrl,String shareImageUrl ){
    	
    	this.shareTitle = shareTitle;
    	this.shareSummary = shareSummary;
    	this.shareTargetUrl = shareTargetUrl;
    	// The image URL argument is ignored; the field is always set to one fixed address.
    	this.shareImageUrl = "http://203.0.113.10/whatToStudy/images/icon.png";
    }
	public  void shareToQQ(){
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareSummary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareTargetUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImageUrl);
        
        mTencent.shareToQQ(context, params, new BaseUiListener());
    }
    public  void shareToQQzone(){
    	// A new QzoneShare is built on each call from mTencent's current token.
    	mQzoneShare = new QzoneShare(context.getApplicationContext(), mTencent.getQQToken());
        final Bundle params = new Bundle();
        int shareType = QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT;
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, shareType);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareSummary);
        // shareType is fixed to image-text just above, so the target URL is added whenever that
        // type differs from the app type.
        if(shareType!=QzoneShare.SHARE_TO_QZONE_TYPE_APP)
        {
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareTargetUrl);
        }
        // Qzone takes its images as a list, so the single image URL is wrapped in a one-element
        // ArrayList.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareImageUrl);
        
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
        doShareToQzone(params);

    }
    private void doShareToQzone(final Bundle params) {
        mQzoneShare.shareToQzone(context, params, new IUiListener() {
            
            @Override
            public void onCancel() {
            }
            
            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onComplete(Object response) {
            }
        });
    }
    /**
     * 分享回调监听，结果不做处理
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
		}

        @Override
        public void onError(UiError e) {
        }
    }
}
