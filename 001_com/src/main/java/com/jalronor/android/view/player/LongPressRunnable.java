package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;

final class LongPressRunnable implements Runnable {
    final GestureController gesture;

    LongPressRunnable(GestureController gestureController) {
        this.gesture = gestureController;
    }

    /**
     * Each press posts one run and raises pressCount; this lowers it back by one. Only the run of
     * the last press, still held and unmoved, is a long press.
     */
    public final void run() {
        --gesture.pressCount;
        if (gesture.pressCount > 0 || gesture.released || gesture.moved) {
            return;
        }
        Utility.LogD("event", "long press");
    }
}
