package com.jalronor.android.activity;

import java.util.ArrayList;

final class SettingListUpdater implements Runnable {
    final ArrayList items;
    final SettingActivity activity;

    SettingListUpdater(SettingActivity activity, ArrayList items){
        this.activity = activity; this.items = items;
    }

    @Override
    public final void run() {
        // listView is null after onDestroy, so a late post does nothing. Focus is requested 50 ms
        // after the items are set.
        if( this.activity.listView != null){
            this.activity.listView.setItems(this.items);
            this.activity.listView.selectPosition(0);
            if (this.activity.handler != null) {
                this.activity.handler.postDelayed(new SettingListFocusRunnable(this), 50);
            }
        }
    }
}
