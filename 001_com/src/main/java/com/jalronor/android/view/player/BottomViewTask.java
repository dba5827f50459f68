package com.jalronor.android.view.player;

import java.util.TimerTask;

/**
 * 底部栏定时任务。
 * <p>
 * 由 Timer 触发，每次执行时通过 post 投递到 UI 线程，
 * 由 {@link BottomViewRefreshTask} 在主线程完成刷新。
 */
final class BottomViewTask extends TimerTask {
    final BottomView view;

    BottomViewTask(BottomView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Timer threads must not touch views, so the refresh is posted to the view's UI thread.
        view.post(new BottomViewRefreshTask(this));
    }
}
