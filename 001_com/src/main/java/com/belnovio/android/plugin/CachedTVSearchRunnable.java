/*
 * Base for TV search tasks that keep results in the ResultCache shared through the given
 * TVSearchManager, with caching turned off whenever Utility.DEBUG is set.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.util.ResultCache;
import com.belnovio.android.util.Utility;

abstract class CachedTVSearchRunnable extends TVSearchRunnable {

	final TVSearchManager searchManager;
	public CachedTVSearchRunnable(TVSearchManager searchManager, ITVSearchSource source, ITVSearchCallback callback) {
		super(source, callback);
		this.searchManager = searchManager;
	}
	
	@Override
	protected boolean enableCache() {
		return !Utility.DEBUG;
	}
	
	@Override
	protected ResultCache getCache() {
		return searchManager.mCache;
	}

}
