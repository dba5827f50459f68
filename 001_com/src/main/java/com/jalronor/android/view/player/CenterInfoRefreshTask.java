/*
 * Delayed step for the center info panel: it always clears keepVisible, and closes the panel only
 * if a listener reports playback running.
 */
package com.jalronor.android.view.player;

/**
 * 中心信息面板延迟任务：隐藏图标，并在正在播放时关闭面板。
 */
final class CenterInfoRefreshTask implements Runnable {

    final CenterInfoView view;

    CenterInfoRefreshTask(CenterInfoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.keepVisible = false;

        if (view.listener != null && view.listener.isPlaying()) {
            view.dismiss();
        }
    }
}
