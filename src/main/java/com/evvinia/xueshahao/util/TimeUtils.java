/*
 * Formats the current time, or a server timestamp, into short display strings. The two convert
 * methods take seconds, not milliseconds, and choose a format by how far back the time lies.
 */
package com.evvinia.xueshahao.util;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	private static long ADAY = 24 * 60 * 60 * 1000;// 一天毫秒数
	private static Calendar c;
	static {
		c = Calendar.getInstance();
	}

	public static String getTime(String dataFormart) {
		// The shared Calendar is reset to now before each format.
		c.setTimeInMillis(System.currentTimeMillis());
		return (String) android.text.format.DateFormat.format(dataFormart,
				c);
	}

	public static String formatTime(long time, String dataFormart) {
		return (String) android.text.format.DateFormat.format(dataFormart,
				time);
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 根据设置事件戳和当前比较返回时间字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String convertTime2(long time) {
		long l = time * 1000;
		String s = "";
		long t = System.currentTimeMillis();
		// Example: a time 3 days old gives MM-dd, and one 400 days old gives yyyy-MM.
		long difTime = t - l;
		// 判断与当前时间的相差日期
		if (difTime <= ADAY * 365) {

			if (difTime <= ADAY) {
				// 0~1天 返回 时：分
				s = android.text.format.DateFormat.format("kk:mm", l).toString();
			} else {
				// 大于1天 返回 月-日
				s = android.text.format.DateFormat.format("MM-dd", l).toString();
			}
		} else if (difTime >= ADAY * 365) {
			// 大于1年 返回 年-月
			s = android.text.format.DateFormat.format("yyyy-MM", l).toString();

		}
		return s;
	}

	public static String convertTime(Long time) {
		//服务器时间秒转手机毫秒
		Long timestap = time * 1000;
		//手机当前毫秒
		Long currentTime = System.currentTimeMillis();
		//计算时间差（秒）
		int ct = (int) ((currentTime - timestap) / 1000);

		String s;
		// Only ages from 60 to 3599 seconds give minutes; for example, 150 s gives 2 followed by
		// the minutes suffix. Younger and older times fall through to the calendar formats.
		if (ct >= 60 && ct < 60 * 60) {
			s = Math.max(ct / 60, 1) + "分钟前";
		} else {
			Calendar curDate = Calendar.getInstance();
			Calendar timeDate = Calendar.getInstance();
			timeDate.setTime(new Date(timestap));
			// The same calendar day gives HH:mm, the same year otherwise gives MM-dd, and any
			// other year gives yyyy-MM.
			if (curDate.get(Calendar.YEAR) == timeDate.get(Calendar.YEAR)) {
				if (curDate.get(Calendar.MONTH) == timeDate
						.get(Calendar.MONTH)
						&& curDate.get(Calendar.DATE) == timeDate
								.get(Calendar.DATE)) {
					s = formatTime(timestap, "HH:mm");

				} else {
					s = formatTime(timestap, "MM-dd");

				}
			} else {
				s = formatTime(timestap, "yyyy-MM");

			}
		}
		return s;
	}

}
