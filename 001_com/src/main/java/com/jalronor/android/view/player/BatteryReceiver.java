/*
 * Receives battery and power broadcasts and hands each one to a small Runnable on the UI thread,
 * passing itself so the task can reach the TopView's status view.
 */
package com.jalronor.android.view.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.Utility;

/**
 * 电池状态监听。
 * <p>
 * 持有外部 TopView 引用，监听电池电量变化和充电状态变化的系统广播：
 * <ul>
 *   <li>BATTERY_CHANGED：切换到主线程更新电池电量显示</li>
 *   <li>ACTION_POWER_CONNECTED：切换到主线程显示充电状态</li>
 *   <li>ACTION_POWER_DISCONNECTED：切换到主线程取消充电状态</li>
 * </ul>
 */
final class BatteryReceiver extends BroadcastReceiver {

    final TopView view;

    private BatteryReceiver(TopView view) {
        this.view = view;
    }

    BatteryReceiver(TopView view, byte b) {
        this(view);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Missing extras default to level 0 of scale 100, which the level task shows as 0.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            Utility.runInUIThread(new BatteryLevelTask(this, level, scale));
        }

        // This check is separate from the battery branch, so a battery-change action also reaches
        // these comparisons and matches neither.
        if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            Utility.runInUIThread(new PowerConnectedTask(this));
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            Utility.runInUIThread(new PowerDisconnectedTask(this));
        }
    }
}
