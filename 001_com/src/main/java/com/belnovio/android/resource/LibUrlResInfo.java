package com.belnovio.android.resource;

/**
 * A library or plug-in file to fetch, named by its URL.
 */
public final class LibUrlResInfo {
	private final String url;

	public LibUrlResInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
