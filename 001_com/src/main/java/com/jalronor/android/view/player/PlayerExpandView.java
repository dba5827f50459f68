/*
 * A container for an optional SettingView panel that passes item and index refreshes on to it and
 * fades it out on a touch-up. fadeOutSettings runs a 100 ms alpha animation on the panel's layout
 * with a PlayerExpandViewSlideListener attached, and clearSettingView is the static hook that
 * nulls the panel. hideSettings hides this view and sends event 1020 to the PlayerController only
 * once no panel remains.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.jalronor.android.model.PlayItem;

public class PlayerExpandView extends RelativeLayout {
    public PlayerExpandView(Context context) {
        super(context);
    }

    public PlayerExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    SettingView settingView = null;

    /**
     * Lets other classes in the package clear settingView, and always returns null.
     */
    static SettingView clearSettingView(PlayerExpandView view) {
        view.settingView = null;
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the controller first, so hideSettings cannot send event 1020 to it after detach.
        playerController = null;
        if (settingView != null) {
            settingView.clearAnimation();
            settingView = null;
        }
        this.removeAllViews();
        super.onDetachedFromWindow();
    }

    public static void resetState() {
    }

    private PlayerController playerController = null;

    public final void setSettingIndex(int index) {
        if (settingView != null) {
            settingView.refreshItem(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (settingView != null) {
                    fadeOutSettings();
                }
                break;
            default:
                break;
        }
        // Returns true for every action, so this view keeps receiving the gesture through
        // ACTION_UP and the touch does not reach its parents.
        return true;
    }

    public final void setPlayItem(PlayItem item) {
        if (settingView != null) {
            settingView.refreshItems(item);
        }
    }

    public final void setPlayerController(PlayerController controller) {
        playerController = controller;
    }

    public final boolean isExpanded() {
        return getVisibility() == View.VISIBLE;
    }

    public final void hideSettings() {
        // Does nothing while a panel still exists, so hiding waits until settingView is cleared.
        if (settingView == null) {
            setVisibility(View.GONE);
            if (playerController != null) {
                playerController.onEvent(1020, null);
            }
        }
    }

    public final void refreshPlayItem(PlayItem item) {
        if (settingView != null) {
            settingView.refreshItems(item);
        }
    }

    public final boolean hasSettingView() {
        return (settingView != null);
    }

    public final void fadeOutSettings() {
        if (settingView != null) {
            settingView.clearAnimation();
            if (settingView != null) {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
                fadeOut.setDuration(100L);
                fadeOut.setRepeatCount(0);
                // fillAfter keeps the panel at alpha 0 after the animation ends, until another
                // animation replaces it.
                fadeOut.setFillAfter(true);
                fadeOut.setAnimationListener(new PlayerExpandViewSlideListener(this));
                settingView.getSettingLayout().startAnimation(fadeOut);
            }
        }
    }
}
