package com.jalronor.android;

import com.jalronor.android.view.player.PlayerController;

/**
 * Runnable that sends event 1015 to the controller with the decode type boxed as Integer.
 */
final class PlayerBrightnessTask implements Runnable {
    final PlayerController controller;
    final int value;

    PlayerBrightnessTask(PlayerController controller, int value) {
        this.controller = controller;
        this.value = value;
    }

    @Override
    public final void run() {
        this.controller.onEvent(1015, Integer.valueOf(this.value));
    }
}
