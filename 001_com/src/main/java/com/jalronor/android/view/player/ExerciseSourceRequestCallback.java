/*
 * Receives the response of an asynchronous exercise-source request and fills the exercise play
 * item from the JSON text. It then posts InitExerciseDataRunnable to the UI thread, which starts
 * URL parsing for the item. Request errors are ignored.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.ParsePlayItem;

final class ExerciseSourceRequestCallback implements AsyncRequest {
	final PlayerManager manager;
	final ParsePlayItem playItem;

	ExerciseSourceRequestCallback(final PlayerManager nm, final ParsePlayItem pi) {
		super();
		this.manager = nm;
		this.playItem = pi;
	}

	@Override
	public void RequestError(final Object request, final int error,
			final String info) {
	}

	@Override
	public void RequestComplete(final Object request, final Object data) {
		if (this.manager.context != null && data != null && data instanceof String) {
			// The play item is cast, so it must be an ExerciseVideoPlayItem; an item that has
			// already been set up is left as it is and nothing more is scheduled.
			if (!((ExerciseVideoPlayItem)this.playItem).hasInited()) {
				((ExerciseVideoPlayItem)this.playItem).initData(JsonHelper.parseJsonObject((String)data));
				Utility.runInUIThread(new InitExerciseDataRunnable(this));
			}
		}
	}
}
