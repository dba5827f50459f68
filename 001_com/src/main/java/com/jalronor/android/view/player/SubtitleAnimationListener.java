/*
 * Ties a scroll container's animation to its contents: start shows the subtitle container, each
 * repeat clears subtitles unless the container is paused, and the end removes the container from
 * its parent and clears it.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 字幕动画监听器：动画结束后从父 ScrollSubtitleView 移除容器并清理字幕。
 * <p>
 * 动画重复时，仅在 {@link ScrollSubtitleContainerView#paused} 为 false 时清理字幕。
 */
final class SubtitleAnimationListener implements Animation.AnimationListener {

    final ScrollSubtitleContainerView containerView;

    SubtitleAnimationListener(ScrollSubtitleContainerView containerView) {
        this.containerView = containerView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        ViewGroup parent = (ViewGroup) containerView.getParent();
        // Only a ScrollSubtitleView parent is asked to remove the container; under any other
        // parent it stays, but its subtitles are still cleared.
        if (parent != null && parent instanceof ScrollSubtitleView) {
            ((ScrollSubtitleView) parent).removeContainer(containerView);
        }
        containerView.clearSubtitles();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        if (!containerView.paused) {
            containerView.clearSubtitles();
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (containerView.subtitleContainer != null) {
            containerView.subtitleContainer.setVisibility(View.VISIBLE);
        }
    }
}
