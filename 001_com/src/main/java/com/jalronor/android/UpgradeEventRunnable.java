/*
 * Sends an AppUpgrade analytics event whose value, new, upgrade or latest, was worked out by
 * initializeApp.
 */
package com.jalronor.android;

import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;

final class UpgradeEventRunnable implements Runnable {
    final String upgradeType;

    UpgradeEventRunnable(String upgrade) {
        this.upgradeType = upgrade;
    }

    @Override
    public final void run() {
        AnalyticsHelper.onEvent(Utility.getContext(), "AppUpgrade", this.upgradeType);
    }
}
