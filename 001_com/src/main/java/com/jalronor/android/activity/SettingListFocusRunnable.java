package com.jalronor.android.activity;

final class SettingListFocusRunnable implements Runnable {
    final SettingListUpdater parent;

    SettingListFocusRunnable(SettingListUpdater parent){
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Checked again because the activity may be destroyed during the 50 ms delay.
        if (this.parent.activity.listView != null) {
            this.parent.activity.listView.requestFocus();
        }
    }
}
