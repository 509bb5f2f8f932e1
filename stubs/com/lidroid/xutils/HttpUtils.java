// Replacement for xUtils 2 HttpUtils: sends one request with HttpURLConnection on a shared pool; callbacks run on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike xUtils, send returns no handler for cancelling the request, and the request goes over
 * HttpURLConnection rather than Apache HttpClient.
 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;

	// Shared by all instances, since callers make a new HttpUtils per request.
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// The caller may be on any thread (e.g. a WebView JS thread), so use the main looper explicitly.
		// onStart is posted before the work starts, so it reaches the main thread before the result.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(callBack::onStart);
		EXECUTOR.execute(() -> {
			try {
				ResponseInfo<String> responseInfo = new ResponseInfo<String>();
				responseInfo.result = request(method, url, params);
				handler.post(() -> callBack.onSuccess(responseInfo));
			} catch (Exception e) {
				HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
				handler.post(() -> callBack.onFailure(error, error.getMessage()));
			}
		});
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException, HttpException {
		// Each URL passes through BackendUrl.rewrite before it is used, a step that xUtils does
		// not take.
		String target = BackendUrl.rewrite(url);
		byte[] body = null;
		String contentType = null;
		if (method == HttpRequest.HttpMethod.GET) {
			// HttpURLConnection sends no body on GET, so the body parameters go into the query string.
			if (!params.getBodyParams().isEmpty()) {
				target += (target.indexOf('?') < 0 ? "?" : "&") + formEncode(params.getBodyParams());
			}
		} else if (params.getFileParams().isEmpty()) {
			body = formEncode(params.getBodyParams()).getBytes(StandardCharsets.UTF_8);
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
		} else {
			String boundary = UUID.randomUUID().toString();
			body = multipart(params, boundary);
			contentType = "multipart/form-data; boundary=" + boundary;
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : params.getHeaders()) {
				conn.addRequestProperty(header.getKey(), header.getValue());
			}
			if (body != null) {
				conn.setRequestProperty("Content-Type", contentType);
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException("HTTP " + code + " " + target);
			}
			InputStream in = conn.getInputStream();
			try {
				return new String(readAll(in), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String formEncode(List<Map.Entry<String, String>> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = pair.getValue() == null ? "" : pair.getValue();
			sb.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> pair : params.getBodyParams()) {
			String value = pair.getValue() == null ? "" : pair.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> pair : params.getFileParams()) {
			File file = pair.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			InputStream in = new FileInputStream(file);
			try {
				out.write(readAll(in));
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
