package com.belnovio.android.plugin;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class WorkerThreadFactory implements ThreadFactory {
	final VideoParserPluginManager _manager;
	private final AtomicInteger _count = new AtomicInteger(0);

	WorkerThreadFactory(VideoParserPluginManager manager) {
		_manager = manager;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, VideoParserPluginManager.kLogTag + "-" + _count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
