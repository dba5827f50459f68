package com.belnovio.android.plugin;

public interface ITVSearchSource {
	String getKeyword();

	int getPageNumber();
}
