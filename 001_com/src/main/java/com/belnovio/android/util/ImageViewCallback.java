/*
 * Delivers bitmaps into the ImageView found under a container view by the request key, fading in
 * freshly downloaded images.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class ImageViewCallback implements BitmapCallback {
	final boolean fadeIn;
	final ImageLoader2 loader;
	final View view;

	ImageViewCallback(ImageLoader2 loader, View view) {
		this.loader = loader;
		this.view = view;
		fadeIn = true;
	}

	public final void onBitmapReady(String key, Bitmap bmp, String url) {
		// Any exception thrown while binding is swallowed, so it never reaches the caller.
		try {
			if (bmp != null) {
				if (view == null) {
					return;
				}

				// The key is a view tag. If no ImageView carries it, nothing will display the
				// bitmap, so it is recycled instead.
				View tagged = view.findViewWithTag(key);
				if ((tagged != null) && (tagged instanceof ImageView)) {
					ImageView imageView = (ImageView) tagged;
					ImageLoader2.clearViewTag(imageView, url);
					imageView.setImageBitmap(bmp);
				} else {
					bmp.recycle();
				}
			}
		} catch (Exception e) {}
	}

	public final void onBitmapReadyAnimated(String key, Bitmap bmp, String url) {
		try {
			if (bmp != null) {
				if (view == null) {
					return;
				}

				View tagged = view.findViewWithTag(key);
				if ((tagged != null) && (tagged instanceof ImageView)) {
					ImageView imageView = (ImageView) tagged;
					ImageLoader2.clearViewTag(imageView, url);
					// fadeIn is always true here, so downloaded images always go through
					// fadeInBitmap.
					if (fadeIn) {
						ImageLoader2.fadeInBitmap(imageView.getContext(),
																					imageView, bmp);
					} else {
						imageView.setImageBitmap(bmp);
					}
				} else {
					bmp.recycle();
				}
			}
		} catch (Exception e) {}
	}
}
