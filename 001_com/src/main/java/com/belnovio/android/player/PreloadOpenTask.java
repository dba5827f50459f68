package com.belnovio.android.player;

import android.content.Context;

/**
 * The open of a NativePlayer built with a PreloadSource; it opens the same way as OpenTask.
 */
final class PreloadOpenTask extends OpenTask {

	PreloadOpenTask(NativePlayer player, Context context, String referer, int startPosition, String userAgent) {
		super(player, context, referer, startPosition, userAgent);
	}
}
