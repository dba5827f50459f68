package com.jalronor.android;

import com.jalronor.android.view.player.PlayerController;

/**
 * Runnable that sends event 1009 to the controller with the frame mode boxed as Integer.
 */
final class PlayerVolumeTask implements Runnable {
    final PlayerController controller;
    final int value;

    PlayerVolumeTask(PlayerController controller, int value) {
        this.controller = controller;
        this.value = value;
    }

    @Override
    public final void run() {
        this.controller.onEvent(1009, Integer.valueOf(this.value));
    }
}
