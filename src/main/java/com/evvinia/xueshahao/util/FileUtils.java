/*
 * Static helpers for two jobs: reflection-based field access and storage I/O. The reflection
 * helpers convert strings to typed field values, set per-type defaults and read values back. The
 * storage helpers write bytes and bitmaps, build directories and temp files, and handle file names
 * and timestamps. Each bitmap wrapper compresses into an in-memory array and hands the bytes to a
 * writer: writeBitmap to Write, writeBitmapDEL to WriteBitmap, writeBitmapHead to WriteHeadBitmap.
 * External-storage helpers first require the MEDIA_MOUNTED state and create their directory under
 * "xydr" on demand. Most I/O errors are printed and swallowed, so callers see null, false or
 * simply no file.
 */
package com.evvinia.xueshahao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

	/**
	 * 更具Field类型给Field赋值
	 * 
	 * @param field
	 *            字段
	 * @param object
	 *            实体
	 * @param fieldValue
	 *            要赋的值
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void setValueToFiled(Field field, Object object,
			String fieldValue) throws IllegalArgumentException,
			IllegalAccessException {
		// setAccessible lets private fields be assigned. Field types that match no branch below
		// are left untouched.
		field.setAccessible(true);
		Class fieldType = field.getType();

		// 按字段类型把字符串转换成相应的包装类型后赋值
		if (int.class == fieldType || Integer.class == fieldType) {
			// parseInt throws an unchecked NumberFormatException for null or non-numeric text, and
			// that exception escapes to the caller. For example, "12" becomes 12.
			Integer value = Integer.parseInt(fieldValue);
			field.set(object, value);
		} else if (String.class == fieldType) {
			field.set(object, fieldValue);
		} else if (long.class == fieldType || Long.class == fieldType) {
			Long value = Long.parseLong(fieldValue);
			field.set(object, value);
		} else if (float.class == fieldType || Float.class == fieldType) {
			Float value = Float.parseFloat(fieldValue);
			field.set(object, value);
		} else if (short.class == fieldType || Short.class == fieldType) {
			Short value = Short.parseShort(fieldValue);
			field.set(object, value);
		} else if (double.class == fieldType || Double.class == fieldType) {
			Double value = Double.parseDouble(fieldValue);
			field.set(object, value);
		} else if (char.class == fieldType) {
			// Only the primitive char matches here; the first character is taken, so an empty
			// string throws StringIndexOutOfBoundsException.
			Character value = (fieldValue).charAt(0);
			field.set(object, value);
		} else if (Date.class == fieldType) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Text must match the pattern above. A parse failure is printed and the field
				// keeps its old value.
				Date date = sdf.parse(fieldValue);
				field.set(object, date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (boolean.class == fieldType || Boolean.class == fieldType) {
			// parseBoolean is true only for "true" in any letter case. A null value becomes the
			// text "null", which gives false.
			field.set(object,
					Boolean.parseBoolean(String.valueOf(fieldValue)));
		}
	}

	/**
	 * 根据字段类型设置默认值
	 * @param field
	 * @param object
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void setDefValueToFiled(Field field, Object object)
			throws IllegalArgumentException, IllegalAccessException {
		field.setAccessible(true);
		Class fieldType = field.getType();

		// Defaults are zero for the numeric types, "" for String, null for Date and false for
		// boolean. char and Character match no branch and keep their value.
		if (int.class == fieldType || Integer.class == fieldType) {
			Integer value = Integer.parseInt("0");
			field.set(object, value);
		} else if (String.class == fieldType) {
			field.set(object, "");
		} else if (long.class == fieldType || Long.class == fieldType) {
			Long value = Long.parseLong("0");
			field.set(object, value);
		} else if (float.class == fieldType || Float.class == fieldType) {
			Float value = Float.parseFloat("0");
			field.set(object, value);
		} else if (short.class == fieldType || Short.class == fieldType) { 
			Short value = Short.parseShort("0");  
			field.set(object, value);
		} else if (double.class == fieldType || Double.class == fieldType) {
			Double value = Double.parseDouble("0");
			field.set(object, value);
		} else if (Date.class == fieldType) {
			Date date = null;
			try { 
				field.set(object, date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (boolean.class == fieldType || Boolean.class == fieldType) {
			field.set(object, false);
		}
	}
	public static void getValueFromField(Field field, Object object)
			throws IllegalArgumentException, IllegalAccessException {
		field.setAccessible(true);
		Class fieldType = field.getType();
		if (int.class == fieldType || Integer.class == fieldType) {
			field.getInt(object);
		} else if (String.class == fieldType) {
			String.valueOf(field.get(object));
		} else if (Short.class == fieldType) {
			field.getShort(object);
		} else if (Long.class == fieldType) {
			field.getLong(object);
		} else if (Float.class == fieldType) {
			field.getFloat(object);
		} else if (Double.class == fieldType) {
			field.getDouble(object);
		} else if (Character.class == fieldType) {
			field.getChar(object);
		} else if (Date.class == fieldType) {
			String.valueOf(field.get(object));
		} else if (Boolean.class == fieldType) {
			field.getBoolean(object);
		}
	}

	/**
	 * 获取字段类型和属性值
	 * 
	 * @param field
	 * @param object
	 * @return
	 * @throws Exception
	 */
	public static Object getFieldValue(Field field, Object object)
			throws Exception {
		// Returns String.valueOf for String and Character fields, so a null field becomes "null".
		// int, long, float and their wrappers come back boxed as stored, and primitive boolean
		// comes back as Boolean. Every other type, such as double, Boolean or Date, yields null.
		Object temp = null;
		field.setAccessible(true);
		Class fildType = field.getType();
		if (String.class == fildType || Character.class == fildType) {
			temp = String.valueOf(field.get(object));
		} else if (int.class == fildType || Integer.class == fildType) {
			temp = field.get(object);
		} else if (boolean.class == fildType) {
			temp = field.getBoolean(object);
		} else if (long.class == fildType || Long.class == fildType) {
			temp = field.get(object);
		} else if (float.class == fildType || Float.class == fildType) {
			temp = field.get(object);
		}
		return temp;
	}

	public static void writeBitmap(Bitmap bmp, Context context, String name) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. The bytes are then saved by
		// Write as name + ".png".
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		try {
			Write(baos.toByteArray(), context, name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 获取应用在外部存储中的目录
	public static File getAppExternalStoragePath() {
		// Returns null when external storage is not mounted or its canonical path cannot be read.
		// Otherwise it returns the "xydr" directory, created first if absent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File s_cache;
			try {
				s_cache = new File(Environment.getExternalStorageDirectory()
						.getCanonicalPath() + "/" + "xydr");
				if (!s_cache.exists()) {
					s_cache.mkdirs();
				}
				return s_cache;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		} else {
			return null;
		}

	}

	/**
	 * Same rules as getAppExternalStoragePath, but for the "crash" subfolder.
	 */
	public static File getCrashLogPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File s_cache;

			try {
				s_cache = new File(Environment.getExternalStorageDirectory()
						.getCanonicalPath() + "/" + "xydr" + "/" + "crash"); // 更改缓存路径
				if (!s_cache.exists()) {
					s_cache.mkdirs();
				}
				return s_cache;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		} else {
			return null;
		}
	}

	public static File createTempFile(String prefix, String suffix) {
		File temp = null;
		try {
			// File.createTempFile rejects prefixes shorter than three characters, so short ones
			// are padded: "ab" becomes "ab_tmp". A null prefix fails on length() and returns null.
			if (prefix.length() < 3) {
				prefix = prefix + "_tmp";
			}
		} catch (Exception e) {
			return temp;
		}

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File s_cache;
				s_cache = new File(Environment.getExternalStorageDirectory()
						.getCanonicalPath() + "/" + "xydr" + "/" + ".temp/"); // 更改缓存路径
				if (!s_cache.exists()) {
					s_cache.mkdirs();
				}
				// When mounted, the file goes into the hidden ".temp" folder. Otherwise the system
				// default temp directory is used; in both cases a null suffix gets ".tmp".
				temp = File.createTempFile(prefix, suffix, s_cache);
			} catch (Exception e) {
				e.printStackTrace();
				temp = null;
			}
		} else {
			try {
				temp = File.createTempFile(prefix, suffix);
			} catch (Exception e) {
				e.printStackTrace();
				temp = null;
			}
		}
		return temp;
	}

	/** 将图片保存到外部存储的xydr目录 **/
	public static void Write(byte[] bytes, Context context, String name)
			throws IOException {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String fileName = "";
			fileName = name + ".png";
			File dir = new File(sdCardDir.getCanonicalPath() + "/" + "xydr"); // 更改缓存路径
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File cacheFile = new File(dir, fileName);
			// The tip is shown before writing, so it appears even if the write below fails.
			Common.tip(context, "图片保存在内存卡下\"xydr\"文件夹中，请查看！", Toast.LENGTH_LONG);

			try {
				// Write errors are printed and swallowed. Only getCanonicalPath can throw the
				// declared IOException to the caller.
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(cacheFile));
				bos.write(bytes, 0, bytes.length);
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Nothing is written when storage is not mounted.
			Common.tip(context, "请检查内存卡是否有效");
		}
	}

	/**
	 * 时间戳转格式化字符串
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatDate2YMDHMS(long date) {
		// date is epoch milliseconds, formatted with Chinese unit characters in the device's
		// default time zone.
		SimpleDateFormat format1 = new SimpleDateFormat(
				"yyyy年MM月dd日   HH时mm分ss秒");
		java.util.Date date1 = new java.util.Date(date);
		return format1.format(date1);
	}

	public static void WriteBitmap(byte[] bytes, Context context, String name,
			String fileName) throws IOException {
		// Writes to the app's private files directory under "Image", so no external-storage check
		// is needed.
		File sdCardDir = context.getFilesDir();
		File dir = new File(sdCardDir.getCanonicalPath() + "/" + "Image"); // 更改缓存路径
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cacheFile = new File(dir, fileName);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(cacheFile));
			bos.write(bytes, 0, bytes.length);
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeBitmapDEL(Bitmap bmp, Context context, String name,
			String fileName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The file is stored under fileName exactly as given; unlike writeBitmap, no ".png" is
		// added.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			WriteBitmap(baos.toByteArray(), context, name, fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 用户头像保存
	public static void WriteHeadBitmap(byte[] bytes, Context context,
			String fileName, String path) throws IOException {
		// path is taken as given and its missing directories are created.
		File dir = new File(path); // 更改缓存路径
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cacheFile = new File(dir, fileName);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(cacheFile));
			bos.write(bytes, 0, bytes.length);
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeBitmapHead(Bitmap bmp, Context context,
			String fileName, String path) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Head images are saved as JPEG at full quality, unlike the PNG writers above.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			WriteHeadBitmap(baos.toByteArray(), context, fileName, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getFileExtension(String filename) {

		// Keeps the text from the last dot, lower-cased: "Photo.JPG" becomes ".jpg". A name with
		// no dot, or ending in one, is returned whole in lower case, such as "readme". A null name
		// throws NullPointerException at toLowerCase.
		if (filename != null && filename.length() > 0) {
			int i = filename.lastIndexOf('.');

			if ((i > -1) && (i < (filename.length() - 1))) {
				filename = filename.substring(i);
			}
		}
		filename = filename.toLowerCase();
		Log.i("getFileExtension", filename);
		return filename;
	}

	/**
	 * 获取图片文件的扩展名 为不是正确图片文件格式的。自定义默认值
	 * 
	 * @param filename
	 * @return
	 */
	public static String getImageFileExtension(String filename) {
		try {
			if (filename != null && filename.length() > 0) {
				int i = filename.lastIndexOf('.');

				if ((i > -1) && (i < (filename.length() - 1))) {
					filename = filename.substring(i);
				}
			}
			filename = filename.toLowerCase();
			Log.i("getFileExtension", filename);
			// Anything other than the four listed image types becomes ".png": "a.bmp" gives
			// ".png". A null name is caught and returns null.
			if (!filename.equals(".jpg") && !filename.equals(".jpeg")
					&& !filename.equals(".png") && !filename.equals(".gif")) {
				filename = ".png";
			}
		} catch (Exception e) {
			e.printStackTrace();
			filename = null;
		}
		return filename;
	}

	// 将文件读取为byte[]
	public static byte[] getBytes(File file) {
		byte[] buffer = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			// Reads in 1024-byte chunks until end of file. A missing or unreadable file returns
			// null.
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;

	}

	/**
	 * 保存方法
	 */
	public static boolean saveBitmapJpeg(Bitmap bitmap, File f, float rotation) {
		try {
			FileOutputStream fos = new FileOutputStream(f);
			// A nonzero angle creates a rotated, filtered copy, which is compressed and then
			// recycled; the caller's bitmap is left intact.
			if (rotation != 0.0f) {
				Matrix matrix = new Matrix();
				matrix.setRotate(rotation);
				Bitmap bmpTmp = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bmpTmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				bmpTmp.recycle();
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
			fos.flush();
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// FileNotFoundException is an IOException, so an unwritable path also returns false.
			return false;
		}
	}
	

	public static void saveLocalPng(Bitmap bmp, Context context, String name) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				String fileName = "";
				fileName = name + ".png";
				// Saves as name + ".png" under "xydr/qrcode". The success tip shows only after the
				// stream closes, and I/O errors are printed without any tip.
				File dir = new File(sdCardDir.getCanonicalPath() + "/" + "xydr"
						+ "/" + "qrcode"); // 更改缓存路径
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File cacheFile = new File(dir, fileName);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(cacheFile));
				bos.write(baos.toByteArray(), 0, baos.toByteArray().length);
				bos.close();
				Common.tip(context, "二维码已保存至Ischool_Image/" + fileName);
			} else {
				Common.tip(context, "二维码保存失败,请检查内存卡是否有效");

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
