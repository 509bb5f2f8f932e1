/*
 * Asks the server whether a newer app release exists and offers a dialog to ignore it, install it
 * or download it. getVersionInfo posts the current version code; a reply with a non-100 is_forced
 * fills the release fields, and a dialog is shown unless the user ignored that version. Confirming
 * either opens an APK already at savePath or starts UpdateVersionService and registers
 * NotificationReceiver, whose broadcasts relabel the dialog's button. isShowf marks a user-started
 * check: it shows loading and the latest-version toast and bypasses the ignore rule.
 */
package com.evvinia.xueshahao.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.dialog.CheckVersionDialog;
import com.evvinia.xueshahao.entity.DownloadItemBean;
import com.evvinia.xueshahao.service.UpdateVersionService;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONObject;

public class Version {

	/**
	 * These fields are set from the reply and read later by the dialog callbacks, so
	 * showDownloadDialog relies on getVersionInfo having filled them.
	 */
	String version = "";
	String desc = "";
	String downloadurl = "";
	int filesize = 0;
	String savePath = "";
	private boolean isForced;
	private CheckVersionDialog tipdialog;
	private boolean isShowf = false;

	private Context context;

	public Version(Context context, boolean isShow) {
		this.context = context;
		isShowf = isShow;
	}

	public void getVersionInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("version_no", "" + AppUtils.getVersionCode(context));
		CHttpUtils cHttpUtils = new CHttpUtils(context) {
			@Override
			public void RequestCallBackOk(Boolean isOk, JSONObject jsonObject) {
				try {
					if (isOk) {
						JSONObject resultJson = jsonObject.getJSONObject("data");
						// 100 means no new version is available
						int resultcode = resultJson.optInt("is_forced", 100);
						if (resultcode == 100) {
							if (isShowf) {
								Common.tip(context, "当前已是最新版本", Toast.LENGTH_SHORT);
							}
						} else {
							// Only 1 makes the update forced; any other non-100 value, such as 0,
							// is an optional update.
							if (1 == resultJson.getInt("is_forced")) {
								isForced = true;
							} else {
								isForced = false;
							}
							version = resultJson.getString("version_name");
							desc = resultJson.getString("description");
							downloadurl = resultJson.getString("path");
							filesize = resultJson.getInt("apk_size");
							// For version "2.1" this gives FILE_PATH_TEMP + "xsha.2.1.apk"; the
							// fixed name lets a later check find an earlier download and offer
							// install instead.
							savePath = MyApplication.FILE_PATH_TEMP + "xsha." + version + ".apk";
							// the check at start skips a version the user ignored, unless that release is forced
							String neglected = context.getSharedPreferences("version_info", Context.MODE_PRIVATE).getString("version_info", "");
							if (isShowf || isForced || !version.equals(neglected)) {
								showDownloadDialog();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		cHttpUtils.isTip(false);
		cHttpUtils.setShowLoading(isShowf, "获取版本信息中...");
		cHttpUtils.execute(HttpRequest.HttpMethod.POST, "https://www.server.example/version/releaseDetect", params);
	}

	public void showDownloadDialog() {
		tipdialog = new CheckVersionDialog(context);
		tipdialog.isForceUpdata(isForced);
		tipdialog.setTitle("发现新版本: " + version);
		tipdialog.setMsg(desc);

		// Existence is checked when the dialog is built for the button text, and again on confirm.
		final File file = new File(savePath);
		if (file.exists()) {
			tipdialog.setConfirmButtonText("立即安装");
		} else {
			tipdialog.setConfirmButtonText("立即更新");
		}
		tipdialog.setClickCallback(new CheckVersionDialog.IClickCallback() {
			@Override
			public void onNeglect() {
				SharedPreferences sp = context.getSharedPreferences("version_info", Context.MODE_PRIVATE);
				// Only one ignored version is kept; ignoring another overwrites it.
				sp.edit().putString("version_info", version).commit();
				tipdialog.setNeglectBackgound(true);
				tipdialog.dismiss();
			}

			@Override
			public void onConfirm() {
				if (file.exists()) {
					SpocketHelper.openApk(file, context);
					tipdialog.dismiss();
				} else {
					DownloadItemBean download = new DownloadItemBean();
					download.title = "学啥好" + version + "版本升级";
					download.save_path = savePath;
					download.total_size = filesize;
					download.url = downloadurl;
					Intent intent = new Intent(context, UpdateVersionService.class);
					intent.putExtra("download", download);
					// The receiver is registered before the service starts so its broadcasts are
					// caught; each confirm registers a new one.
					registerMessageReceiver();
					context.startService(intent);
					tipdialog.setConfirmButtonText("正在下载...");
					// A forced dialog stays open so the receiver can relabel its button when the
					// download ends.
					if (!isForced) {
						tipdialog.dismiss();
					}
				}
			}

			@Override
			public void onCancel() {
				tipdialog.dismiss();
			}
		});
		tipdialog.show();
	}

	public class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 下载完毕
			if ("UpdateVersionService.UPDATE_SUCCESS_ACTION".equals(action)) {
				showInstallDialog(true);
				// The outer context is used because the parameter shadows it; the receiver is
				// removed only on success, so a failure can be followed by a retry.
				Version.this.context.unregisterReceiver(this);
			}
			// 下载出错: keep listening, the notification can start the download again
			if ("UpdateVersionService.UPDATE_FAIL_ACTION".equals(action)) {
				showInstallDialog(false);
			}
		}
	}

	public void registerMessageReceiver() {
		NotificationReceiver mMessageReceiver = new NotificationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UpdateVersionService.UPDATE_SUCCESS_ACTION");
		filter.addAction("UpdateVersionService.UPDATE_FAIL_ACTION");
		context.registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 显示安装Dialog
	 **/
	private void showInstallDialog(boolean isSuccess) {
		// Relabels the dialog created in showDownloadDialog, which must already exist.
		if (isSuccess) {
			tipdialog.setConfirmButtonText("立即安装");
		} else {
			tipdialog.setConfirmButtonText("重试");
		}
	}
}
