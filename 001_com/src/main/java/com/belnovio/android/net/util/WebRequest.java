package com.belnovio.android.net.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Asynchronous GETs on a thread pool shared by every WebRequest of the same pool name. The
 * handler is called on the pool thread: RequestComplete with the body as byte[] on a 2xx reply,
 * RequestError with the HTTP status otherwise, or with BaseWebApi.REQUEST_TIMEOPUT or
 * REQUEST_ERROR when the connection fails.
 */
public class WebRequest {
	private static final int POOL_SIZE = 4;
	private static final HashMap<String, ExecutorService> pools = new HashMap<String, ExecutorService>();
	private final ExecutorService pool;

	private static final class DaemonThreadFactory implements ThreadFactory {
		private final String name;

		DaemonThreadFactory(String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "WebRequest-" + name);
			thread.setDaemon(true);
			return thread;
		}
	}

	private static final class RequestTask implements Runnable {
		private final String url;
		private final AsyncRequest handler;
		private final Object context;
		private final int retries;

		RequestTask(String url, AsyncRequest handler, Object context, int retries) {
			this.url = url;
			this.handler = handler;
			this.context = context;
			this.retries = retries;
		}

		@Override
		public void run() {
			for (int attempt = 0;; attempt++) {
				HttpURLConnection conn = null;
				try {
					conn = HttpRequest.open(url, "GET", null);
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						handler.RequestError(context, code, conn.getResponseMessage());
					} else {
						handler.RequestComplete(context, HttpRequest.readAll(conn.getInputStream()));
					}
					return;
				} catch (IOException e) {
					if (attempt >= retries) {
						handler.RequestError(context, e instanceof SocketTimeoutException ? BaseWebApi.REQUEST_TIMEOPUT : BaseWebApi.REQUEST_ERROR, e.getMessage());
						return;
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
	}

	public WebRequest(String poolName) {
		synchronized (pools) {
			ExecutorService existing = pools.get(poolName);
			if (existing == null) {
				existing = Executors.newFixedThreadPool(POOL_SIZE, new DaemonThreadFactory(poolName));
				pools.put(poolName, existing);
			}
			pool = existing;
		}
	}

	public void queue(String url, AsyncRequest handler, Object context) {
		queue(url, handler, context, 0);
	}

	/**
	 * retries is how many more times a failed connection is tried before RequestError.
	 */
	public void queue(String url, AsyncRequest handler, Object context, int retries) {
		pool.execute(new RequestTask(url, handler, context, retries));
	}
}
