/*
 * Runs play on the shared PlayerLauncher with the item from the begin notification, after being
 * posted to the UI thread.
 */
package com.jalronor.android;

final class UiPlayTask implements Runnable {
    final PlayerLauncher owner;
    final Object item;

    UiPlayTask(PlayerLauncher owner, Object item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        PlayerLauncher.getInstance().play(item);
    }
}
