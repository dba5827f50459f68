package com.jalronor.android.activity;

import java.util.ArrayList;

final class SettingListLoader implements Runnable {
    final SettingActivity activity;

    SettingListLoader(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArrayList items = null;
        // Tab 0 builds the common list and any other index the live list. With no handler, the
        // built list is dropped.
        if( this.activity.tabIndex == 0) {
            items = this.activity.buildCommonItems();
        }else {
            items = this.activity.buildLiveItems();
        }

        if (this.activity.handler != null) {
            this.activity.handler.post(new SettingListUpdater(this.activity, items));
        }
    }
}
