package com.jalronor.android.activity;

/**
 * Second step of PlayerFinishRunnable; it finishes the activity after playback was stopped.
 */
final class FinishActivityRunnable implements Runnable {
    final PlayerFinishRunnable parent;

    FinishActivityRunnable(PlayerFinishRunnable parent){
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.finish();
    }
}
