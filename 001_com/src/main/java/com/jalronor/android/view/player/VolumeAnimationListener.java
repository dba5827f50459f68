/*
 * Listener for the volume panel's hide animation: only the end event acts, setting the panel GONE
 * so it also gives up its layout space; start and repeat do nothing.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.view.animation.Animation;

/**
 * 音量面板隐藏动画监听器：动画结束后将音量视图设为 GONE。
 */
final class VolumeAnimationListener implements Animation.AnimationListener {

    final PlayerVolumeView volumeView;

    VolumeAnimationListener(PlayerVolumeView volumeView) {
        this.volumeView = volumeView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        volumeView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
