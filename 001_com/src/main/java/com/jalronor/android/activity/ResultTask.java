/*
 * Applies a finished list response to the main activity, but only while its token still equals the
 * activity's currentRequest, so results of superseded requests are dropped. It installs an adapter
 * on first use, then replaces or appends rows and clears the loading state.
 */
package com.jalronor.android.activity;

import com.jalronor.android.adapter.ListAdapter2;

import java.util.ArrayList;

final class ResultTask implements Runnable {
    final MainActivity activity;
    final ArrayList list;
    final RequestToken token;

    ResultTask(MainActivity activity, RequestToken requestToken, ArrayList arrayList) {
        this.activity = activity;
        this.token = requestToken;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        if (!this.activity.isClosed() && this.activity.currentRequest != null && this.activity.currentRequest.equals(this.token)) {
            if (this.activity.listView.getAdapter() == null) {
                // The adapter is created once, sized from the list view's column count, along with
                // its callback.
                this.activity.listView.setAdapter(new ListAdapter2(this.activity.listView.getColumnCount(), 0, 0));
                this.activity.listView.setAdapterCallback(new ResultCallback(this));
            }
            // Type 1002 marks a first-page request; its list replaces all rows, and if no rows
            // remain, setLoading is called with true.
            if (1002 == this.token.getType()) {
                this.activity.listView.setItems(this.list);
                if (this.activity.listView.getItemCount() == 0) {
                    MainActivity.setLoading(this.activity, true);
                }
            } else if (this.list != null && this.list.size() > 0) {
                this.activity.listView.appendItems(this.list);
            }
            this.activity.hideLoading();
            MainActivity.onLoadComplete(this.activity);
            this.activity.listView.setDataLoading(false);
        }
    }
}
