package com.jalronor.android;

import com.jalronor.android.view.player.PlayerController;

/**
 * Runnable that has the controller play the previous item.
 */
final class PlayerSetMode2Task implements Runnable {
    final PlayerController controller;

    PlayerSetMode2Task(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.playNeighbor(2);
    }
}
