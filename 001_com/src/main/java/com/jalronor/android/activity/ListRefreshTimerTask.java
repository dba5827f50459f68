/*
 * TimerTask that calls MainActivity.refreshList for its activity on each tick, on the Timer's own
 * thread.
 */
package com.jalronor.android.activity;

import java.util.TimerTask;

final class ListRefreshTimerTask extends TimerTask {
    final MainActivity activity;

    ListRefreshTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.refreshList(this.activity);
    }
}
