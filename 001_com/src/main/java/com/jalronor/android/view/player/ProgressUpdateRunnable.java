package com.jalronor.android.view.player;

import com.belnovio.android.util.ObserverManager;

final class ProgressUpdateRunnable implements Runnable {
	final PlayerProgressView view;
	final int progress;
	final int secondaryProgress;
	ProgressUpdateRunnable(PlayerProgressView _view, int _progress, int _secondaryProgress) {
		view = _view;
		progress = _progress;
		secondaryProgress = _secondaryProgress;
	}

	@Override
	public final void run() {
		if (view.seekBar != null) {
			// The primary progress is skipped when it equals the bar's maximum; the secondary
			// progress and the notification still follow.
			if (view.seekBar != null && progress != view.seekBar.getMax())
				view.updateDuration(progress);
			view.updateProgressUi(secondaryProgress);
			ObserverManager.getInstance().notify("notify_onabouttoplaynext_parser", null, null);
		}
	}
}
