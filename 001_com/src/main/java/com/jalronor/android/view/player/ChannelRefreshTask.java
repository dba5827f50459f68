/*
 * Deferred EPG refresh for the bottom view, bound to a channel id when created so it can tell at
 * run time whether that channel still plays.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.model.LiveChannel;

/**
 * 频道 EPG 刷新任务。
 * <p>
 * 仅当当前播放项仍是 channelId 对应的直播频道时才刷新 EPG 显示；
 * 若期间已切换频道，旧任务执行时 channelId 不匹配，自动跳过。
 */
final class ChannelRefreshTask implements Runnable {

    final BottomView view;
    final Object channelId;

    ChannelRefreshTask(BottomView view, Object channelId) {
        this.view = view;
        this.channelId = channelId;
    }

    @Override
    public final void run() {
        // Items that are not live channels never refresh here.
        if (view.playItem == null || !(view.playItem instanceof LiveChannel)) {
            return;
        }
        if (!((LiveChannel) view.playItem).channelId.equals(channelId)) {
            // 频道已切换,旧任务跳过
            return;
        }
        view.updateEpg(false);
    }
}
