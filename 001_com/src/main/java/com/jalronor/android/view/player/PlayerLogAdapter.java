/*
 * List adapter over the log view's cacheData that shows the newest entries first as white
 * TextViews. Each row reuses the recycled view it is given and builds a new TextView only when
 * there is none.
 */
package com.jalronor.android.view.player;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.moliexercise.android.R;

final class PlayerLogAdapter extends BaseAdapter {
    final PlayerLogView logView;

    PlayerLogAdapter(PlayerLogView playerLogView) {
        logView = playerLogView;
    }

    public final int getCount() {
        // Follows the live size of cacheData, so the count changes as soon as entries are added or
        // removed.
        return logView.cacheData.size();
    }

    /**
     * Reversed, so position 0 is the newest line. With 3 entries, position 0 reads index 2.
     * Out-of-range positions give null.
     */
    public final Object getItem(int position) {
        int index = (getCount() - position) - 1;
        return ((index < 0 || index >= getCount()) ? null : logView.cacheData.get(index));
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = new TextView(parent.getContext());
            // getDimension returns pixels, while setTextSize(float) treats its argument as sp.
            // Half of that pixel value is therefore scaled again by the font density.
            view.setTextSize(parent.getContext().getResources().getDimension(R.dimen.sp_14) / 2.0f);
            view.setTextColor(Color.WHITE);
        } else {
            view = (TextView) convertView;
        }
        String string = (String) getItem(position);
        // A null item, which comes from an out-of-range position, shows as an empty row.
        if (string == null) {
            string = "";
        }
        view.setText(string);
        return view;
    }

    /**
     * A null observer is ignored rather than passed to BaseAdapter; unregistering does the same.
     */
    public final void registerDataSetObserver(DataSetObserver dataSetObserver) {
        if (dataSetObserver != null) {
            super.registerDataSetObserver(dataSetObserver);
        }
    }

    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }
}
