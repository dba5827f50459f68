/*
 * Passed to show for the optional upgrade dialog; it clears the static dialog reference and sets
 * config_upgrade_next to "true", as the postpone button does.
 */
package com.jalronor.android;

import android.view.View;

import com.jalronor.android.settings.ServerSettings;

final class UpgradeNextClickListener implements View.OnClickListener {
    UpgradeNextClickListener() {
    }
    
    @Override
    public final void onClick(View view) {
        UpgradeHandler.upgradeDialog = null;
        ServerSettings.setConfig("config_upgrade_next", String.valueOf(true));
    }
}
