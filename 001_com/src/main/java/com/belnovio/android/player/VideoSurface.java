package com.belnovio.android.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface a player draws into. Size changes go to the player's OnSurfaceChange and a destroyed
 * surface is passed on as a null holder. Creation is not forwarded: SystemPlayer is a callback of
 * this holder itself, and NativePlayer sets its surface on the change that follows creation.
 */
public final class VideoSurface extends SurfaceView implements SurfaceHolder.Callback {
	public SurfaceHolder holder;
	private BasePlayer player;

	public VideoSurface(Context context, BasePlayer player) {
		super(context);
		this.player = player;
		holder = getHolder();
		if (holder != null)
			holder.addCallback(this);
	}

	/**
	 * Detaches the player; later surface callbacks reach nobody.
	 */
	public final void release() {
		if (holder != null)
			holder.removeCallback(this);
		player = null;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder h) {
	}

	@Override
	public final void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
		if (player != null)
			player.OnSurfaceChange(h, width, height);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder h) {
		if (player != null)
			player.OnSurfaceChange(null, 0, 0);
	}
}
