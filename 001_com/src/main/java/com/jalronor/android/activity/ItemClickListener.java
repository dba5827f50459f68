/*
 * Turns a tap on a row of the main activity's list into a notify_playactivity_begin notice sent
 * through the ObserverManager instance, carrying the row's id and title as an
 * ExerciseVideoPlayItem.
 */
package com.jalronor.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.VideoListItem;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoListItem item = (VideoListItem) this.activity.listView.getItem(position);
        // Positions with no item are ignored, so no notice goes out for them.
        if (item != null) {
            ObserverManager.getInstance().notify("notify_playactivity_begin", null, new ExerciseVideoPlayItem(item.id, item.title));
        }
    }
}
