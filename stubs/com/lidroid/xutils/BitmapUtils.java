// Replacement for xUtils 2 BitmapUtils: loads a file path or http(s) URL off the main thread into an ImageView; the last call on a view wins.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "BitmapUtils");
		thread.setDaemon(true);
		return thread;
	});

	private final Context context;
	private int loadingImage;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Image shown while a load runs; 0 (the default) leaves the view as it is. */
	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void display(final ImageView view, final String uri) {
		// A new token per call: a load whose token is no longer the view's tag has been superseded.
		final Object token = new Object();
		view.setTag(token);
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			final Bitmap bitmap;
			try {
				bitmap = decode(load(uri), metrics.widthPixels, metrics.heightPixels);
			} catch (Exception e) {
				return; // failures are silent
			}
			if (bitmap == null) {
				return;
			}
			handler.post(() -> {
				if (view.getTag() == token) {
					view.setImageBitmap(bitmap);
				}
			});
		});
	}

	private static byte[] load(String uri) throws Exception {
		if (!(uri.regionMatches(true, 0, "http://", 0, 7) || uri.regionMatches(true, 0, "https://", 0, 8))) {
			InputStream in = new FileInputStream(uri);
			try {
				return HttpUtils.readAll(in);
			} finally {
				in.close();
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(BackendUrl.rewrite(uri)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() / 100 != 2) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				return HttpUtils.readAll(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Decodes with the largest power-of-two downsampling that keeps the image at least the screen size. */
	private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
