package com.belnovio.android.plugin;

public interface IDataPlugin {
	Object getData(int type, Object param);

	boolean hasMethod(String name);

	Object callMethod(String name, Object[] args);
}
