package com.jalronor.android.view;

/**
 * Runs the title update of the exercise info view.
 */
final class ExerciseInfoRefreshTask implements Runnable {
    final ExerciseInfoView owner;

    ExerciseInfoRefreshTask(ExerciseInfoView view) {
        this.owner = view;
    }

    @Override
    public final void run() {
        // The task keeps the owner view referenced until the task is dropped.
        owner.showTitle();
    }
}
