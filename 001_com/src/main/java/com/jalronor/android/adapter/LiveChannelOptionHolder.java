package com.jalronor.android.adapter;

import android.widget.TextView;

/**
 * Per-row cache of the option label view, looked up once when a row is inflated.
 */
final class LiveChannelOptionHolder {
    final LiveChannelOptionAdapter adapter;
    TextView nameView;

    LiveChannelOptionHolder(LiveChannelOptionAdapter adapter) {
        this.adapter = adapter;
    }
}
