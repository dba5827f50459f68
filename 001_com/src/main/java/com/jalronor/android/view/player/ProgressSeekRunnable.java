/*
 * Turns the pixel offset collected by GestureController into a seek. It recomputes the target as
 * the move handler does, clamps it to 0..duration, publishes it to observers and schedules the
 * seek on the host. It then clears the progress state, so the next drag takes its base from the
 * current position again.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;

final class ProgressSeekRunnable implements Runnable {
    final GestureController gesture;

    ProgressSeekRunnable(GestureController gestureController) {
        this.gesture = gestureController;
    }

    public final void run() {
        // Does nothing after release, or when no move passed the progress threshold.
        if (gesture.callback != null && gesture.progressChanged) {
            gesture.lastProgressTime = null;
            int duration = gesture.callback.getDuration();
            int idx = gesture.progressOffset * 1000 / Utility.getPxPerSecond(duration / 1000);
            int target = gesture.progressBase + idx;
            if (target < 0) {
                target = 0;
            } else if (target >= duration) {
                target = duration;
            }
            ObserverManager.getInstance().notify("notify_player_gesturecontroll_progress_changed", null, target);
            gesture.callback.scheduleSeek(target);
            gesture.progressBase = 0;
            gesture.progressOffset = 0;
            gesture.progressChanged = false;
        }
    }
}
