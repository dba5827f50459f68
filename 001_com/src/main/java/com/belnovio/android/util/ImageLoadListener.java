package com.belnovio.android.util;

/**
 * Marks a party waiting on an ImageTask.
 */
public interface ImageLoadListener {
}
