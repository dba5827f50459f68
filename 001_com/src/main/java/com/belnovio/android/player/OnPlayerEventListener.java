package com.belnovio.android.player;

import android.view.SurfaceView;

public interface OnPlayerEventListener {
	/**
	 * view is null when the media could not be opened.
	 */
	void onCreateSurfaceView(SurfaceView view);

	void onPlayerClose();

	void onPlayerError(int what);

	void onPlayerPause();

	void onPlayerPlay(BasePlayer player, String url);

	void onSetVideoAspect(BasePlayer player);
}
