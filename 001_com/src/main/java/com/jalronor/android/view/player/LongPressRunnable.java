package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;

final class LongPressRunnable implements Runnable {
    final GestureController gesture;

    LongPressRunnable(GestureController gestureController) {
        this.gesture = gestureController;
    }

    /**
     * Each press posts one run and raises pressCount; this lowers it back by one.
     */
    public final void run() {
        --gesture.pressCount;
        Utility.LogD("event", "long press");
    }
}
