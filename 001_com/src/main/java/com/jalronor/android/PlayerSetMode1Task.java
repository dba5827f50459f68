package com.jalronor.android;

import com.jalronor.android.view.player.PlayerController;

/**
 * Runnable that has the controller play the next item.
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
