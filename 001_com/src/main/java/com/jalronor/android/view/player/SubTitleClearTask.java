/*
 * UI-thread step that blanks the subtitle text, reaching the view through its fade task and
 * skipping a view without a text view.
 */
package com.jalronor.android.view.player;

/**
 * 清除字幕文本任务：将 textView 文本置空。
 * <p>
 * 由 {@link SubTitleFadeTask} 在剩余时间耗尽时投递到主线程执行。
 */
final class SubTitleClearTask implements Runnable {

    final SubTitleFadeTask task;

    SubTitleClearTask(SubTitleFadeTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.view.textView != null) {
            task.view.textView.setText("");
        }
    }
}
