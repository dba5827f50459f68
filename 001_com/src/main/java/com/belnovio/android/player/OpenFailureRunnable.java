package com.belnovio.android.player;

/**
 * Runs on the UI thread after a NativePlayer failed to open: the listener gets no surface.
 */
final class OpenFailureRunnable implements Runnable {
	final NativePlayer player;

	OpenFailureRunnable(NativePlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		if (!player._isClosed && player._playerEventListener != null)
			player._playerEventListener.onCreateSurfaceView(null);
	}
}
