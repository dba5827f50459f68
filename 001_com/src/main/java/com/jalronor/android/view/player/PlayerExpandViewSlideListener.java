/*
 * When the animation it listens to ends, starts a 500 ms slide that moves the setting view down by
 * the expand view's full height. PlayerExpandViewRemoveListener is chained to that slide for the
 * removal.
 */
package com.jalronor.android.view.player;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class PlayerExpandViewSlideListener implements Animation.AnimationListener {
    final PlayerExpandView expandView;

    PlayerExpandViewSlideListener(PlayerExpandView playerExpandView) {
        expandView = playerExpandView;
    }

    public final void onAnimationEnd(Animation animation) {
        // The height is read when the first animation ends, not when this listener was created.
        Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) expandView.getHeight());
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new PlayerExpandViewRemoveListener(this));
        // Without a setting view no slide starts, so the removal listener never runs.
        if (expandView.settingView != null) {
            expandView.settingView.startAnimation(translateAnimation);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
