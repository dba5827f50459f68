/*
 * Closes the activity's dialog if one is set, then tells MRBaseActivity through onDismissed; any
 * exception raised while dismissing is swallowed.
 */
package com.jalronor.android.activity;

final class DismissDialogTask implements Runnable {
    final MRBaseActivity activity;

    DismissDialogTask(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
                MRBaseActivity.onDismissed(this.activity);
            }
        } catch (Exception e) {
        }
    }
}
