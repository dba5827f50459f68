/*
 * Self-rescheduling step that takes at most one task per run from the head of the loader's pending
 * queue and hands it to the thread pool only while fewer than five pool threads are active. It
 * reposts itself on the loader's handler after each run.
 */
package com.belnovio.android.util;

final class PollRunnable implements Runnable
{
    final ImageLoader loader;

    PollRunnable(ImageLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public final void run()
    {
        try {
            // flag: 线程池已满, 任务留在队列中, 稍后再试
            boolean flag = false;
            if(loader.handler != null && loader.pendingQueue != null)
            {
                ImageTask _task = null;
                if(!loader.paused && loader.pendingQueue.size() > 0)
                {
                    _task = (ImageTask)loader.pendingQueue.getFirst();
                    if(_task != null && loader.isInRange(_task.index))
                    {
                        flag = true;
                        // When the pool is busy, flag stays true and the head task stays queued
                        // for a retry in 300 ms.
                        if((loader.executor != null && loader.executor.getActiveCount() < 5))
                        {
                            loader.pendingQueue.removeFirst();
                            loader.executor.execute(new ImageLoadRunnable(loader, _task));
                            flag = false;
                        }
                    } else
                    {
                        // Null or out-of-range tasks are discarded without being run.
                        loader.pendingQueue.removeFirst();
                    }
                }
                // The next run comes in 10 ms when tasks remain and the pool was not found busy,
                // and in 300 ms otherwise. With a null handler or queue, or after an exception,
                // nothing is reposted and polling stops.
                if(loader.handler != null)
                    if(loader.pendingQueue.size() > 0)
                        loader.handler.postDelayed(loader.pollRunnable, ((long) (flag ? 300 : 10)));
                    else
                        loader.handler.postDelayed(loader.pollRunnable, 300L);
            }
        } catch (Exception e) {
        }
    }
}
