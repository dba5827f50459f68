package com.jalronor.android.view.player;

import android.view.View;

import com.belnovio.android.util.ObserverManager;

final class ProgressHideRunnable implements Runnable {
	final PlayerProgressView view;
	ProgressHideRunnable(PlayerProgressView _view) {
		view = _view;
	}
	public final void run() {
		// Hides the seek index and clears the tracker's progress bar flag, which lets network speed
		// sampling run again.
		if (view.seekingIndexLayout != null) {
			view.seekingIndexLayout.setVisibility(View.INVISIBLE);
			ObserverManager.getInstance().notify("notify_progressbar_status_changed", null, false);
		}
	}
}
