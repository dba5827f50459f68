/*
 * Adapter that shows exercise history records, each a Map keyed by strings, as rows from the
 * lightexercisehistory_item layout. setRecords swaps in a list and refreshes the view. clear
 * empties the list and drops it. getView formats each record's title, play date, duration, count
 * and calories into a cached LightExerciseHistoryHolder and hides the divider on the last row.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public final class LightExerciseHistoryAdapter extends AdapterBase {
    private ArrayList records = null;

    /**
     * Clears the caller's list in place and then drops the reference. It does not call
     * notifyDataSetChanged itself.
     */
    public final void clear() {
        if (this.records != null) {
            this.records.clear();
            this.records = null;
        }
    }

    public final void setRecords(ArrayList records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.records == null ? 0 : this.records.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.records != null && index >= 0 && index < this.records.size() ? this.records.get(index) : null;
    }

    @Override
    public final long getItemId(int index) {
        return (long) index;
    }

    @Override
    public final View getView(int position, View recycledView, ViewGroup parent) {
        LightExerciseHistoryHolder holder;
        View view;
        if (recycledView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lightexercisehistory_item, null);
            holder = new LightExerciseHistoryHolder();
            holder.timeView = (TextView) view.findViewById(R.id.LightExerciseTimeTextView);
            holder.titleView = (TextView) view.findViewById(R.id.LightExerciseTitleTextView);
            holder.durationView = (TextView) view.findViewById(R.id.LightExerciseDurationTextView);
            holder.timesView = (TextView) view.findViewById(R.id.LightExerciseTimesTextView);
            holder.calorieView = (TextView) view.findViewById(R.id.LightExerciseCalorieTextView);
            holder.divider = view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (LightExerciseHistoryHolder) recycledView.getTag();
            view = recycledView;
        }
        Map item = (Map) getItem(position);
        if (item != null) {
            String title = (String) item.get("LightExerciseTitle");
            // PlayTime is read as seconds. The value is widened to long before multiplying by 1000
            // so the milliseconds cannot overflow int; for example, 86400 becomes 86400000.
            int unixtime = Utility.parseInt(item.get("PlayTime"));
            holder.titleView.setText(title);
            // The date is formatted as yyyy-MM-dd in the default time zone, which drops the time
            // of day.
            holder.timeView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(((long) unixtime) * 1000)));
            holder.durationView.setText(Utility.getTimeString(Utility.parseInt(item.get("Duration"))));
            holder.timesView.setText(String.valueOf(item.get("Times")));
            // Calories are shown with two decimals, so a parsed 3.5 displays as "3.50".
            holder.calorieView.setText(String.format("%.2f", new Object[]{Float.valueOf(Utility.parseFloat(item.get("Calorie")))}));
            // The divider sits between rows, so it is hidden only on the last one.
            holder.divider.setVisibility(position == this.getCount() - 1 ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
