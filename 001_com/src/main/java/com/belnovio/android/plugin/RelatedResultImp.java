package com.belnovio.android.plugin;

import java.util.List;

public class RelatedResultImp implements ITVSearchResult {
	final ITVSearch parser;
	final List items;

	public RelatedResultImp(ITVSearch parser, List items) {
		this.parser = parser;
		this.items = items;
	}
}
