/*
 * Starts a list load for the main activity unless the activity is closed: a fresh load clears the
 * list, shows loading and empties the list view, while a load-more only advances the page; both
 * then run RequestTask in the background.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;

import java.util.List;

final class LoadTask implements Runnable {
    final MainActivity activity;
    final boolean loadMore;

    LoadTask(MainActivity activity) {
        this(activity, false);
    }

    LoadTask(MainActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public final void run() {
        if (!this.activity.isClosed()) {
            if (!this.loadMore) {
                MainActivity.clearList(this.activity);
                this.activity.showLoading();
                MainActivity.setLoading(this.activity, false);
                this.activity.listView.setItems((List) null);
                this.activity.listView.setDataLoading(true);
            } else {
                // pageIndex is raised before RequestTask reads it, so page 1 becomes 2 and
                // RequestTask marks the request as a following page.
                this.activity.pageIndex++;
            }
            Utility.runInBackground(new RequestTask(this));
        }
    }
}
