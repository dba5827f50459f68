package com.belnovio.android.player;

import android.content.Context;

/**
 * Runs on the UI thread after a NativePlayer has opened its media: gives it a new surface, which
 * replaces the surface of an earlier open, and hands that to the listener.
 */
final class OpenSuccessRunnable implements Runnable {
	final NativePlayer player;
	final Context context;

	OpenSuccessRunnable(NativePlayer player, Context context) {
		this.player = player;
		this.context = context;
	}

	@Override
	public final void run() {
		if (player._isClosed || context == null)
			return;
		if (player._videosurface instanceof VideoSurface)
			((VideoSurface) player._videosurface).release();
		player._videosurface = new VideoSurface(context, player);
		if (player._playerEventListener != null)
			player._playerEventListener.onCreateSurfaceView(player._videosurface);
	}
}
