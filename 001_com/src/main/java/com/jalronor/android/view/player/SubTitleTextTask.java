/*
 * Carries one subtitle string to the UI thread and sets it on the view's text view, skipping a
 * view without one.
 */
package com.jalronor.android.view.player;

/**
 * 主线程中更新字幕文本任务：将文本设置到 textView 显示。
 */
final class SubTitleTextTask implements Runnable {

    final SubTitleView view;
    final String text;

    SubTitleTextTask(SubTitleView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        if (view.textView != null) {
            view.textView.setText(text);
        }
    }
}
