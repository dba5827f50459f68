/*
 * Runnable wrapper that calls MainActivity.loadMain for its activity, so the main load can be
 * posted or scheduled.
 */
package com.jalronor.android.activity;

final class MainLoadTask implements Runnable {
    final MainActivity activity;

    MainLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.loadMain(this.activity);
    }
}
