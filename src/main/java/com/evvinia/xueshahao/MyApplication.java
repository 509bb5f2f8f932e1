/*
 * Sets up process-wide state once, when the app starts, before any screen runs. It creates the two
 * shared image loaders and two writable folders. It then copies each bundled picture that has no
 * copy yet for the current app version from assets into the images folder.
 */
package com.evvinia.xueshahao;

import android.app.Application;

import com.evvinia.xueshahao.util.SpocketHelper;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyApplication extends Application {

	/** Network images, with a grey tile while loading. */
	public static BitmapUtils bitmapUtils;
	/** Network images and local files, without a placeholder. */
	public static BitmapUtils bitmapUtilsNo;
	/** Writable folders, each ending in "/". */
	public static String FILE_PATH_IMAGES_BIG;
	public static String FILE_PATH_TEMP;

	/** Splash, guide and FAQ pictures, shipped in assets and read from FILE_PATH_IMAGES_BIG + versionName + name. */
	private static final String[] IMAGES_BIG = { "spalsh.jpg", "guide1.jpg", "guide2.jpg", "guide3.jpg",
			"guide4.jpg", "career_details.jpg", "target_career_1.jpg", "target_career_2.jpg",
			"tag_career_1.jpg", "tag_career_2.jpg", "tag_career_3.jpg", "faq_career_1.jpg",
			"faq_career_2.jpg", "faq_industry_1.jpg", "faq_industry_2.jpg", "faq_major.jpg" };

	@Override
	public void onCreate() {
		super.onCreate();
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(android.R.color.darker_gray);
		bitmapUtilsNo = new BitmapUtils(this);

		// getExternalFilesDir returns null when shared storage is not available, so app-private
		// internal storage is used instead.
		File root = getExternalFilesDir(null);
		if (root == null) {
			root = getFilesDir();
		}
		FILE_PATH_IMAGES_BIG = root.getAbsolutePath() + "/images_big/";
		FILE_PATH_TEMP = root.getAbsolutePath() + "/temp/";
		// mkdirs creates any missing parent folders. It does nothing if the folder already exists,
		// so running it on every start is harmless.
		new File(FILE_PATH_IMAGES_BIG).mkdirs();
		new File(FILE_PATH_TEMP).mkdirs();

		String version = SpocketHelper.getPackageVersion(this);
		for (String name : IMAGES_BIG) {
			// The version name is part of the file name, so an update with a new version name
			// copies every picture again rather than reusing the old copies.
			File file = new File(FILE_PATH_IMAGES_BIG + version + name);
			if (!file.exists()) {
				copyAsset(name, file);
			}
		}
	}

	private void copyAsset(String name, File file) {
		try {
			InputStream in = getAssets().open(name);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop. Each pass writes only the n
			// bytes that were actually read.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			// A failed copy leaves no partial file behind, so the exists check on the next start
			// fails and the copy is tried again.
			file.delete();
		}
	}
}
