/*
 * Robolectric tests of the self-update flow: the CheckVersionDialog prompt, UpdateVersionService,
 * its notification and the install request. The prompt appears at HomeActivity's start or from
 * SettingActivity's version check. Confirming it starts the service, which downloads the apk under
 * MyApplication.FILE_PATH_TEMP and reports its progress in the notification's text. Once the file
 * is complete, the service asks the package installer to open it, and later prompts offer to
 * install rather than download. The tests also cover a failed download retried from the
 * notification, ignoring a version, cancelling, and the toast when nothing is newer. The helpers
 * wait for the prompt and start the service the prompt requested. Others read the notification's
 * progress line, check the install intent, or wait until the xUtils HttpUtils executor has no
 * running request.
 */
package com.evvinia.xueshahao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.MyApplication;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.SettingActivity;
import com.evvinia.xueshahao.dialog.CheckVersionDialog;
import com.evvinia.xueshahao.service.UpdateVersionService;
import com.lidroid.xutils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/** The self-update: the server's newer version (1.1, notes in its seed), the download service and the install offer. */
public class SelfUpdateTest extends AppTestBase {

	@Test
	public void updateDownloadsTheApkWithProgressAndOffersInstall() throws Exception {
		// Starting home is what makes the version request and shows the prompt.
		Robolectric.buildActivity(HomeActivity.class).setup();
		CheckVersionDialog dialog = versionDialog();
		String shown = texts(dialog.getWindow().getDecorView());
		assertTrue(shown, shown.contains("发现新版本: 1.1") && shown.contains("新增学习任务管理"));
		assertEquals("立即更新", button(dialog));
		// Confirming starts the download; the prompt closes because the update is not forced.
		dialog.findViewById(R.id.btn_confim).performClick();
		assertFalse("not a forced update", dialog.isShowing());

		// The download's target path joins the temp directory with the version number.
		File apk = new File(MyApplication.FILE_PATH_TEMP + "xsha.1.1.apk");
		startService();
		// Before any progress report arrives, the notification shows its preparing text.
		assertEquals("准备下载", notice());
		// The download runs on another thread, so the loop polls on the real clock, sleeping 20 ms
		// between checks and failing after 10 s, without running the looper.
		for (long end = System.currentTimeMillis() + 10000; !apk.exists(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end); // its reports wait on the main looper
		}
		// Reports are run one task at a time, so the first percentage text is seen before later
		// reports overwrite it; idling everything at once could jump straight to the final text.
		do {
			shadowOf(Looper.getMainLooper()).runOneTask();
		} while (notice().equals("准备下载"));
		assertTrue(notice().matches("\\d+%"));
		// The final report shows the tap-to-install text.
		waitFor(() -> "点击安装".equals(notice()));
		// The file is complete when its length equals the apk_size the server reports to version
		// 1.
		assertEquals(post("/version/releaseDetect", null, "version_no", "1").getJSONObject("data").getLong("apk_size"), apk.length());
		// Finishing the download also asks the installer to open the file, and the open prompt's
		// button changes to install.
		assertInstall(apk);
		assertEquals("立即安装", button(dialog));

		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// A check from settings shows a new prompt for the same version.
		settings.findViewById(R.id.bt_updata_version).performClick();
		CheckVersionDialog again = versionDialog();
		assertEquals("the next prompt offers the download", "立即安装", button(again));
		// Confirming now installs the file already on disk.
		again.findViewById(R.id.btn_confim).performClick();
		assertInstall(apk);
	}

	@Test
	public void aFailedDownloadIsReportedAndTheNotificationRetries() throws Exception {
		// External storage is reported as mounted, so the download goes under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File blocker = new File(Environment.getExternalStorageDirectory(), "xydr"); // where the download is kept
		blocker.getParentFile().mkdirs();
		// A plain file at the path that the download directory needs keeps that directory from
		// being made, so the download fails.
		assertTrue(blocker.createNewFile());
		Robolectric.buildActivity(HomeActivity.class).setup();
		CheckVersionDialog dialog = versionDialog();
		dialog.findViewById(R.id.btn_confim).performClick();
		startService();
		// The failure shows a retry text in the notification and a retry button in the open
		// prompt.
		waitFor(() -> "点击重试".equals(notice()));
		assertEquals("重试", button(dialog));

		blocker.delete();
		// With the blocking file gone, the notification's content intent runs the download again,
		// and this time it completes.
		notification().contentIntent.send();
		waitFor(() -> "点击安装".equals(notice()));
		assertTrue(new File(MyApplication.FILE_PATH_TEMP + "xsha.1.1.apk").exists());
		assertEquals("立即安装", button(dialog));
	}

	@Test
	public void neglectAndCancelCloseThePromptAndSettingsSaysWhenNewest() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		CheckVersionDialog dialog = versionDialog();
		// Ignoring stores the offered version "1.1" under "version_info".
		dialog.findViewById(R.id.rl_neglect).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("1.1", app.getSharedPreferences("version_info", 0).getString("version_info", ""));

		// the next start shows no prompt for the ignored version; checking in settings still does
		Robolectric.buildActivity(HomeActivity.class).setup();
		// No new prompt is expected, so the test cannot wait for one; it waits until every request
		// is answered and then counts prompts.
		waitForAnswers();
		// The count covers every dialog shown in the test, so only the first, now closed prompt
		// exists.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CheckVersionDialog).count());
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.bt_updata_version).performClick();
		CheckVersionDialog next = versionDialog();
		assertTrue(texts(next.getWindow().getDecorView()).contains("发现新版本: 1.1"));
		next.findViewById(R.id.btn_cancel).performClick();
		assertFalse(next.isShowing());
		// Cancelling starts no service.
		assertNull(shadowOf(app).getNextStartedService());

		// With the installed versionCode raised to 2, the check finds nothing newer and settings
		// only shows a toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		settings.findViewById(R.id.bt_updata_version).performClick();
		waitFor(() -> "当前已是最新版本".equals(lastToast()));
	}

	/** Runs the main looper until every request sent so far has been answered. */
	private static void waitForAnswers() throws Exception {
		// EXECUTOR is a private static field of HttpUtils, so it is read by reflection.
		Field field = HttpUtils.class.getDeclaredField("EXECUTOR");
		field.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
		// An active count of zero means no request is still running; the idle then delivers their
		// answers on the main thread.
		waitFor(() -> pool.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a newly shown update prompt. */
	private static CheckVersionDialog versionDialog() {
		// A one-element array lets the lambda hand its find back to this method.
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			// Every call scans all dialogs shown so far; the last one still showing wins.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof CheckVersionDialog && d.isShowing()) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return (CheckVersionDialog) found[0];
	}

	private static String button(CheckVersionDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.btn_confim)).getText().toString();
	}

	/** Runs the service the prompt started. */
	private void startService() {
		// Taking the next started service both checks that the prompt started UpdateVersionService
		// and keeps the same intent from being seen twice.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(UpdateVersionService.class.getName(), intent.getComponent().getClassName());
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1.
		Robolectric.buildService(UpdateVersionService.class, intent).create().startCommand(0, 1);
	}

	private Notification notification() {
		// The download notification is posted with id 0.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
	}

	/** The progress line of the download notification. */
	private String notice() {
		// The notification's RemoteViews are applied to inflate a fresh view, from which the
		// progress text is read.
		return ((TextView) notification().contentView.apply(app, null).findViewById(R.id.download_progress)).getText().toString();
	}

	/** The package installer was asked to open the downloaded file. */
	private void assertInstall(File apk) {
		// The installer request is the next activity the application started: ACTION_VIEW on the
		// file, with the apk MIME type.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}
}
