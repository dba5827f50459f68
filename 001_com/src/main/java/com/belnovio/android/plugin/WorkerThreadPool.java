package com.belnovio.android.plugin;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class WorkerThreadPool extends ThreadPoolExecutor {
	final VideoParserPluginManager _manager;

	WorkerThreadPool(VideoParserPluginManager manager, TimeUnit unit, BlockingQueue<Runnable> queue) {
		super(VideoParserPluginManager.kMaxWorkers, VideoParserPluginManager.kMaxPoolSize, 60, unit, queue);
		_manager = manager;
	}
}
