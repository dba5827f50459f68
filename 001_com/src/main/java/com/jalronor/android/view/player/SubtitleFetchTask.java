/*
 * One fetch of the subtitle polling loop: it resolves the URL for its play item and starts the
 * request, and SubtitleRequestCallback decides whether another fetch is posted.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.settings.ServerSettings;

/**
 * 字幕数据获取任务。
 * <p>
 * 通过 {@link ServerSettings#getDanmakuUrl(PlayItem)} 获取字幕接口 URL，
 * 发起异步请求，结果由 {@link SubtitleRequestCallback} 处理。URL 为空时取消后续拉取。
 */
final class SubtitleFetchTask implements Runnable {

    final ScrollSubtitleView view;
    final PlayItem item;

    SubtitleFetchTask(ScrollSubtitleView view, PlayItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public final void run() {
        String url = ServerSettings.getDanmakuUrl(item);
        if (Utility.stringIsEmpty(url)) {
            // An empty URL removes the pending poll, so polling stops until pendingRunnable is
            // posted again.
            if (view.pendingRunnable != null) {
                view.removeCallbacks(view.pendingRunnable);
            }
        } else {
            WebDataApi.requestDanmaku(url, new SubtitleRequestCallback(this), 0);
        }
    }
}
