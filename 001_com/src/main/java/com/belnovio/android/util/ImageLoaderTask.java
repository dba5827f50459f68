/*
 * Runnable that drains the given loader's request queue when it runs.
 */
package com.belnovio.android.util;

final class ImageLoaderTask implements Runnable {
	final ImageLoader2 owner;

	ImageLoaderTask(ImageLoader2 loader) {
		owner = loader;
	}

	public final void run() {
		ImageLoader2.drainQueue(owner);
	}
}
