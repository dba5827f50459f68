package com.jalronor.android.adapter;

import android.view.View;
import android.widget.TextView;

import com.jalronor.android.view.widget.MRTextView;

/**
 * Per-row cache of the name, value and container views, looked up once when a settingitemopt row
 * is inflated, together with the adapter that created it.
 */
final class FunctionOptionHolder {
    final FunctionOptionAdapter adapter;
    MRTextView nameView;
    TextView valueView;
    View container;

    FunctionOptionHolder(FunctionOptionAdapter adapter) {
        this.adapter = adapter;
    }
}
