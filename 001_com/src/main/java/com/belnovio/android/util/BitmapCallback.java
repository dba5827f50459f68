/*
 * Callback contract for receiving a decoded bitmap together with its view key and source URL.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;

public abstract interface BitmapCallback {
	public abstract void onBitmapReady(String key, Bitmap bmp, String url);

	public abstract void onBitmapReadyAnimated(String key, Bitmap bmp,
																						 String url);
}
