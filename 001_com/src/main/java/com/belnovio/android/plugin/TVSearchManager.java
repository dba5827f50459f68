package com.belnovio.android.plugin;

import com.belnovio.android.util.ResultCache;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs TV searches through the Lua package on the parser plugin's worker pool: search results,
 * related keywords and special content, each answered through the callback.
 */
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

	public TVSearchRunnable search(ITVSearchSource source, ITVSearchCallback callback) {
		return execute(new CachedTVSearchRunnable(this, source, callback) {
			@Override
			ITVSearchResult search(ITVSearch parser) {
				return parser.getResult(source);
			}
		});
	}

	public TVSearchRunnable searchRelated(ITVSearchSource source, ITVSearchCallback callback) {
		return execute(new CachedTVSearchRunnable(this, source, callback) {
			@Override
			ITVSearchResult search(ITVSearch parser) {
				return parser.getRelatedResult(source);
			}
		});
	}

	public TVSearchRunnable searchSpecial(ITVSearchSource source, ITVSearchCallback callback) {
		return execute(new CachedTVSearchRunnable(this, source, callback) {
			@Override
			ITVSearchResult search(ITVSearch parser) {
				return parser.getSepcialContent(source);
			}
		});
	}

	private TVSearchRunnable execute(TVSearchRunnable runnable) {
		mExecutor.execute(runnable);
		return runnable;
	}
}
