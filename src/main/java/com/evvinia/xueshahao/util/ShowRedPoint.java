/*
 * Keeps two badge views in step with the static MY_MSG flag: callers register the views, set the
 * flag, then call updataRedPoint.
 */
package com.evvinia.xueshahao.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class ShowRedPoint {
	ImageView iv_my_red, iv_my_msg;
	private static ShowRedPoint showRedPoint;
	public static Boolean  MY_MSG= false;
Context cxt;


	public ShowRedPoint(Context cxt) {
		super();
		this.cxt = cxt;
	}
	public static ShowRedPoint getPoint(Context c){
		// Creates one shared instance on first call; the first caller's context is kept and later
		// contexts are ignored.
		if (showRedPoint==null) {
			showRedPoint=new ShowRedPoint(c);
		}
		return showRedPoint;
	}

	public void setHomeMy(ImageView imageView) {
		iv_my_red = imageView;
	}

	public void setMyMsg(ImageView imageView) {
		iv_my_msg = imageView;
	}
	public void updataRedPoint(){
		// A view that was never registered is skipped.
		if (iv_my_red != null) {
			if (MY_MSG) {
				iv_my_red.setVisibility(View.VISIBLE);
			} else {
				iv_my_red.setVisibility(View.GONE);
			}
		}
		if (iv_my_msg != null) {
			if (MY_MSG) {
				iv_my_msg.setVisibility(View.VISIBLE);
			} else {
				iv_my_msg.setVisibility(View.GONE);
			}
		}
		
	}
}
