/*
 * Carries one battery reading from BatteryReceiver onto the UI thread and shows it as a percentage
 * in the status view.
 */
package com.jalronor.android.view.player;

/**
 * 主线程更新电池电量显示。
 * <p>
 * 通过 {@code TopView.statusView.setBatteryLevel(String)} 设置电量百分比文字。
 */
final class BatteryLevelTask implements Runnable {

    final BatteryReceiver receiver;
    final int level;
    final int scale;

    BatteryLevelTask(BatteryReceiver receiver, int level, int scale) {
        this.receiver = receiver;
        this.level = level;
        this.scale = scale;
    }

    @Override
    public final void run() {
        if (receiver.view.statusView != null) {
            // Multiplying first keeps integer precision: level 45 of scale 50 gives 4500 / 50 =
            // 90.
            receiver.view.statusView.setBatteryLevel(String.valueOf(level * 100 / scale));
        }
    }
}
