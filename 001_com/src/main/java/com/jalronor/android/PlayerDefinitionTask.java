/*
 * Runnable that, when run, converts its stored int to a VideoDefinition through valueOfInt and
 * sends the result to the controller as event 1038.
 */
package com.jalronor.android;

import com.belnovio.android.model.VideoDefinition;
import com.jalronor.android.view.player.PlayerController;

final class PlayerDefinitionTask implements Runnable {
    final int value;
    final PlayerController controller;

    PlayerDefinitionTask(int value, PlayerController controller) {
        this.value = value;
        this.controller = controller;
    }

    @Override
    public final void run() {
        VideoDefinition define = VideoDefinition.valueOfInt(this.value);
        this.controller.onEvent(1038, define);
    }
}
