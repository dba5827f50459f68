package com.jalronor.android.view.player;

import com.belnovio.android.util.ObserverManager;

final class ProgressUpdateRunnable implements Runnable {
	final PlayerProgressView view;
	final int duration;
	final int position;
	ProgressUpdateRunnable(PlayerProgressView _view, int _duration, int _position) {
		view = _view;
		duration = _duration;
		position = _position;
	}

	@Override
	public final void run() {
		if (view.seekBar != null) {
			// The duration is skipped when it equals the bar's maximum; the position and the
			// notification still follow.
			if (view.seekBar != null && duration != view.seekBar.getMax())
				view.updateDuration(duration);
			view.updateProgressUi(position);
			ObserverManager.getInstance().notify("notify_onabouttoplaynext_parser", null, null);
		}
	}
}
