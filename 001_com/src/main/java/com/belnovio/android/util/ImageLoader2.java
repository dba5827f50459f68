package com.belnovio.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads bitmaps for list cells: requests wait in a bounded queue (the oldest is dropped when it is
 * full), at most MAX_RUNNING load at once, and only indexes inside the load limit are loaded. A
 * file at the request's path is the cache; a missing file is downloaded there first.
 */
public final class ImageLoader2 {
	static final String TAG = "ImageLoader2";
	private static final int DEFAULT_LOAD_COUNT = 30;
	private static final int MAX_RUNNING = 3;
	private static ImageLoader2 instance;

	LinkedBlockingDeque<ImageRequest> pendingQueue = new LinkedBlockingDeque<ImageRequest>();
	ConcurrentHashMap<String, LoadImageTask> runningTasks = new ConcurrentHashMap<String, LoadImageTask>();
	int loadCount = DEFAULT_LOAD_COUNT;
	private volatile int firstIndex = 0;
	private volatile int lastIndex = Integer.MAX_VALUE;
	private volatile boolean locked = false;
	private HandlerThread handlerThread;
	private Handler handler;
	private ThreadPoolExecutor executor;
	private final Runnable drainRunnable = new ImageLoaderTask(this);

	private ImageLoader2() {
	}

	public static synchronized ImageLoader2 getInstance() {
		if (instance == null)
			instance = new ImageLoader2();
		return instance;
	}

	public static synchronized void destroy() {
		if (instance == null)
			return;
		ImageLoader2 loader = instance;
		instance = null;
		loader.pendingQueue = null;
		if (loader.handlerThread != null)
			loader.handlerThread.quit();
		loader.handler = null;
		loader.handlerThread = null;
		if (loader.executor != null)
			loader.executor.shutdownNow();
		loader.executor = null;
		loader.runningTasks.clear();
	}

	public final synchronized void start() {
		if (handlerThread != null || pendingQueue == null)
			return;
		handlerThread = new HandlerThread(TAG);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		executor = new ThreadPoolExecutor(MAX_RUNNING, MAX_RUNNING, 30L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new RejectedExecutionHandler() {
					public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
						LoadImageTask task = (LoadImageTask) r;
						runningTasks.remove(task.request.url + task.request.index);
						task.onLoadFailed();
					}
				}) {
			protected void afterExecute(Runnable r, Throwable t) {
				LoadImageTask task = (LoadImageTask) r;
				runningTasks.remove(task.request.url + task.request.index);
				post(drainRunnable);
			}
		};
	}

	/**
	 * Drops every waiting request and opens the load limit again.
	 */
	public final void reset() {
		if (pendingQueue != null)
			pendingQueue.clear();
		firstIndex = 0;
		lastIndex = Integer.MAX_VALUE;
		locked = false;
	}

	public final void resetLoadCount() {
		loadCount = DEFAULT_LOAD_COUNT;
	}

	public final void lock() {
		locked = true;
	}

	public final void unlock() {
		locked = false;
		post(drainRunnable);
	}

	/**
	 * Only requests whose index lies in [first, last] are loaded; the others are dropped when
	 * their turn comes.
	 */
	public final void setLoadLimit(int first, int last) {
		firstIndex = first;
		lastIndex = last;
	}

	/**
	 * The image view must already carry the tag url + index; the bitmap goes to the view under
	 * parent that still has that tag once it is loaded.
	 */
	public final void displayImage(ViewGroup parent, ImageView view, String url, String path, int index) {
		if (Utility.stringIsEmpty(url))
			return;
		BitmapCallback callback = new ImageViewCallback(this, parent != null ? (View) parent : view);
		post(new EnqueueRequestTask(this, url, path, index, callback));
		post(drainRunnable);
	}

	/**
	 * Decodes the cached file (or, with no path, the url once it counts as downloaded) and hands
	 * the bitmap to the UI thread. Returns false when there is nothing to decode.
	 */
	final boolean loadImage(ImageRequest request) {
		Bitmap bitmap = null;
		try {
			if (!Utility.stringIsEmpty(request.path)) {
				if (Utility.isFileExists(request.path))
					bitmap = BitmapLoader.decodeBitmapFile(request.path, request.sampleSize, request.config);
			} else if (request.downloaded) {
				bitmap = BitmapLoader.decodeBitmapUrl(request.url, request.sampleSize, request.config);
			}
		} catch (IOException e) {
			bitmap = null;
		}
		if (bitmap == null)
			return false;
		Utility.getMainHandler().post(new DeliverBitmapTask(this, request, false, bitmap));
		return true;
	}

	private void post(Runnable r) {
		Handler h = handler;
		if (h != null)
			h.post(r);
	}

	static boolean isRequestCurrent(ImageLoader2 loader, String tag, int index) {
		return loader.pendingQueue != null && index >= loader.firstIndex && index <= loader.lastIndex;
	}

	static void postFailure(ImageLoader2 loader, ImageRequest request) {
		Utility.LogD(TAG, "load image failed: url = " + request.url);
	}

	/**
	 * Downloads url into the cache file at path; an empty path caches nothing.
	 */
	static void downloadImage(String url, String path) throws IOException {
		Utility.LogD(TAG, "download image: url = " + url + " path = " + path);
		if (Utility.stringIsEmpty(path))
			return;
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		if (!BitmapLoader.downloadWithCdnFallback(url, path))
			throw new IOException("download failed: " + url);
	}

	static void clearViewTag(ImageView view, String url) {
		view.setTag(null);
	}

	static void fadeInBitmap(Context context, ImageView view, Bitmap bitmap) {
		TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(context.getResources(), bitmap) });
		view.setImageDrawable(drawable);
		drawable.startTransition(300);
	}

	/**
	 * Runs on the loader thread: starts waiting requests while unlocked and fewer than
	 * MAX_RUNNING load. Requests outside the load limit are dropped.
	 */
	static void drainQueue(ImageLoader2 loader) {
		ThreadPoolExecutor executor = loader.executor;
		if (loader.pendingQueue == null || executor == null)
			return;
		while (!loader.locked && loader.runningTasks.size() < MAX_RUNNING) {
			ImageRequest request = loader.pendingQueue.pollFirst();
			if (request == null)
				return;
			if (!isRequestCurrent(loader, request.tag, request.index))
				continue;
			LoadImageTask task = new LoadImageTask(loader, request);
			loader.runningTasks.put(request.url + request.index, task);
			executor.execute(task);
		}
	}
}
