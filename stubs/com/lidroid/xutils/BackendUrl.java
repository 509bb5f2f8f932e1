// Replacement for xUtils 2 (part): sends every http(s) URL to the server named by the system property backend.url, when set.
package com.lidroid.xutils;

final class BackendUrl {

	private BackendUrl() {
	}

	/** Replaces scheme, host and port of an http(s) URL with backend.url, keeping path and query. */
	static String rewrite(String url) {
		String backend = System.getProperty("backend.url");
		if (backend == null || backend.length() == 0
				|| !(url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8))) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int rest = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, hostStart);
			if (i >= 0 && i < rest) {
				rest = i;
			}
		}
		if (backend.endsWith("/")) {
			backend = backend.substring(0, backend.length() - 1);
		}
		return backend + url.substring(rest);
	}
}
