package com.belnovio.android.util;

/**
 * Holds the action that a HolderAsyncTask runs in the background.
 */
final class RunnableHolder {
	final Runnable action;

	RunnableHolder(Runnable action) {
		this.action = action;
	}
}
