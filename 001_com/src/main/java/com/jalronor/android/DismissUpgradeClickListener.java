/*
 * Postpone button of the optional upgrade dialog: it drops the static dialog reference and stores
 * config_upgrade_next as "true".
 */
package com.jalronor.android;

import android.view.View;

import com.jalronor.android.settings.ServerSettings;

final class DismissUpgradeClickListener implements View.OnClickListener {
    DismissUpgradeClickListener() {
    }
    
    @Override
    public final void onClick(View view) {
        UpgradeHandler.upgradeDialog = null;
        ServerSettings.setConfig("config_upgrade_next", String.valueOf(true));
    }
}
