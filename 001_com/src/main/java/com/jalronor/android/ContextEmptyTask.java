/*
 * Tears down cached shared state after the provider is told the context is empty: resets the
 * player launcher, clears the parser cache, destroys both image loaders, saves the quit time and
 * logs the teardown.
 */
package com.jalronor.android;

import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.ImageLoader2;
import com.belnovio.android.util.VideoUrlParserJob;

final class ContextEmptyTask implements Runnable {
    final ExerciseContentProvider provider;

    ContextEmptyTask(ExerciseContentProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        PlayerLauncher.getInstance().reset();
        VideoUrlParserJob.clearCache();
        ImageLoader2.destroy();
        ImageLoader.destroy();
        AliveTracker.saveQuitTime();
        LogHelper.logInfo("destory all instances");
    }
}
