package com.belnovio.android.plugin;

import java.util.List;

public class VolumeController implements ITVSearchResult {
	final ITVSearch parser;
	final int pageCount;
	final List items;

	public VolumeController(ITVSearch parser, int pageCount, List items) {
		this.parser = parser;
		this.pageCount = pageCount;
		this.items = items;
	}
}
