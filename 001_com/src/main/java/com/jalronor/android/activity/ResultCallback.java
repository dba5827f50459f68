/*
 * Adapter callback tied to the ResultTask that installed it; it declares no methods of its own.
 */
package com.jalronor.android.activity;

import com.jalronor.android.adapter.AdapterCallback;

final class ResultCallback implements AdapterCallback {
    final ResultTask task;

    ResultCallback(ResultTask task) {
        this.task = task;
    }
}
