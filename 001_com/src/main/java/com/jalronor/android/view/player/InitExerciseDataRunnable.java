/*
 * Runs on the UI thread after exercise data is loaded and starts parsing of the play item, unless
 * the manager's context is gone.
 */
package com.jalronor.android.view.player;

final class InitExerciseDataRunnable implements Runnable {
	final ExerciseSourceRequestCallback parent;

	InitExerciseDataRunnable(final ExerciseSourceRequestCallback p) {
		this.parent = p;
	}

	@Override
	public final void run() {
		if (this.parent.manager.context != null) {
			PlayerManager.startParse(this.parent.manager, this.parent.playItem);
		}
	}
}
