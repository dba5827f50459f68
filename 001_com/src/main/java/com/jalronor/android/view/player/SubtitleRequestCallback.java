/*
 * Finishes one poll cycle started by SubtitleFetchTask, reaching the view and its pendingRunnable
 * through the task.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.net.util.AsyncRequest;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.model.ScrollSubtitleData;

/**
 * 字幕网络请求回调。
 * <p>
 * 视图可见且 Activity 有效时：
 * <ul>
 *   <li>将返回的 ScrollSubtitleData 应用到视图</li>
 *   <li>根据响应中的 mNext 安排下次拉取，mNext 小于 0 时取消拉取</li>
 * </ul>
 * 否则或请求失败时取消后续拉取。
 */
final class SubtitleRequestCallback implements AsyncRequest {

    final SubtitleFetchTask task;

    SubtitleRequestCallback(SubtitleFetchTask task) {
        this.task = task;
    }

    @Override
    public final void RequestComplete(Object source, Object response) {
        // Checked before the response, so a hidden view or invalid activity stops polling even
        // with good data; the view's context is cast to MRBaseActivity.
        if (!task.view.visible || ((MRBaseActivity) task.view.getContext()).isActivityInvalid()) {
            if (task.view.pendingRunnable != null) {
                task.view.removeCallbacks(task.view.pendingRunnable);
            }
        } else if (response != null && response instanceof ScrollSubtitleData) {
            ScrollSubtitleData data = (ScrollSubtitleData) response;
            ScrollSubtitleView.applyData(task.view, data);

            // mNext is in seconds: 5 posts the next fetch after 5000 ms, and 0 posts it at once.
            if (data.mNext >= 0) {
                // 设置下次拉取定时器
                task.view.postDelayed(task.view.pendingRunnable, data.mNext * 1000);
            } else if (task.view.pendingRunnable != null) {
                task.view.removeCallbacks(task.view.pendingRunnable);
            }
        }
    }

    @Override
    public final void RequestError(Object source, int errorCode, String message) {
        if (task.view.pendingRunnable != null) {
            task.view.removeCallbacks(task.view.pendingRunnable);
        }
    }
}
