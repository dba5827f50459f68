package com.belnovio.android.plugin;

import com.belnovio.android.util.ResultCache;

import java.util.concurrent.ThreadPoolExecutor;

public class TVSearchManager {
	final ThreadPoolExecutor mExecutor;
	final ResultCache mCache;

	TVSearchManager(ThreadPoolExecutor executor, ResultCache cache) {
		mExecutor = executor;
		mCache = cache;
	}

	public void ClearAllCache() {
		if (mCache != null) mCache.clear();
	}
}
