/*
 * A share sheet that sends the same title, summary, target URL and image URL to one of three share
 * helpers, chosen by which channel is tapped. ShareData stores the content. The first tap on a
 * channel creates that channel's helper and hands it the content, and later taps reuse the helper.
 * The back key and outside touches do not close the sheet, so a button tap is the only way out,
 * and every tap dismisses it.
 */
package com.evvinia.xueshahao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.share.QQShare2;
import com.evvinia.xueshahao.share.WeiboShare;
import com.evvinia.xueshahao.share.WeixinShare;

// 分享弹窗
public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Five channel rows. The two WeChat rows share one helper, and the two QQ rows share another.
     */
    private LinearLayout ll_share_weix, ll_share_weix_p,
            ll_share_qq, ll_share_qq_kj, ll_share_weibo;
    Button tv_cancel;
    private Activity context;

    public ShareDialog(Activity context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.context = context;
        init();
        // Together with the next line, this makes the sheet ignore back presses and touches
        // outside it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void init() {
        setContentView(R.layout.dialog_share);
        ll_share_weix = (LinearLayout) findViewById(R.id.ll_share_weix);
        ll_share_weix_p = (LinearLayout) findViewById(R.id.ll_share_weix_p);
        ll_share_qq = (LinearLayout) findViewById(R.id.ll_share_qq);
        ll_share_qq_kj = (LinearLayout) findViewById(R.id.ll_share_qq_kj);
        ll_share_weibo = (LinearLayout) findViewById(R.id.ll_share_weibo);
        tv_cancel = (Button) findViewById(R.id.tv_cancel);
        ll_share_weix_p.setOnClickListener(this);
        ll_share_qq.setOnClickListener(this);
        ll_share_qq_kj.setOnClickListener(this);
        ll_share_weibo.setOnClickListener(this);
        ll_share_weix.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * These default to empty strings, so a share started before ShareData is called sends empty
     * content.
     */
    String shareTitle = "";
    String shareSummary = "";
    String shareTargetUrl = "";
    String shareImageUrl = "";

    /**
     * Call this before the first tap on any channel. A helper receives the content only when it is
     * created, so values set later do not reach helpers that already exist.
     */
    public void ShareData(String shareTitle, String shareSummary, String shareTargetUrl, String shareImageUrl) {
        this.shareTitle = shareTitle;
        this.shareSummary = shareSummary;
        this.shareTargetUrl = shareTargetUrl;
        this.shareImageUrl = shareImageUrl;
    }

    /**
     * These fields are named like their types. Each is created lazily in onClick and kept for the
     * life of the dialog.
     */
    WeixinShare WeixinShare;
    QQShare2 QqShare2;
    WeiboShare WeiboShare;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_weix:
                if (WeixinShare == null) {
                    WeixinShare = new WeixinShare(context);
                    WeixinShare.ShareData(shareTitle, shareSummary, shareTargetUrl, shareImageUrl);
                }
                // This uses the same helper as the other WeChat row; only the integer argument
                // differs between the two.
                WeixinShare.wechatShare(0);
                break;
            case R.id.ll_share_weix_p:
                if (WeixinShare == null) {
                    WeixinShare = new WeixinShare(context);
                    WeixinShare.ShareData(shareTitle, shareSummary, shareTargetUrl, shareImageUrl);
                }
                WeixinShare.wechatShare(1);
                break;
            case R.id.ll_share_qq:
                if (QqShare2 == null) {
                    QqShare2 = new QQShare2(context);
                    QqShare2.ShareData(shareTitle, shareSummary, shareTargetUrl, shareImageUrl);
                }
                // Both QQ rows use one helper, so the content given at the first QQ tap is also
                // used by the other QQ row.
                QqShare2.shareToQQ();
                break;
            case R.id.ll_share_qq_kj:
                if (QqShare2 == null) {
                    QqShare2 = new QQShare2(context);
                    QqShare2.ShareData(shareTitle, shareSummary, shareTargetUrl, shareImageUrl);
                }
                QqShare2.shareToQQzone();
                break;
            case R.id.ll_share_weibo:
                if (WeiboShare == null) {
                    WeiboShare = new WeiboShare(context);
                    WeiboShare.ShareData(shareTitle, shareSummary, shareTargetUrl, shareImageUrl);
                }
                WeiboShare.shareToWeibo();
                break;
            case R.id.tv_cancel:
                break;
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
