package com.evvinia.xueshahao.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Sys {

	public static int Dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Never null: a text that does not parse gives the current time.
	 */
	public static Calendar StringToDate(String date, String format) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(format).parse(date));
		} catch (Exception e) {
		}
		return c;
	}
}
