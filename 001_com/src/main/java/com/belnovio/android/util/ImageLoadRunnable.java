/*
 * Pool task that downloads one ImageTask's URL to its save path unless that file already exists,
 * then logs the outcome. Before doing anything it checks loader.isInRange(task.index), so a task
 * whose index is outside the loader's bounds ends without a download. Success is judged only by
 * whether the save path exists after the download call.
 */
package com.belnovio.android.util;

import java.util.ArrayList;

/**
 *  ImageLoadRunnable
 *  加载图片线程
 */
final class ImageLoadRunnable implements Runnable {

	final ImageLoader loader;
	public ImageTask task;
	
	public ImageLoadRunnable(ImageLoader loader,ImageTask task) {
		this.loader = loader;
		this.task = task;
	}

	/**
	 * Logs only for a task that has a listener. A null or listener-less task produces no output.
	 */
	private static void logError(ImageLoader loader, ImageTask _task, String s) {
        if(_task == null || !_task.hasListener())
            return;
        Utility.LogD(ImageLoader.TAG, (new StringBuilder())
                .append("load image error: url = ").append(_task.url).append("  errorMsg =  ").append(s)
                .toString());
        if(_task != null && loader.isInRange(_task.index))
        {
            if(_task.listener != null)
            {
                ImageLoadListener _listener = _task.listener;
            }
            if(_task.listeners != null && _task.listeners.size() > 0)
            {
                for(ImageLoadListener _listener : (ArrayList<ImageLoadListener>) _task.listeners)
                {
                }
            }
        }
    }
	
	/** 
	 *  onRejected()
	 *   
	 * @Description job Rejected 处理, 直接打印错误日志.
	 */
	public final void onRejected() {
	    logError(loader, task, "job Rejected!");
	}


	@Override
	public final void run() {
	    if(task == null || !loader.isInRange(task.index))
            return;
        Thread current_thread = Thread.currentThread();
        try
        {
            String current_name = current_thread.getName();
            // The prefix check keeps a reused pool thread from gaining the prefix again on every
            // task. A rename failure is ignored and does not stop the load.
            if(!current_name.startsWith("Cocos2dImageLoaderRunnable"))
                current_thread.setName((new StringBuilder()).append("Cocos2dImageLoaderRunnable:").append(current_name).toString());
        }
        catch(Exception _ex) { }
        // An existing file at savePath counts as already loaded, so a repeated task for the same
        // path skips the network.
        if(!loader.isInRange(task.index) || isLoaded(loader, task) || !loader.isInRange(task.index))
            return;
        
        
        try
        {
            BitmapLoader.downloadWithCdnFallback(task.url, task.savePath);
            // Success is decided by the file existing afterwards, not by anything the download
            // call reports.
            if(!isLoaded(loader, task))
                logError(loader, task, "save image error!");
        }
        catch(OutOfMemoryError _ex)
        {
            // An OutOfMemoryError requests a garbage collection and is logged rather than
            // propagated, so the pool thread keeps running.
            System.gc();
            logError(loader, task, _ex.getMessage());
        }
        catch(Exception exception)
        {
            logError(loader, task, exception.getMessage());
        }
	}




	/** 
	 *  isLoaded(ImageLoader loader, ImageTask task)
	 *   
	 * @Description 判断是否加载完毕 
	 * @param task 图片任务
	 */
    private static boolean isLoaded(ImageLoader loader, ImageTask _task)
    {
        // Returns true exactly when savePath names an existing file. The success log is written
        // only for in-range tasks that have a listener.
        if(_task == null || !Utility.isFileExists(_task.savePath))
            return false;
        if(loader.isInRange(_task.index) && _task.hasListener())
        {
            Utility.LogD(ImageLoader.TAG, (new StringBuilder()).append("load image success: url = ").append(_task.url).toString());
            if(_task.listener != null)
            {
                ImageLoadListener _listener = _task.listener;
                String path = _task.savePath;
            }
            if(_task.listeners != null && _task.listeners.size() > 0)
            {
                for(ImageLoadListener _listener : (ArrayList<ImageLoadListener>) _task.listeners)
                {
                    if(_listener != null)
                    {
                        String path = _task.savePath;
                    }
                }
            }
        }
        return true;
    }
	
	
}
