/*
 * Hands a finished bitmap to its request's callback, but only while the loader still considers the
 * request current for its tag and index.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;

final class DeliverBitmapTask implements Runnable {
	final Bitmap bitmap;
	final boolean isFromCache;
	final ImageLoader2 loader;
	final ImageRequest request;

	DeliverBitmapTask(ImageLoader2 loader, ImageRequest request,
			boolean isFromCache, Bitmap bitmap) {
		this.loader = loader;
		this.request = request;
		this.isFromCache = isFromCache;
		this.bitmap = bitmap;
	}

	/**
	 * The key is url followed by index, so "img" and 2 give "img2". Cache hits always use the
	 * plain callback, even with a null bitmap. Fresh loads skip null bitmaps and use the animated
	 * callback when the image was downloaded.
	 */
	public final void run() {
		if (ImageLoader2.isRequestCurrent(loader, this.request.tag,
				this.request.index)) {
			if (this.isFromCache) {
				BitmapCallback callback = this.request.callback;
				String key = this.request.url + this.request.index;
				callback.onBitmapReady(key, bitmap, this.request.url);
			} else {
				if ((this.request.downloaded) && (bitmap != null)) {
					this.request.callback.onBitmapReadyAnimated(
							this.request.url + this.request.index, bitmap,
							this.request.url);
				} else if (bitmap != null) {
					this.request.callback.onBitmapReady(this.request.url
							+ this.request.index, bitmap, this.request.url);
				}
			}
		}
	}
}
