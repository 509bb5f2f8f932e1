// Replacement for xUtils 2 IOUtils: closeQuietly only.
package com.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {

	private IOUtils() {
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable ignored) {
			}
		}
	}
}
