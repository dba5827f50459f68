/*
 * Skip-this-version button: clears the static dialog reference and stores the version in
 * config_ignoreversion, which checkUpgrade compares to suppress optional prompts for exactly that
 * version.
 */
package com.jalronor.android;

import android.view.View;

import com.jalronor.android.settings.ServerSettings;

final class IgnoreVersionClickListener implements View.OnClickListener {
    final int ignoredVersion;
    
    IgnoreVersionClickListener(int version) {
        this.ignoredVersion = version;
    }
    
    @Override
    public final void onClick(View view) {
        UpgradeHandler.upgradeDialog = null;
        ServerSettings.setConfig("config_ignoreversion", String.valueOf(this.ignoredVersion));
    }
}
