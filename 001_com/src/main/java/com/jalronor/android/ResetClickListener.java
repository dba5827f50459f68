/*
 * Confirm-button listener that shows the activity's loading indicator, then runs ResetTask in the
 * background, which hands the server reply to RestoreBackupCallback for this activity.
 */
package com.jalronor.android;

import android.view.View;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;

final class ResetClickListener implements View.OnClickListener {
    final MRBaseActivity activity;

    ResetClickListener(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showLoading();
        Utility.runInBackground(new ResetTask(this));
    }
}
