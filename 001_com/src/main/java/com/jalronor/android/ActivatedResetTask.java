/*
 * Clears the shared Utility.ACTIVATED flag and logs the change when run.
 */
package com.jalronor.android;

import com.belnovio.android.util.Utility;

final class ActivatedResetTask implements Runnable {
    @Override
    public final void run() {
        Utility.ACTIVATED = false;
        Utility.LogD("alive", "set mActived false");
    }
}
