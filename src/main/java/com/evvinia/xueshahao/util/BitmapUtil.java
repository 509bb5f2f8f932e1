package com.evvinia.xueshahao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	/** Decodes a picture sampled down to about 480x800. */
	public static Bitmap getSmallBitmap(String path) {
		return createBitmap(path, 800, 480);
	}

	/** Decodes a picture sampled down by powers of two until it is under twice maxHeight x maxWidth; null on failure. */
	public static Bitmap createBitmap(String path, int maxHeight, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outHeight / (sample * 2) >= maxHeight
				|| options.outWidth / (sample * 2) >= maxWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Writes a JPEG to filePath and returns its absolute path, or null on failure. */
	public static String saveBmp(Bitmap bmp, String filePath, int quality) {
		try {
			File file = new File(filePath);
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	public static String saveBmp(Bitmap bmp, String dir, String name, int quality) {
		return saveBmp(bmp, dir + name, quality);
	}
}
