/*
 * Runnable that hides its volume panel through hideVolume when run, so the hide can be posted or
 * delayed.
 */
package com.jalronor.android.view.player;

/**
 * 音量面板隐藏任务：调用 {@link PlayerVolumeView#hideVolume()}。
 */
final class VolumeDismissTask implements Runnable {

    final PlayerVolumeView volumeView;

    VolumeDismissTask(PlayerVolumeView volumeView) {
        this.volumeView = volumeView;
    }

    @Override
    public final void run() {
        volumeView.hideVolume();
    }
}
