/*
 * Wraps a VideoUrlParserJob so that its completed method can run wherever a Runnable is accepted.
 */
package com.belnovio.android.util;

final class JobCompletionRunnable implements Runnable
{
    final VideoUrlParserJob job;

    JobCompletionRunnable(VideoUrlParserJob job)
    {
        this.job = job;
    }

    @Override
    public final void run()
    {
        job.completed();
    }
}
