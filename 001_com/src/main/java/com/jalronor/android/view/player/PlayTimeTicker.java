/*
 * Runs on the main handler as the shared PlayStats.reportTask, reading and writing
 * PlayStats.lastPlayStart and stage. Each report restarts the clock, so every reported value is
 * seconds since the previous report or play start.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;

/**
 * 播放时长分阶段上报定时任务。
 * <p>
 * 每次触发时计算自 {@link PlayStats#lastPlayStart} 起经过的秒数，按 {@link PlayStats#stage} 处理：
 * <ul>
 *   <li>stage 0：满 15 秒后上报 "time"，转入 stage 1，60 秒后再触发</li>
 *   <li>stage 1：满 60 秒后上报 "time"，转入 stage 2，180 秒后再触发</li>
 *   <li>stage 2：满 180 秒后上报 "time"，保持 stage 2，180 秒后再触发</li>
 * </ul>
 * 未达到阶段时长时，按已经过的秒数重新投递本任务。
 * 播放结束或暂停时由 PlayStats 移除本任务。
 */
final class PlayTimeTicker implements Runnable {

    @Override
    public final void run() {
        // A cleared clock, as after onPlayStop, ends the chain because nothing is reposted.
        if (PlayStats.lastPlayStart > 0L) {
            // 自 lastPlayStart 起经过的时间（秒）
            long elapsedSeconds = (System.currentTimeMillis() - PlayStats.lastPlayStart) / 1000L;

            if (PlayStats.stage == 0) {
                if (elapsedSeconds < 15L) {
                    PlayStats.stage = 0;
                    // Early runs repost after the seconds already elapsed, not the remainder: at 8
                    // s it waits 8 s more, and the next run sees about 16 s and reports.
                    Utility.getMainHandler().postDelayed(PlayStats.reportTask, elapsedSeconds * 1000L);
                } else {
                    PlayStats.stage = 1;
                    PlayerManager pm = PlayerManager.getInstance();
                    // The value sent is the actual elapsed time, which can exceed 15 if the run
                    // was late.
                    PlayStats.sendStat(pm, "time", elapsedSeconds);
                    // Restarting the clock makes the next report count only time after this one.
                    PlayStats.lastPlayStart = System.currentTimeMillis();
                    // 切换到 stage 1：60 秒间隔上报
                    Utility.getMainHandler().postDelayed(PlayStats.reportTask, 60000L);
                }
            } else if (PlayStats.stage == 1) {
                if (elapsedSeconds < 60L) {
                    PlayStats.stage = 1;
                    // Same early-run rule as stage 0, against 60 s.
                    Utility.getMainHandler().postDelayed(PlayStats.reportTask, elapsedSeconds * 1000L);
                } else {
                    PlayStats.stage = 2;
                    PlayerManager pm = PlayerManager.getInstance();
                    PlayStats.sendStat(pm, "time", elapsedSeconds);
                    PlayStats.lastPlayStart = System.currentTimeMillis();
                    // 切换到 stage 2：180 秒间隔上报
                    Utility.getMainHandler().postDelayed(PlayStats.reportTask, 180000L);
                }
            } else if (PlayStats.stage == 2) {
                if (elapsedSeconds < 180L) {
                    PlayStats.stage = 2;
                    // Same early-run rule, against 180 s.
                    Utility.getMainHandler().postDelayed(PlayStats.reportTask, elapsedSeconds * 1000L);
                } else {
                    PlayStats.stage = 2;
                    PlayerManager pm = PlayerManager.getInstance();
                    PlayStats.sendStat(pm, "time", elapsedSeconds);
                    PlayStats.lastPlayStart = System.currentTimeMillis();
                    // 保持 180 秒间隔上报
                    Utility.getMainHandler().postDelayed(PlayStats.reportTask, 180000L);
                }
            }
        }
    }
}
