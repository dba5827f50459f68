/*
 * Mutable width and height pair with no units or validation.
 */
package com.belnovio.android.util;

final class SizePair {
	public int width;
	public int height;
}
