package com.jalronor.android.view.player;

import java.util.TimerTask;

/**
 * 字幕计时任务：每次触发时递减剩余时间，耗尽后清空字幕。
 * <p>
 * 外部类 {@link SubTitleView#remainingMillis} 由 {@link SubTitleView#tick(SubTitleView)} 递减，
 * 耗尽后通过 {@link SubTitleClearTask} 清空 textView。
 */
final class SubTitleFadeTask extends TimerTask {

    final SubTitleView view;

    SubTitleFadeTask(SubTitleView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Only a positive remainder is ticked, so the clear is posted once, on the tick reaching
        // zero. Later runs do nothing.
        if (view.remainingMillis > 0) {
            SubTitleView.tick(view);
            if (view.remainingMillis <= 0) {
                view.post(new SubTitleClearTask(this));
            }
        }
    }
}
