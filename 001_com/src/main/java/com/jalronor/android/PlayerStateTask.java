/*
 * Runnable that sends event 1001 to the controller it holds, with a null payload.
 */
package com.jalronor.android;

import com.jalronor.android.view.player.PlayerController;

final class PlayerStateTask implements Runnable {
    final PlayerController controller;

    PlayerStateTask(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.onEvent(1001, null);
    }
}
