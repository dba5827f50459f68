package com.belnovio.android.plugin;

import com.belnovio.android.util.ResultCache;

abstract class TVSearchRunnable implements Runnable {
	final ITVSearchSource source;
	final ITVSearchCallback callback;
	volatile boolean isCancel = false;

	TVSearchRunnable(ITVSearchSource source, ITVSearchCallback callback) {
		this.source = source;
		this.callback = callback;
	}

	public void canncel() {
		isCancel = true;
	}

	protected boolean enableCache() {
		return false;
	}

	protected ResultCache getCache() {
		return null;
	}
}
