/*
 * Describes one image load: source URL, local file path, index and callback, plus decode options
 * and delivery state.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;

final class ImageRequest {
	public BitmapCallback callback;
	public boolean downloaded;
	public String url;
	public int index;
	public String path;
	public Bitmap.Config config;
	public int sampleSize;
	public String tag;

	public ImageRequest(String url, String path, int index,
			BitmapCallback callback) {
		super();
		this.url = url;
		this.path = path;
		this.index = index;
		this.callback = callback;
	}

	@Override
	public final boolean equals(Object other) {
		if (other == null || !(other instanceof ImageRequest)) {
			return false;
		}
		ImageRequest request = (ImageRequest) other;
		// Equality uses only url and index, so queue lookups treat requests for the same image and
		// slot as one. An empty url never equals anything, not even itself.
		return !Utility.stringIsEmpty(this.url) && this.url.equals(request.url)
				&& this.index == request.index;
	}

}
