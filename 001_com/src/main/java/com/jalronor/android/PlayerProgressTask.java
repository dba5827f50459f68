/*
 * Runnable that applies a progress value. It notifies gesture-progress observers, has the
 * controller schedule a seek to that value, then notifies seek-progress observers, each with the
 * value boxed as Integer.
 */
package com.jalronor.android;

import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.view.player.PlayerController;

final class PlayerProgressTask implements Runnable {
    final int value;
    final PlayerController controller;

    PlayerProgressTask(int value, PlayerController controller) {
        this.value = value;
        this.controller = controller;
    }

    @Override
    public final void run() {
        ObserverManager.getInstance().notify("notify_player_gesturecontroll_progress_changed", null, Integer.valueOf(this.value));
        // The seek is requested between the two notifications, so the first observers hear of the
        // value before the seek is scheduled.
        this.controller.scheduleSeek(this.value);
        ObserverManager.getInstance().notify("notify_player_seekprogress", null, Integer.valueOf(this.value));
    }
}
