package com.belnovio.android.plugin;

import org.json.JSONObject;

public class SearchResultItemImp {
	final ITVSearch parser;
	final String title;
	final String url;
	final JSONObject json;

	public SearchResultItemImp(ITVSearch parser, String title, String url, JSONObject json) {
		this.parser = parser;
		this.title = title;
		this.url = url;
		this.json = json;
	}
}
