/*
 * Registered through ButtonDialog.show by UpgradeHandler for a forced upgrade. It clears the
 * static upgrade dialog reference and shows a follow-up prompt whose first button installs through
 * ForcedInstallClickListener with this object's URL and version; the second button gets no
 * listener.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.ButtonDialog;

final class ForcedUpgradeClickListener implements View.OnClickListener {
    /**
     * Download URL with the query added by checkUpgrade; ForcedInstallClickListener reads it.
     */
    final String apkPath;
    final int version;
    
    ForcedUpgradeClickListener(String path, int version) {
        this.apkPath = path;
        this.version = version;
    }
    
    @Override
    public final void onClick(View view) {
        UpgradeHandler.upgradeDialog = null;
        Context context = Utility.getCurrentContext();
        if(context == null) {
            context = Utility.getContext();
        }
        if(context != null) {
            ButtonDialog dialog = new ButtonDialog(context, R.layout.dialog).setTitle(R.string.dialog_upgrade_forced_title)
                    .setContent(R.string.dialog_upgrade_forced_msg).setButtonWithText(R.id.DialogButton1, R.string.dialog_upgrade_button1, new ForcedInstallClickListener(this))
                    .setButtonWithText(R.id.DialogButton2, R.string.dialog_upgrade_button4, null);
            Utility.showDialog(dialog.show((View.OnClickListener) null));
        }
    }
}
