/*
 * Tracks play time in static fields and reports events through the data plugin for sources the
 * site check accepts. onPlayStart resets the clock and posts the shared ticker after 15 s, onPause
 * and onResume shift the clock so paused time is left out, and onPlayStop reports the last stretch
 * and clears it. PlayTimeTicker reads and writes lastPlayStart and stage directly, so both share
 * one timing state.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IDataPlugin;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.PlaySource;
import com.jalronor.android.model.WebVideoSource;
import com.jalronor.android.settings.ServerSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 乐视视频播放统计工具。
 * <p>
 * 跟踪播放开始、暂停/恢复、结束事件，并向数据插件上报：
 * <ul>
 *   <li>init — 首次播放时上报（另附 IP 地址）</li>
 *   <li>play — 开始播放</li>
 *   <li>time — 播放时长（由 {@link PlayTimeTicker} 分阶段定时上报）</li>
 *   <li>end — 播放结束</li>
 * </ul>
 * <p>
 * 仅针对乐视（letv.com）网站源启用统计，依赖 PluginFactory 的 DataPlugin。
 */
public final class PlayStats {

    /**
     * One shared instance, so removeCallbacks here cancels what postDelayed queued.
     */
    static Runnable reportTask = new PlayTimeTicker();
    /**
     * Wall-clock ms from which unreported play time counts; 0 means no clock is running.
     */
    static long lastPlayStart = 0L;
    private static long lastPauseTime = 0L;
    static int stage = 0;
    /**
     * Stays true until clearInitFlag, so init goes out once per clear.
     */
    private static boolean initSent = false;

    /** 清除 init 标志————下次播放时重新发送 init 统计 */
    public static void clearInitFlag() {
        initSent = false;
    }

    /** 播放开始时调用：上报 init（首次）+ play，并启动时间上报定时器 */
    public static void onPlayStart(PlayerManager manager) {
        if (isLetvSource(manager)) {
            if (!initSent) {
                initSent = true;
                sendStat(manager, "init", 0L);
            }

            // Drops a ticker left from the previous item, so only one is pending after the
            // restart.
            Utility.getMainHandler().removeCallbacks(reportTask);

            lastPlayStart = System.currentTimeMillis();
            stage = 0;
            lastPauseTime = 0L;

            sendStat(manager, "play", 0L);
            Utility.getMainHandler().postDelayed(reportTask, 15000L);
        }
    }

    /** 播放结束时调用：停止定时器，补报最后一段播放时长，上报 end */
    public static void onPlayStop(PlayerManager manager) {
        if (isLetvSource(manager)) {
            Utility.getMainHandler().removeCallbacks(reportTask);

            // Without a running clock neither time nor end is sent.
            if (lastPlayStart > 0L) {
                // If paused after the start, the pause ends the span: start 10000 ms, pause 40000
                // ms, then stop gives (40000 - 10000) / 1000 = 30 s.
                long playEnd = lastPauseTime > 0L && lastPauseTime >= lastPlayStart ? lastPauseTime : System.currentTimeMillis();
                long playTime = (playEnd - lastPlayStart) / 1000L;
                sendStat(manager, "time", playTime);
                sendStat(manager, "end", 0L);
            }

            lastPlayStart = 0L;
            stage = 0;
            lastPauseTime = 0L;
        }
    }

    /** 暂停时调用：记录暂停时间，停止定时上报 */
    public static void onPause(PlayerManager manager) {
        if (isLetvSource(manager)) {
            lastPauseTime = System.currentTimeMillis();
            Utility.getMainHandler().removeCallbacks(reportTask);
        }
    }

    /** 恢复时调用：播放起始时间顺延等于暂停时长 */
    public static void onResume(PlayerManager manager) {
        // Only a pause that came after a running start is undone; otherwise resume changes
        // nothing.
        if (isLetvSource(manager) && lastPauseTime > 0L && lastPauseTime > lastPlayStart && lastPlayStart > 0L) {
            long pauseDuration = System.currentTimeMillis() - lastPauseTime;
            // Start 10000, pause 40000, resume 55000 moves the start to 25000, so at resume 30 s
            // still count as played.
            lastPlayStart += pauseDuration;
            lastPauseTime = 0L;

            Utility.getMainHandler().removeCallbacks(reportTask);
            // The ticker is reposted with a full 15 s delay at any stage; it compares elapsed time
            // to its stage when it runs.
            Utility.getMainHandler().postDelayed(reportTask, 15000L);
        }
    }

    /**
     * 通过数据插件发送统计事件。
     * <p>
     * 从当前播放源提取 extraInfo（key-value 元数据），与 action + pt（播放时长）+ vd（解析分辨率）
     * 合并为上报参数。init action 额外上报客户端 IP 地址。
     */
    static void sendStat(PlayerManager manager, String action, long playTime) {
        // The ticker calls this with the global PlayerManager, so the source is checked again
        // here.
        if (manager != null && !manager.isReleased() && isLetvSource(manager)) {
            IDataPlugin dataPlugin = PluginFactory.single().getDataPlugin();
            if (dataPlugin != null) {
                PlaySource ps = manager.getCurrentSource();
                VideoDefinition parseResolution = VideoDefinition.VideoDefinition_None;
                Map info = null;

                if (ps != null && ps instanceof WebVideoSource) {
                    info = ((WebVideoSource) ps).extraInfo;
                    parseResolution = ((WebVideoSource) ps).getParseResolution();
                }

                // Sources without extraInfo send nothing; the entries are copied into a new map
                // before action, pt and vd are added.
                if (info != null) {
                    Map resultMap = new HashMap();

                    Iterator iterator;
                    for (iterator = info.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        resultMap.put(entry.getKey(), entry.getValue());
                    }

                    resultMap.put("action", action);
                    resultMap.put("pt", playTime);
                    resultMap.put("vd", parseResolution);

                    HashMap ipMap = null;

                    // Every action except init adds the source url; init instead sends a second
                    // call holding only the client IP.
                    if (!"init".equals(action)) {
                        resultMap.put("url", ps.url);
                        ipMap = null;
                    } else {
                        ipMap = new HashMap();
                        ipMap.put("ip", Utility.checkNullString(ServerSettings.getIp()));
                    }
                    dataPlugin.callMethod("letvplayinfo", new Object[]{1, resultMap});
                    if (ipMap != null) {
                        dataPlugin.callMethod("letvplayinfo", new Object[]{2, ipMap});
                    }
                }
            }
        }
    }

    /**
     * 判断当前播放源是否为乐视（letv.com 域名下的 WebVideoSource）。
     */
    private static boolean isLetvSource(PlayerManager manager) {
        if (manager != null && !manager.isReleased()) {
            PlaySource ps = manager.getCurrentSource();
            if (ps != null && ps instanceof WebVideoSource) {
                WebVideoSource wvs = (WebVideoSource) ps;
                if (wvs.extraInfo != null
                        && !Utility.stringIsEmpty(wvs.getSiteUrl())
                        && wvs.getSiteUrl().contains("letv.com")) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }
}
