package com.belnovio.android.util;

import com.belnovio.android.model.LockLinkedList;

/**
 * Drops the tasks still waiting in the loader's queue.
 */
final class PendingQueueRunnable implements Runnable {
	final LockLinkedList queue;

	PendingQueueRunnable(ImageLoader loader) {
		queue = loader.pendingQueue;
	}

	@Override
	public final void run() {
		if (queue != null)
			queue.clear();
	}
}
