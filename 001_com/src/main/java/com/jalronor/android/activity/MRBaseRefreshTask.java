/*
 * Runnable wrapper that calls MRBaseActivity.refreshData for its activity, so the refresh can be
 * posted or scheduled.
 */
package com.jalronor.android.activity;

final class MRBaseRefreshTask implements Runnable {
    final MRBaseActivity activity;

    MRBaseRefreshTask(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MRBaseActivity.refreshData(this.activity);
    }
}
