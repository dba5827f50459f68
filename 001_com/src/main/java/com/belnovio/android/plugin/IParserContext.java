package com.belnovio.android.plugin;

import android.content.Context;

import java.util.Map;

public interface IParserContext {
	boolean enableUrlTest();

	ClassLoader getClassLoader();

	Context getContext();

	Map getExtraInfo();

	IPluginLoger getLoger();

	boolean isServerMod();
}
