/*
 * Singleton that queues image download tasks and feeds them to a thread pool. Tasks wait in
 * pendingQueue. PollRunnable, posted on handler, moves them into executor, where each one runs as
 * an ImageLoadRunnable, and it drops any task whose index lies outside lowerBound..upperBound.
 * destroy purges and shuts down the pool, stops the handler thread, drops the queues and clears
 * the singleton.
 */
package com.belnovio.android.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.belnovio.android.model.LockLinkedList;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader{

	private static ImageLoader instance;
	static final String TAG = ImageLoader.class.getName();
	/**
	 * With these defaults isInRange accepts every int. The bounds limit which task indexes are
	 * still loaded.
	 */
	private int lowerBound = Integer.MIN_VALUE;
    private int upperBound = Integer.MAX_VALUE;
    /**
     * While true, PollRunnable leaves queued tasks in place but keeps rescheduling itself.
     */
    boolean paused = false;
    private HandlerThread handlerThread = null;
    Handler handler = null;
    /**
     * One shared instance, so PollRunnable can repost itself by reference.
     */
    final Runnable pollRunnable = new PollRunnable(this);
    LockLinkedList pendingQueue = new LockLinkedList();
    ConcurrentHashMap activeTasks = new ConcurrentHashMap();
    ThreadPoolExecutor executor;

	/**
	 * 
	 * @Description 构造函数
	 */
	private ImageLoader() {
	    final LoadRejectedHandler rejectedHandler = new LoadRejectedHandler(this);
	    executor = new LoaderThreadPoolExecutor(this,
                TimeUnit.SECONDS,
	            new SynchronousQueue(true),
	            rejectedHandler);
	}
	
    /** 
     *  destroy()
     *   
     * @Description 退出
     */
	public static void destroy() {
	    if(instance == null)
            return;
		ImageLoader loader = instance;
        // Cancelled work is purged first. shutdown below lets already submitted tasks finish but
        // accepts no new ones.
        loader.purgeExecutor();
        if(loader.handler != null)
            loader.handler.removeCallbacksAndMessages(null);
        if(loader.handlerThread != null)
            loader.handlerThread.quit();
        if(loader.pendingQueue != null && loader.pendingQueue.size() > 0 && loader.handler != null)
            loader.handler.post(new PendingQueueRunnable(loader));
        loader.handler = null;
        loader.handlerThread = null;
        loader.pendingQueue = null;
        if(loader.activeTasks != null && loader.activeTasks.size() > 0)
        {
            loader.activeTasks.clear();
            loader.activeTasks = null;
        }
        if(loader.executor != null)
        {
            loader.executor.shutdown();
            loader.executor = null;
        }
        instance = null;
	}

	final boolean isInRange(int i)
    {
        // Inclusive at both ends: with bounds 10 and 20, indexes 10 and 20 pass and 21 does not.
        return i >= lowerBound && i <= upperBound;
    }
	

    /** 
     *  synchronized void purgeExecutor()
     *   
     * @Description 清理线程池中已取消的任务
     */
    private synchronized void purgeExecutor()
    {
        if(executor == null)
            return;
        try
        {
            // purge removes cancelled Future tasks from the executor's queue. Any exception is
            // printed and ignored.
            executor.purge();
            return;
        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }
}
