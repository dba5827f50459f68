package com.jalronor.android;

import com.jalronor.android.view.player.PlayerController;

/**
 * Runnable that puts the controller into player mode 1.
 */
final class PlayerSetMode1Task implements Runnable {
    final PlayerController controller;

    PlayerSetMode1Task(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.playNeighbor(1);
    }
}
