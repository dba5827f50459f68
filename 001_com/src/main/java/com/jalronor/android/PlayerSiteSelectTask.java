/*
 * Runnable that picks a site name by index from the controller's current play item and sends it as
 * event 1039. No event is sent when there is no item or when the item is neither a
 * WebVideoPlayItem nor a ParsePlayItem.
 */
package com.jalronor.android;

import com.jalronor.android.model.ParsePlayItem;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.WebVideoPlayItem;
import com.jalronor.android.view.player.PlayerController;

import java.util.List;

final class PlayerSiteSelectTask implements Runnable {
    final PlayerController controller;
    final int index;

    PlayerSiteSelectTask(PlayerController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override
    public final void run() {
        PlayItem item = this.controller.getPlayItem();
        // Only these two item types expose getSiteNameArray, so every other type is skipped.
        if (item != null && (item instanceof WebVideoPlayItem || (item instanceof ParsePlayItem))) {
            List siteNames;
            if (item instanceof WebVideoPlayItem) {
                siteNames = ((WebVideoPlayItem) item).getSiteNameArray();
            } else {
                siteNames = ((ParsePlayItem)item).getSiteNameArray();
            }
            String[] array = (String[]) siteNames.toArray(new String[0]);
            // An index at or past the array length falls back to the first entry. For example,
            // index 5 with three names sends array[0].
            this.controller.onEvent(1039, array[this.index < array.length ? this.index : 0]);
        }
    }
}
