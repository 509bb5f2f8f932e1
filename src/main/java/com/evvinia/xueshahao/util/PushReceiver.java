package com.evvinia.xueshahao.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * JPush hands each notification pushed to this user (the alias set in UserInfo) to this receiver: there is an
 * unread message.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ShowRedPoint.MY_MSG = true;
		ShowRedPoint.getPoint(context).updataRedPoint();
	}
}
