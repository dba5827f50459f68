/*
 * Closes and forgets the progress dialog while the download thread keeps running; later progress
 * callbacks see the null field and skip UI updates.
 */
package com.jalronor.android;

import android.view.View;

final class BackgroundDownloadClickListener implements View.OnClickListener {
    BackgroundDownloadClickListener() {
    }
    
    @Override
    public final void onClick(View view) {
        if(UpgradeHandler.downloadDialog != null) {
            UpgradeHandler.downloadDialog.dismiss();
            UpgradeHandler.downloadDialog = null;
        }
    }
}
