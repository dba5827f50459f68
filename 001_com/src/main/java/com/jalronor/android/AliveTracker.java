package com.jalronor.android;

import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

final class AliveTracker {
	/**
	 * Runs on each new day while a screen is open: adds the push alias if that has not worked yet,
	 * and clears the activated flag.
	 */
	static void refreshPushTasks() {
		PushMessageReceiver.registerPushIfNeeded();
		Utility.runInBackground(new ActivatedResetTask());
	}

	/**
	 * Runs when the last screen closes: stores the quit time that the automatic upgrade check
	 * waits on.
	 */
	static void saveQuitTime() {
		ServerSettings.setConfig("config_lastquittime", String.valueOf(System.currentTimeMillis()));
	}
}
