/*
 * UI-thread step posted by BatteryReceiver when power disconnects; it does nothing while the top
 * view has no status view.
 */
package com.jalronor.android.view.player;

/**
 * 主线程取消充电状态。
 * <p>
 * 通过 {@code TopView.statusView.setCharging(false)} 隐藏充电标识。
 */
final class PowerDisconnectedTask implements Runnable {

    final BatteryReceiver receiver;

    PowerDisconnectedTask(BatteryReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (receiver.view.statusView != null) {
            receiver.view.statusView.setCharging(false);
        }
    }
}
