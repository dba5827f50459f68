package com.belnovio.android.plugin;

import com.belnovio.android.util.ResultCache;

/**
 * One search through the Lua package's search functions; a result is cached for ten minutes under
 * the kind of search, keyword and page when the cache is enabled.
 */
public abstract class TVSearchRunnable implements Runnable {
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

	abstract ITVSearchResult search(ITVSearch parser);

	@Override
	public void run() {
		if (isCancel) return;
		ResultCache cache = enableCache() ? getCache() : null;
		String key = getClass().getName() + ":" + source.getKeyword() + ":" + source.getPageNumber();
		try {
			ITVSearchResult result = cache == null ? null : (ITVSearchResult) cache.get(key);
			if (result == null) {
				result = search(new LuaParser(PluginFactory.single().getLuaPkgManager()));
				if (cache != null) cache.put(key, result, VideoParserPluginManager.kDefaultLifeTime);
			}
			if (!isCancel) callback.onSearchResult(source, result);
		}
		catch (ParserException e) {
			if (!isCancel) callback.onSearchFailed(source, e);
		}
	}
}
