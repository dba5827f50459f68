/*
 * UI-thread step posted by BatteryReceiver when power connects; it does nothing while the top view
 * has no status view.
 */
package com.jalronor.android.view.player;

/**
 * 主线程显示充电状态。
 * <p>
 * 通过 {@code TopView.statusView.setCharging(true)} 显示充电标识。
 */
final class PowerConnectedTask implements Runnable {

    final BatteryReceiver receiver;

    PowerConnectedTask(BatteryReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (receiver.view.statusView != null) {
            receiver.view.statusView.setCharging(true);
        }
    }
}
