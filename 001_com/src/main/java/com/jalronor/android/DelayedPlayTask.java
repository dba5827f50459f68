/*
 * Runnable that calls play on the shared PlayerLauncher with the item it was built with, so a play
 * request can be replayed after a delay.
 */
package com.jalronor.android;

final class DelayedPlayTask implements Runnable {
    final PlayerLauncher owner;
    final Object item;

    DelayedPlayTask(PlayerLauncher owner, Object item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        PlayerLauncher.getInstance().play(item);
    }
}
