package com.belnovio.android.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Reports a load the pool turned away as a failed load.
 */
final class LoadRejectedHandler implements RejectedExecutionHandler {
	final ImageLoader loader;

	LoadRejectedHandler(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		if (r instanceof ImageLoadRunnable)
			((ImageLoadRunnable) r).onRejected();
	}
}
