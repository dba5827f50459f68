/*
 * Rebuilds the scrolling subtitle containers on the UI thread from one response: old containers
 * go, a top or bottom container is created only when an item needs it, and both are then set to
 * the response's speed and repeat.
 */
package com.jalronor.android.view.player;

import android.widget.RelativeLayout;

import com.jalronor.android.model.ScrollSubtitleData;

import java.util.Iterator;

/**
 * 字幕数据应用器——在主线程中将获取的数据填充到容器中。
 * <p>
 * 1. 清除旧的 top/bottom 容器
 * 2. 将当前字幕数据中 position="top" 的添加到 topContainer
 * 3. 将 position="bottom" 的添加到 bottomContainer
 * 4. 配置容器的速度、重复模式和滚动类型
 */
final class SubtitleApplyTask implements Runnable {

    final ScrollSubtitleView view;
    final ScrollSubtitleData data;

    SubtitleApplyTask(ScrollSubtitleView view, ScrollSubtitleData data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public final void run() {
        // 清除旧的顶部/底部容器
        view.clearContainers();

        Iterator iterator = data.mScrollSubtitles.iterator();

        // 遍历字幕项，按 position 分组
        label0:
        while (true) {
            ScrollSubtitleData.ScrollSubtitleItemData itemData;

            // The inner loop skips null items; running out of items leaves the outer loop.
            do {
                if (!iterator.hasNext()) {
                    break label0;
                }

                itemData = (ScrollSubtitleData.ScrollSubtitleItemData) iterator.next();
            } while (itemData == null);

            // Position is matched ignoring case; items with any other or a null position are
            // dropped.
            if ("top".equalsIgnoreCase(itemData.mPosition)) {
                if (view.topContainer == null) {
                    ScrollSubtitleView.createContainer(view, RelativeLayout.ALIGN_PARENT_TOP, data, "top");
                }
                // Relies on createContainer having stored the new container in topContainer; the
                // bottom branch relies on the same for bottomContainer.
                view.topContainer.addSubtitle(itemData);
            } else if ("bottom".equalsIgnoreCase(itemData.mPosition)) {
                if (view.bottomContainer == null) {
                    ScrollSubtitleView.createContainer(view, 0, data, "bottom");
                }
                view.bottomContainer.addSubtitle(itemData);
            }
        }

        // The scroller type is fixed here; only speed and repeat come from the response.
        ScrollSubtitleView.configureContainer(view.topContainer, data.mSpeed,
                data.mRepeat, ScrollSubtitleData.ScrollerType.ScrollFromRightToLeft_FromOut);
        ScrollSubtitleView.configureContainer(view.bottomContainer, data.mSpeed,
                data.mRepeat, ScrollSubtitleData.ScrollerType.ScrollFromRightToLeft_FromOut);
    }
}
