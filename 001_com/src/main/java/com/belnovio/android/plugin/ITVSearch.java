package com.belnovio.android.plugin;

public interface ITVSearch {
	ITVSearchResult getResult(ITVSearchSource source) throws ParserException;

	ITVSearchResult getRelatedResult(ITVSearchSource source);

	ITVSearchResult getSepcialContent(ITVSearchSource source);
}
