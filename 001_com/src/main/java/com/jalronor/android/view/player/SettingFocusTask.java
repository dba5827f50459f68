/*
 * Runnable that requests focus for its setting view when it runs, so the request can be deferred.
 */
package com.jalronor.android.view.player;

/**
 * 延迟请求设置界面的焦点。
 */
final class SettingFocusTask implements Runnable {

    final SettingView view;

    SettingFocusTask(SettingView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.requestFocus();
    }
}
