/*
 * Layer that shows scrolling subtitle banners in up to two containers, one at the top and one at
 * the bottom. show clears old containers, makes the layer visible and posts a fetch task for the
 * play item; applyData applies subtitle data on the UI thread; the static helpers build and
 * restart containers. hide, which also runs on detach, cancels the pending task and removes both
 * containers.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.ScrollSubtitleData;
import com.jalronor.android.model.WebVideoPlayItem;

public class ScrollSubtitleView extends RelativeLayout{
    boolean visible;
    ScrollSubtitleContainerView topContainer;
    ScrollSubtitleContainerView bottomContainer;
    /**
     * The last fetch task posted by show; it is kept so that a new show or a hide can cancel it
     * before it runs.
     */
    Runnable pendingRunnable;

    public ScrollSubtitleView(Context context) {
        super(context);
    }

    public ScrollSubtitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Restarts the container's scrolling; scrolling in from outside starts one screen width away.
    static void configureContainer(ScrollSubtitleContainerView view, int speed, int times, ScrollSubtitleData.ScrollerType type) {
        if (view != null) {
            int startOffset = type == ScrollSubtitleData.ScrollerType.ScrollFromRightToLeft_FromOut ? AppHelper.getScreenLongSide()
                    : 0;
            // Scrolling is paused while speed, width, repeat count and type change, then reset to
            // the start offset and restarted, so the new settings apply from the beginning.
            view.pauseScroll();
            view.setScrollSpeed(speed);
            view.resetContentWidth();
            view.setRepeatCount(times);
            view.setScrollerType(type);
            view.resetScroll(startOffset);
            view.startScroll();
        }
    }

    // Inflates a container at the top or bottom, sized relative to a 720 pixel high screen.
    static void createContainer(ScrollSubtitleView view, int rule, ScrollSubtitleData data, String position) {
        int topMargin = 0;
        if (data != null) {
            int mHeight = data.mHeight;
            int mOffset = data.mOffset;
            // A non-positive height falls back to 60, and a height taller than the screen's short
            // side is capped to it, both before scaling.
            if (mHeight <= 0) {
                mHeight = 60;
            } else if (mHeight > AppHelper.getScreenShortSide()) {
                mHeight = AppHelper.getScreenShortSide();
            }
            // Sizes are given for a 720 pixel short side; on a 1080 short side the scale is 1.5,
            // so a height of 60 becomes 90 and an offset of 20 becomes 30.
            float scale = AppHelper.getScreenShortSide() * 1.0F / 720.0F;
            int scaledHeight = (int) (mHeight * scale);
            int scaledOffset = (int) (mOffset * scale);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaledHeight);
            if (rule > 0) {
                params.addRule(rule);
            }
            ScrollSubtitleContainerView container = (ScrollSubtitleContainerView) LayoutInflater.from(view.getContext())
                    .inflate(R.layout.scrollsubtitlecontainer_layout, null);
            // A bottom container starts flush with the bottom edge; any other position string is
            // placed from the top and kept in neither field.
            int baseTop;
            if ("top".equalsIgnoreCase(position)) {
                view.topContainer = container;
                baseTop = 0;
            } else if ("bottom".equalsIgnoreCase(position)) {
                view.bottomContainer = container;
                baseTop = AppHelper.getScreenShortSide() - scaledHeight;
            } else {
                baseTop = 0;
            }
            int top = baseTop + scaledOffset;
            // A negative sum leaves the margin at 0; otherwise it is capped at the short side
            // minus the height. With short side 720, height 60 and a bottom offset of 30, top is
            // 690 and is capped to 660.
            if (top >= 0) {
                topMargin = AppHelper.getScreenShortSide() - scaledHeight;
                if (top <= topMargin) {
                    topMargin = top;
                }
            }
            AppHelper.setBackgroundGradient(data.mStartColor, data.mEndColor, data.mColorOrientation, container);
            params.topMargin = topMargin;
            view.addView(container, params);
        }
    }

    /**
     * Does nothing for null data or an empty subtitle list.
     */
    static void applyData(ScrollSubtitleView view, ScrollSubtitleData data) {
        if (data != null && data.mScrollSubtitles != null && data.mScrollSubtitles.size() > 0) {
            Utility.runInUIThread(new SubtitleApplyTask(view, data));
        }
    }

    final void clearContainers() {
        if (topContainer != null) {
            topContainer.clearSubtitles();
            removeView(topContainer);
            topContainer = null;
        }

        if (bottomContainer != null) {
            bottomContainer.clearSubtitles();
            removeView(bottomContainer);
            bottomContainer = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * A fetch still waiting in the queue is cancelled, so it does not run after the hide.
     */
    public final void hide() {
        visible = false;
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        setVisibility(View.GONE);
        clearContainers();
    }


    /**
     * Returns without any change when a live channel or web video item has a non-empty ad_bottom,
     * leaving the current state in place.
     */
    public final void show(PlayItem playItem) {

        if (playItem instanceof LiveChannel) {
            if (!Utility.stringIsEmpty(((LiveChannel)playItem).ad_bottom)) {
                return;
            }
        } else if (playItem instanceof WebVideoPlayItem) {
            if (!Utility.stringIsEmpty(((WebVideoPlayItem)playItem).ad_bottom)) {
                return;
            }
        }
        clearContainers();
        setVisibility(VISIBLE);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
        visible = true;
        // An earlier fetch that is still queued is cancelled, so only the fetch for the newest
        // play item runs.
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
        }
        pendingRunnable = new SubtitleFetchTask(this, playItem);
        post(pendingRunnable);
    }

    /**
     * Acts only on the current top or bottom container and ignores any other; unlike
     * clearContainers, it does not clear subtitles.
     */
    public final void removeContainer(ScrollSubtitleContainerView container) {
        if (container != null) {
            if (topContainer == container) {
                removeView(topContainer);
                topContainer = null;
            }
            else if (bottomContainer == container) {
                removeView(bottomContainer);
                bottomContainer = null;
            }
        }
    }

    // 统一消化所有的触控，不可以触控Menu
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Returning false reports every touch as unhandled, so the parent can pass it to sibling views
     * beneath this layer.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        hide();
        super.onDetachedFromWindow();
    }
}
