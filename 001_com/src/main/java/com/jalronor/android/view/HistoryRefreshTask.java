/*
 * Runnable that asks the owning history view to run loadHistory again.
 */
package com.jalronor.android.view;

/**
 * Reloads history stats and updates views.
 */
final class HistoryRefreshTask implements Runnable {
    final LightExerciseHistoryView owner;

    HistoryRefreshTask(LightExerciseHistoryView view) {
        this.owner = view;
    }

    public final void run() {
        owner.loadHistory();
    }
}
