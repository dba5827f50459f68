package com.belnovio.android.plugin;

public interface ITVSearchCallback {
	void onSearchResult(ITVSearchSource source, ITVSearchResult result);

	void onSearchFailed(ITVSearchSource source, ParserException error);
}
