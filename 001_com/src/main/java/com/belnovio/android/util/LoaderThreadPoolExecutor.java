package com.belnovio.android.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The image loader's pool: up to 5 threads, each idle one ends after 10 units of unit.
 */
final class LoaderThreadPoolExecutor extends ThreadPoolExecutor {
	final ImageLoader loader;

	LoaderThreadPoolExecutor(ImageLoader loader, TimeUnit unit, BlockingQueue queue, RejectedExecutionHandler handler) {
		super(0, 5, 10, unit, queue, handler);
		this.loader = loader;
	}
}
