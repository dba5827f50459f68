package com.jalronor.android.view.player;

import com.jalronor.android.model.ScrollSubtitleData;

/**
 * 字幕滚动动画触发器：根据容器宽度和速度启动平移动画。
 * <p>
 * 动画总时长 = (contentWidth + |scrollOffset|) * 1000 / scrollSpeed，
 * 控制字幕从右向左匀速滚动。仅 ScrollFromRightToLeft / ScrollFromRightToLeft_FromOut 类型平移到 -width。
 */
final class SubtitleScrollTask implements Runnable {

    final ScrollSubtitleContainerView containerView;

    SubtitleScrollTask(ScrollSubtitleContainerView containerView) {
        this.containerView = containerView;
    }

    @Override
    public final void run() {
        // A scrollSpeed of 0 would divide by zero, so no animation starts.
        if (containerView.scrollSpeed != 0) {
            // contentWidth is cached from the first measured width; a zero width is read again on
            // the next run.
            if (containerView.contentWidth == 0 && containerView.subtitleContainer != null) {
                containerView.contentWidth = containerView.subtitleContainer.getWidth();
            }
            // Distance covers the offset plus the content. Offset -200 and width 600 give 800, and
            // scrollSpeed 100 gives 8000 ms.
            int distance = Math.abs(containerView.scrollOffset) + containerView.contentWidth;
            if (distance != 0) {
                // 滚动总时间 = 距离 * 1000 / 速度（确保速度恒定）
                long duration = distance * 1000 / containerView.scrollSpeed;

                // Other scroller types compute a duration but start no animation.
                if (containerView.scrollerType == ScrollSubtitleData.ScrollerType.ScrollFromRightToLeft
                        || containerView.scrollerType == ScrollSubtitleData.ScrollerType.ScrollFromRightToLeft_FromOut) {
                    containerView.startScrollAnimation(-containerView.contentWidth, duration);
                }
            }
        }
    }
}
