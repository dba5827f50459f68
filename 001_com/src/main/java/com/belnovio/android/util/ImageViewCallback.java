package com.belnovio.android.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class ImageViewCallback implements BitmapCallback {
	final boolean fadeIn;
	final ImageLoader2 loader;
	final View view;

	ImageViewCallback(ImageLoader2 lrdr, View vu) {
		loader = lrdr;
		view = vu;
		fadeIn = true;
	}

	public final void onBitmapReady(String url, Bitmap bmp, String path) {
		try {
			if (bmp != null) {
				if (view == null) {
					return;
				}

				View imageView = view.findViewWithTag(url);
				if ((imageView != null) && (imageView instanceof ImageView)) {
					ImageLoader2.clearViewTag((ImageView) imageView, path);
					((ImageView) imageView).setImageBitmap(bmp);
				} else {
					bmp.recycle();
				}
			}
		} catch (Exception e) {}
	}

	public final void onBitmapReadyAnimated(String url, Bitmap bmp, String path) {
		try {
			if (bmp != null) {
				if (view == null) {
					return;
				}

				View imageView = view.findViewWithTag(url);
				if ((imageView != null) && (imageView instanceof ImageView)) {
					ImageLoader2.clearViewTag((ImageView) imageView, path);
					if (fadeIn) {
						ImageLoader2.fadeInBitmap(((ImageView) imageView).getContext(),
																					(ImageView) imageView, bmp);
					} else {
						((ImageView) imageView).setImageBitmap(bmp);
					}
				} else {
					bmp.recycle();
				}
			}
		} catch (Exception e) {}
	}
}
