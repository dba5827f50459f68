/*
 * Asks the left player view for focus when run; posting it defers the request until a handler runs
 * it.
 */
package com.jalronor.android.view.player;

final class PlayerLeftViewFocusRunnable implements Runnable {
    final PlayerLeftView leftView;

    PlayerLeftViewFocusRunnable(PlayerLeftView playerLeftView) {
        leftView = playerLeftView;
    }

    public final void run() {
        leftView.requestFocus();
    }
}
