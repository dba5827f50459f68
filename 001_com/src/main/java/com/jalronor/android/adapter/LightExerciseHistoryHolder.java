/*
 * Per-row cache of the six views filled for one history record, looked up once when the row is
 * inflated.
 */
package com.jalronor.android.adapter;

import android.view.View;
import android.widget.TextView;

final class LightExerciseHistoryHolder {
    public TextView calorieView;
    public TextView durationView;
    public View divider;
    public TextView timeView;
    public TextView timesView;
    public TextView titleView;

    LightExerciseHistoryHolder() {
    }
}
