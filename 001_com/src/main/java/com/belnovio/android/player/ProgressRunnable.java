package com.belnovio.android.player;

/**
 * Posted after TrafficSampler picked another video track: takes the size the track now plays at
 * and tells the listener when it changed.
 */
final class ProgressRunnable implements Runnable {
	final NativePlayer player;

	ProgressRunnable(NativePlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		if (player.nativeLib == null || player.mediaHandle == 0)
			return;
		int width = player.nativeLib.MediaGetVideoWidth(player.mediaHandle);
		int height = player.nativeLib.MediaGetVideoHeight(player.mediaHandle);
		if (width > 0 && height > 0 && (width != player._videoWidth || height != player._videoHeight)) {
			player._videoWidth = width;
			player._videoHeight = height;
			if (player._playerEventListener != null)
				player._playerEventListener.onSetVideoAspect(player);
		}
	}
}
