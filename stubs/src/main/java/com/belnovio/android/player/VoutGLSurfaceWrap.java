/*
 * Stand-in for VoutGLSurfaceWrap, the Java face of the native GL video renderer and head tracker
 * used for VR playback, which can't be had here. It hands out renderer handles but draws nothing,
 * and its head tracker never tracks.
 */
package com.belnovio.android.player;

import android.opengl.Matrix;

public final class VoutGLSurfaceWrap {
	private static VoutGLSurfaceWrap instance = null;
	private final HeadTracker headTracker = new HeadTracker();
	private long lastHandle = 0;

	public static final class HeadTracker {
		public boolean isTracking() {
			return false;
		}

		/**
		 * Without tracking the head looks straight ahead: the identity matrix.
		 */
		public void getLastHeadView(float[] matrix) {
			Matrix.setIdentityM(matrix, 0);
		}
	}

	public static synchronized VoutGLSurfaceWrap getInstance() {
		if (instance == null)
			instance = new VoutGLSurfaceWrap();
		return instance;
	}

	public void init() {
	}

	public HeadTracker getHeadTracker() {
		return headTracker;
	}

	/**
	 * A new renderer handle; never 0, which stands for none.
	 */
	public synchronized long nativeOnCreate(int mode, int stereoType) {
		return ++lastHandle;
	}

	public void setNativeHandle(long handle) {
	}

	public void setAspectRatio(float ratio) {
	}

	public void nativeOnDestroy(long handle) {
	}

	public void nativeOnSurfaceChanged(long handle, int width, int height) {
	}

	public void nativeSetVideoTexture(long handle, int textureId) {
	}

	public void nativeOnLastHeadView(long handle, float[] matrix) {
	}

	public void nativeOnDrawFrame(long handle) {
	}
}
