/*
 * Worker that loads one image request, first from its local path and, failing that, by downloading
 * to that path and loading again. Every failure is reported back to the loader through
 * postFailure.
 */
package com.belnovio.android.util;

import java.io.File;
import java.io.IOException;

final class LoadImageTask implements Runnable {
	final ImageLoader2 loader;
	public ImageRequest request;

	public LoadImageTask(ImageLoader2 loader, ImageRequest request) {
		super();
		this.loader = loader;
		this.request = request;
	}

	public final void onLoadFailed() {
		if (this.request != null) {
			ImageLoader2.postFailure(loader, this.request);
		}
	}

	/**
	 * Currency is checked again before and after the local load, so a request superseded for its
	 * tag stops without downloading.
	 */
	public final void run() {
		if (this.request == null
				|| !ImageLoader2.isRequestCurrent(this.loader,
						this.request.tag, this.request.index)) {
			return;
		}

		Thread currentThread = Thread.currentThread();
		String threadName = currentThread.getName();
		try {
			// The prefix check keeps a pooled thread from gaining the prefix more than once across
			// runs.
			if (!threadName.startsWith("MRImageLoadRunnable")) {
				currentThread.setName("MRImageLoadRunnable:" + threadName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ImageLoader2.isRequestCurrent(this.loader, this.request.tag,
				this.request.index)) {
			// not available locally: fetch it to the request's path, then load again
			if (!loader.loadImage(request)
					&& ImageLoader2.isRequestCurrent(this.loader,
							this.request.tag, this.request.index)) {
				try {
					// Marked as downloaded before the fetch, so delivery uses the animated
					// callback.
					this.request.downloaded = true;
					ImageLoader2.downloadImage(this.request.url, request.path);
					if (!this.loader.loadImage(this.request)) {
						ImageLoader2.postFailure(this.loader, this.request);
					}
				} catch (IOException e) {
					// A failed download deletes any file left at the path, so the next local load
					// does not read it.
					if (request != null && !Utility.stringIsEmpty(request.path)) {
						File file = new File(request.path);
						if (file.exists()) {
							Utility.deleteFile(file);
						}
					}
					ImageLoader2.postFailure(this.loader, this.request);
				} catch (OutOfMemoryError OOMError) {
					// Running out of memory triggers a GC hint and is reported as a failure
					// instead of propagating.
					System.gc();
					ImageLoader2.postFailure(this.loader, this.request);
				} catch (Exception ex) {
					ImageLoader2.postFailure(this.loader, this.request);

				}
			}
		}
	}
}
