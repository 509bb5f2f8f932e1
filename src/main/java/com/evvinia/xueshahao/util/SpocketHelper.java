package com.evvinia.xueshahao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SpocketHelper {

	/** The package versionName, "" when it cannot be read. */
	public static String getPackageVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static void openApk(File file, Context context) {
		openApk(Uri.fromFile(file), context);
	}

	/** NEW_TASK, because the context may be a Service. */
	public static void openApk(Uri uri, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
