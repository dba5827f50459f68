package com.jalronor.android;

import com.jalronor.android.model.WebVideoSourceOrder;

/**
 * Background job queued by startService that initialises the web video source order data through
 * initData(true).
 */
final class InitWebSourceTask implements Runnable {
    final ExerciseContentProvider provider;

    InitWebSourceTask(ExerciseContentProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        WebVideoSourceOrder.initData(true);
    }
}
