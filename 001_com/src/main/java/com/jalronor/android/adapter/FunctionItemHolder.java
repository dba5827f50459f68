/*
 * Per-row cache of the title, value and container views, looked up once when a settingitem row is
 * inflated, together with the adapter that created it.
 */
package com.jalronor.android.adapter;

import android.view.View;
import android.widget.TextView;

final class FunctionItemHolder {
    final FunctionItemAdapter adapter;
    TextView titleView;
    TextView valueView;
    View container;

    FunctionItemHolder(FunctionItemAdapter adapter) {
        this.adapter = adapter;
    }
}
