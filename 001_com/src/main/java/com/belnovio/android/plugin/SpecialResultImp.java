package com.belnovio.android.plugin;

import java.util.List;

public class SpecialResultImp implements ITVSearchResult {
	final ITVSearch parser;
	final List items;

	public SpecialResultImp(ITVSearch parser, List items) {
		this.parser = parser;
		this.items = items;
	}
}
