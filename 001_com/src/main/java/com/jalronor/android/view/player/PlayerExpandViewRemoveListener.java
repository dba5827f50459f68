/*
 * Second stage of closing the settings panel. When the slide-down ends, it clears the setting
 * view's animation, removes that view from the expand view and resets the field, then calls
 * hideSettings.
 */
package com.jalronor.android.view.player;

import android.view.animation.Animation;

final class PlayerExpandViewRemoveListener implements Animation.AnimationListener {
    final PlayerExpandViewSlideListener owner;

    PlayerExpandViewRemoveListener(PlayerExpandViewSlideListener playerExpandViewSlideListener) {
        owner = playerExpandViewSlideListener;
    }

    public final void onAnimationEnd(Animation animation) {
        if (owner.expandView.settingView != null) {
            owner.expandView.settingView.clearAnimation();
            owner.expandView.removeView(owner.expandView.settingView);
            PlayerExpandView.clearSettingView(owner.expandView);
        }
        // hideSettings runs even when there was no setting view to remove.
        owner.expandView.hideSettings();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
