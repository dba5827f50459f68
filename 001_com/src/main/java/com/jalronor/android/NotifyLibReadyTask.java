/*
 * Loads both libraries after a successful download and, only if both load, sends notify_lib_ready
 * to observers.
 */
package com.jalronor.android;

import com.belnovio.android.util.ObserverManager;

final class NotifyLibReadyTask implements Runnable {
	NotifyLibReadyTask() {
	}

	@Override
	public final void run() {
		NativeLibManager.loadLib("ffmpeg");
		NativeLibManager.loadLib("anchor3jni");
		if (NativeLibManager.areLibsLoaded()) {
			ObserverManager.getInstance().notify("notify_lib_ready", null, null);
		}
	}
}
