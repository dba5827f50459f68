/*
 * Records the tapped picker row in the launcher's selectedSubtitle, which SubtitleSelectListener
 * reads when OK is pressed.
 */
package com.jalronor.android;

import android.content.DialogInterface;

final class SubtitleIndexListener implements DialogInterface.OnClickListener {
    final PlayerLauncher owner;

    SubtitleIndexListener(PlayerLauncher owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.selectedSubtitle = which;
    }
}
