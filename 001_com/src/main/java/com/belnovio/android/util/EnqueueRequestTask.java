/*
 * Adds an image request to the loader's pending queue, skipping duplicates and keeping the queue
 * bounded by loadCount.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;

final class EnqueueRequestTask
		implements
			Runnable {
	final BitmapCallback callback;
	final ImageLoader2 loader;
	final int sampleSize;
	final Bitmap.Config config;
	final int index;
	final String path;
	final String tag;
	final String url;

	EnqueueRequestTask(ImageLoader2 loader, String url, String path,
			int index, BitmapCallback callback) {
		this.loader = loader;
		this.url = url;
		this.path = path;
		this.index = index;
		this.callback = callback;
		// Requests built by this constructor always have no tag, a sample size of 1 and no bitmap
		// config.
		tag = null;
		sampleSize = 1;
		config = null;
	}

	public final void run() {
		if (loader.pendingQueue != null) {
			ImageRequest request = new ImageRequest(url, path, index, callback);
			request.tag = tag;
			request.sampleSize = sampleSize;
			request.config = config;
			// A request counts as a duplicate when an equal url and index is already pending, or
			// when a running task is keyed by url plus index.
			if (loader.pendingQueue.contains(request)
					|| (loader.runningTasks != null
							&& loader.runningTasks.size() > 0
							&& loader.runningTasks.get(url + index) != null)) {

			} else {
				try {
					if (loader.pendingQueue.size() < loader.loadCount) {
						loader.pendingQueue.add(request);
					} else {
						// At capacity the oldest pending request is dropped: with loadCount 3 and
						// A, B, C queued, adding D leaves B, C, D.
						loader.pendingQueue.removeFirst();
						loader.pendingQueue.add(request);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
