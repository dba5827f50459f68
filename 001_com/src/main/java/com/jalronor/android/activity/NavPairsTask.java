/*
 * Hands the item pairs of a parsed nav list to MainActivity.setNavPairs; a null nav list is passed
 * on as null pairs instead of failing.
 */
package com.jalronor.android.activity;

import com.jalronor.android.model.ExerciseNavList;

final class NavPairsTask implements Runnable {
    final MainActivity activity;
    final ExerciseNavList navList;

    NavPairsTask(MainActivity activity, ExerciseNavList exerciseNavList) {
        this.activity = activity;
        this.navList = exerciseNavList;
    }

    @Override
    public final void run() {
        MainActivity.setNavPairs(this.activity, this.navList == null ? null : this.navList.itemPairs);
    }
}
