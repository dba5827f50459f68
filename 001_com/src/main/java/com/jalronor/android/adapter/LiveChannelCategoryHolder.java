package com.jalronor.android.adapter;

import android.widget.TextView;

/**
 * Per-row cache of the category name view, looked up once when a row is inflated.
 */
final class LiveChannelCategoryHolder {
    final LiveChannelCategoryAdapter adapter;
    TextView nameView;

    LiveChannelCategoryHolder(LiveChannelCategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
