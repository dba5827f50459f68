/*
 * Runnable carrying a day-to-duration map and the raw history list. It writes the owner's totals
 * into its text views, passes the map to the graph and the list to the history list, and stores
 * the item count. It does nothing once the owner is no longer attached.
 */
package com.jalronor.android.view;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies loaded history results to the history views.
 */
final class HistoryUpdateTask implements Runnable {
    final LightExerciseHistoryView owner;
    final HashMap data;
    final ArrayList list;

    HistoryUpdateTask(LightExerciseHistoryView view, HashMap dataMap, ArrayList history) {
        this.owner = view;
        this.data = dataMap;
        this.list = history;
    }

    public final void run() {
        if (!owner.attached) {
            return;
        }
        if (owner.totalTimesText != null) {
            owner.totalTimesText.setText(String.valueOf(owner.sessionCount));
        }
        if (owner.totalStepsText != null) {
            owner.totalStepsText.setText(String.valueOf(owner.totalSteps));
        }
        if (owner.totalCalorieText != null) {
            owner.totalCalorieText.setText(String.format("%.2f", owner.totalCalorie));
        }
        // totalDuration is in seconds, so 3725 gives 1 hour and 2 minutes, and leftover seconds
        // are dropped. The hour text and its unit are hidden when hours is 0.
        int hours = owner.totalDuration / 3600;
        int minutes = owner.totalDuration % 3600 / 60;
        if (owner.durationHourText != null && owner.durationHourUnitText != null) {
            owner.durationHourText.setVisibility(hours > 0 ? View.VISIBLE : View.GONE);
            owner.durationHourUnitText.setVisibility(hours > 0 ? View.VISIBLE : View.GONE);
            owner.durationHourText.setText(String.valueOf(hours));
        }
        if (owner.durationMinuteText != null) {
            owner.durationMinuteText.setText(String.valueOf(minutes));
        }
        if (owner.graphView != null) {
            owner.graphView.setData(data);
        }
        if (owner.historyList != null) {
            owner.historyList.setHistory(list);
        }
        // A null list gives itemCount 0.
        owner.itemCount = list == null ? 0 : list.size();
    }
}
