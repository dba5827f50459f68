package com.jalronor.android.view.player;

/**
 * 底部栏刷新任务（在主线程执行）。
 * <p>
 * 调用 {@link BottomView#updateEpg(boolean)} 刷新底部栏，
 * 然后调用 {@link BottomView#scheduleEpgRefresh()} 安排下次定时刷新。
 */
final class BottomViewRefreshTask implements Runnable {

    final BottomViewTask task;

    BottomViewRefreshTask(BottomViewTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Refreshes first, then schedules, so the timer chain continues only after a refresh has
        // run.
        task.view.updateEpg(true);
        task.view.scheduleEpgRefresh();
    }
}
