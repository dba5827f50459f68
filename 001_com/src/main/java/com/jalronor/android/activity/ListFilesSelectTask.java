package com.jalronor.android.activity;

/**
 * Adds text as a row of the list. It does nothing until the adapter exists.
 */
final class ListFilesSelectTask implements Runnable {
    final ListFilesActivity activity;
    final String text;

    ListFilesSelectTask(ListFilesActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.activity.adapter != null) {
            this.activity.adapter.addItem(this.text);
        }
    }
}
