package com.belnovio.android.plugin;

public interface IUIPluginCallback {
	void onCallback(Object result);
}
