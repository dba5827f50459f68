package com.belnovio.android.util;

import java.util.ArrayList;

/**
 * One image to download from url to savePath; index is its position, checked against the
 * loader's range.
 */
final class ImageTask {
	public String url;
	public String savePath;
	public int index;
	public ImageLoadListener listener;
	public ArrayList listeners;

	final boolean hasListener() {
		return listener != null || (listeners != null && listeners.size() > 0);
	}
}
