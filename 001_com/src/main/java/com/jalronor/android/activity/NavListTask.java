/*
 * Fills the main activity's navigation view unless the activity is closed: it hides loading, lists
 * the user-center entry followed by the given pairs, then selects position 0 and updates the
 * arrows.
 */
package com.jalronor.android.activity;

import android.util.Pair;

import com.moliexercise.android.R;

import java.util.ArrayList;

final class NavListTask implements Runnable {
    final MainActivity activity;
    final ArrayList pairs;

    NavListTask(MainActivity activity, ArrayList arrayList) {
        this.activity = activity;
        this.pairs = arrayList;
    }

    @Override
    public final void run() {
        if (!this.activity.isClosed()) {
            this.activity.hideLoading();
            if (this.activity.navView != null) {
                ArrayList<Pair<String, Object>> itemList = new ArrayList<>();
                String userCenterName = this.activity.getResources().getString(R.string.lite_userCenter);
                // The label is both the shown text and the value, and since it is added first,
                // selectPosition(0) lands on the user center.
                itemList.add(new Pair(userCenterName, userCenterName));
                // Null pairs leave the user-center entry as the only item.
                if (this.pairs != null) {
                    itemList.addAll(this.pairs);
                }
                this.activity.navView.setItems(itemList);
                this.activity.navView.selectPosition(0);
                this.activity.navView.updateArrows();
            }
        }
    }
}
