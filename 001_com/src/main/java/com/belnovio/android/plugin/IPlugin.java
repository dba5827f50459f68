package com.belnovio.android.plugin;

public interface IPlugin {
	void init();

	boolean load();

	void unLoad();

	void reload();

	boolean isLoaded();

	boolean sync(long newVersion, String url);

	ClassLoader getClassLoader();

	void destroy();
}
