/*
 * Runnable that reads every LightExerciseHistory row, newest PlayTime first, and closes the
 * database before walking the rows. It sums session count, steps, calorie and duration into the
 * owner's fields and groups durations by calendar day. It hands the day map and the raw row list
 * to postHistory; if the database cannot be opened, nothing is posted.
 */
package com.jalronor.android.view;

import com.belnovio.android.util.Utility;
import com.jalronor.android.database.AppDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Loads exercise history totals and per-day durations from the database.
 */
final class HistoryLoadTask implements Runnable {
    final LightExerciseHistoryView owner;

    HistoryLoadTask(LightExerciseHistoryView view) {
        this.owner = view;
    }

    public final void run() {
        AppDatabase dbHelper = AppDatabase.openDatabase("webvideo.db");
        if (dbHelper != null) {
            String sql = "select * from LightExerciseHistory order by PlayTime desc";
            ArrayList list = dbHelper.queryMaps(sql);
            dbHelper.close();
            HashMap hmData = new HashMap();
            // With a null result, the totals keep their earlier values and an empty map is posted.
            if (list != null) {
                // Totals start again from 0 on each load.
                owner.sessionCount = list.size();
                owner.totalSteps = 0;
                owner.totalCalorie = 0;
                owner.totalDuration = 0;
                Iterator i = list.iterator();
                while (i.hasNext()) {
                    HashMap hmItem = (HashMap) i.next();
                    owner.totalSteps += Utility.parseInt(hmItem.get("Times"));
                    owner.totalCalorie += Utility.parseFloat(hmItem.get("Calorie"));
                    int duration = Utility.parseInt(hmItem.get("Duration"));
                    owner.totalDuration += duration;
                    int start = Utility.parseInt(hmItem.get("PlayTime"));
                    // PlayTime is in seconds. Rebuilding the Date from year, month and day drops
                    // the time of day, so rows from one local calendar day share one key. Example:
                    // rows of 600 s and 900 s on the same day end up as 1500 under that day.
                    Date playDate = new Date(start * 1000L);
                    long day = new Date(playDate.getYear(), playDate.getMonth(), playDate.getDate()).getTime();
                    if (!hmData.containsKey(day)) {
                        hmData.put(day, duration);
                    } else {
                        int old = (Integer) hmData.get(day);
                        hmData.put(day, old + duration);
                    }
                }
            }
            LightExerciseHistoryView.postHistory(owner, hmData, list);
        }
    }
}
