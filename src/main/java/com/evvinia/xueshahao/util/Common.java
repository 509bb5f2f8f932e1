/*
 * Stateless static helpers for short messages, emptiness tests, hiding the soft keyboard and
 * turning a bitmap into JPEG bytes; each method stands alone.
 */
package com.evvinia.xueshahao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.util.Collection;

public class Common {

	public static void tip(Context context, String msg) {
		// Defaults to LENGTH_SHORT; any duration passed to the other overload should be one of
		// Toast's length constants.
		tip(context, msg, Toast.LENGTH_SHORT);
	}

	public static void tip(Context context, String msg, int duration) {
		// Toast.makeText needs a thread with a Looper, which the main thread has.
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * True for null, an empty text, an empty collection or an empty JSONArray; any other object is
	 * not empty.
	 */
	public static boolean empty(Object o) {
		if (o == null) {
			return true;
		}
		// The checks run in order: text, then Collection, then JSONArray. A StringBuilder with no
		// chars is empty, while an empty Map is not, because Map is not a Collection.
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof JSONArray) {
			return ((JSONArray) o).length() == 0;
		}
		return false;
	}

	/** 关闭软键盘 */
	public static void closeInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard against, so nothing
		// happens.
		if (view != null) {
			closeInputMethod(activity, view);
		}
	}

	public static void closeInputMethod(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Quality is fixed at 80. Compressing before recycling matters, because a recycled bitmap
		// cannot be compressed.
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
		if (needRecycle) {
			// After this the caller must not use bmp again.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
