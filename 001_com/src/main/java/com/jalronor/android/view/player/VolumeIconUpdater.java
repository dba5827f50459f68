/*
 * Shows a volume percentage on the panel from the UI thread: it picks the muted or normal icon and
 * sizes the fill bar against the background bar's measured height.
 */
package com.jalronor.android.view.player;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 在主线程中更新音量面板图标和进度条。
 * <p>
 * 根据当前音量百分比更新：
 * <ul>
 *   <li>volumeImage —— 静音图标（level&lt;=0）/ 音量图标</li>
 *   <li>volumeBarProgress —— 高度按百分比填充</li>
 * </ul>
 * 之后安排 8 秒后自动隐藏。
 */
final class VolumeIconUpdater implements Runnable {

    final PlayerVolumeView volumeView;
    final int level;
    final int mutedIconRes;
    final int iconRes;

    VolumeIconUpdater(PlayerVolumeView volumeView, int level, int mutedIconRes, int iconRes) {
        this.volumeView = volumeView;
        this.level = level;
        this.mutedIconRes = mutedIconRes;
        this.iconRes = iconRes;
    }

    @Override
    public final void run() {
        int barHeight = volumeView.volumeBarBackground.getHeight();

        // Before layout the background height is 0, so icons and bar stay as they were but the
        // auto-hide is still posted.
        if (barHeight > 0) {
            if (level <= 0) {
                // 静音：隐藏进度条，显示静音图标
                volumeView.volumeBarProgress.setVisibility(View.GONE);
                volumeView.volumeImage.setImageResource(mutedIconRes);
            } else {
                // 有音量：显示普通图标和进度条
                volumeView.volumeImage.setImageResource(iconRes);
                volumeView.volumeBarProgress.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) volumeView.volumeBarProgress.getLayoutParams();
                if (params == null) {
                    // Returning here also skips the auto-hide below.
                    return;
                }
                // 进度条高度 = 总高度 * 百分比
                params.height = barHeight * level / 100;
                // Example: a 300 px background at level 40 gives a 120 px fill.
                volumeView.volumeBarProgress.setLayoutParams(params);
            }
        }

        // 8 秒后自动隐藏
        volumeView.postDelayed(volumeView.hideRunnable, 8000L);
    }
}
