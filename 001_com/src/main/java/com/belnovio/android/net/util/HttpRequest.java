package com.belnovio.android.net.util;

import com.belnovio.android.util.Utility;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Blocking HTTP calls over HttpURLConnection. The sync methods return null or false on any
 * failure, including a status outside 2xx.
 */
public final class HttpRequest {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Called on the download thread. Progress is a percentage (0 while the length is unknown) and
	 * speed is in KB/s.
	 */
	public static abstract class OnDownloadProgress {
		public abstract void onCompleted(long length, String contentType);

		public abstract void onError(Throwable e);

		public abstract void onProgressChanged(int progress, float speed);
	}

	private static final class GetTask implements Runnable {
		private final String url;
		private final Map<String, String> headers;

		GetTask(String url, Map<String, String> headers) {
			this.url = url;
			this.headers = headers;
		}

		@Override
		public void run() {
			request(url, "GET", headers, null, null);
		}
	}

	private static final class DownloadTask implements Runnable {
		private final String url;
		private final String path;
		private final OnDownloadProgress listener;

		DownloadTask(String url, String path, OnDownloadProgress listener) {
			this.url = url;
			this.path = path;
			this.listener = listener;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			Throwable error = null;
			long done = 0;
			String contentType = null;
			try {
				conn = open(url, "GET", null);
				int code = conn.getResponseCode();
				if (code / 100 != 2) {
					throw new IOException("HTTP " + code);
				}
				contentType = conn.getContentType();
				long total = conn.getContentLength();
				File file = new File(path);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long start = System.currentTimeMillis();
				long lastReport = 0;
				int lastProgress = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Interrupting the thread cancels the download without a callback.
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					out.write(buffer, 0, n);
					done += n;
					long now = System.currentTimeMillis();
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					if (listener != null && (progress != lastProgress || now - lastReport >= 1000)) {
						lastProgress = progress;
						lastReport = now;
						listener.onProgressChanged(progress, done * 1000f / 1024f / Math.max(1, now - start));
					}
				}
			} catch (Throwable e) {
				error = e;
			} finally {
				closeQuietly(in);
				closeQuietly(out);
				if (conn != null) {
					conn.disconnect();
				}
			}
			if (listener == null || Thread.currentThread().isInterrupted()) {
				return;
			}
			if (error != null) {
				listener.onError(error);
			} else {
				listener.onCompleted(done, contentType);
			}
		}
	}

	static HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(method);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return conn;
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void closeQuietly(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
		}
	}

	private static byte[] request(String url, String method, Map<String, String> headers, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, method, headers);
			if ("POST".equals(method)) {
				if (body == null) {
					body = new byte[0];
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			return readAll(conn.getInputStream());
		} catch (Exception e) {
			Utility.LogE("HttpRequest", method + " " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String toString(byte[] data) {
		return data == null ? null : new String(data, Charset.forName("UTF-8"));
	}

	/**
	 * Posts data (an empty body when null) as JSON and returns the reply text.
	 */
	public static String syncPost(String url, byte[] data) {
		return toString(request(url, "POST", null, "application/json; charset=utf-8", data));
	}

	public static String httpRequestString(String url) {
		return toString(request(url, "GET", null, null, null));
	}

	/**
	 * Returns null when the reply is missing or is not a JSON object.
	 */
	public static JSONObject httpRequestJSONObject(String url) {
		Object json = JsonParser.parseJSONObject(httpRequestString(url));
		return json instanceof JSONObject ? (JSONObject) json : null;
	}

	/**
	 * Sends a GET with the given headers on a new thread and ignores the reply.
	 */
	public static void asyncGetWithHeader(String url, Map<String, String> headers) {
		new Thread(new GetTask(url, headers)).start();
	}

	/**
	 * Posts the file's bytes as the request body; true when the server answers 2xx.
	 */
	public static boolean uploadFile(File file, String url) {
		byte[] data;
		try {
			data = readAll(new FileInputStream(file));
		} catch (IOException e) {
			return false;
		}
		return request(url, "POST", null, "application/octet-stream", data) != null;
	}

	/**
	 * True when a GET of the url answers 2xx.
	 */
	public static boolean checkHttpConnected(String url) {
		return request(url, "GET", null, null, null) != null;
	}

	/**
	 * Downloads url to path on a new thread, which is returned so the caller can interrupt it.
	 * With inFilesDir set, path is a file name under the app's files folder.
	 */
	public static Thread downloadFile(String url, String path, boolean inFilesDir, OnDownloadProgress listener) {
		if (inFilesDir) {
			path = new File(Utility.getContext().getFilesDir(), path).getAbsolutePath();
		}
		Thread thread = new Thread(new DownloadTask(url, path, listener));
		thread.start();
		return thread;
	}
}
