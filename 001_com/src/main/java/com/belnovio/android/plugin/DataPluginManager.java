package com.belnovio.android.plugin;

import android.content.Context;

import java.io.File;

public final class DataPluginManager extends JarPluginManager {
	public static final String kPluginClassName = "com.belnovio.dataplugin.DataPlugin";
	private IDataPlugin _plugin = null;

	DataPluginManager(Context context) {
		super(context, "dataplugin", "DataPlugin.jar");
	}

	@Override
	protected boolean onLoad(File file) {
		_plugin = (IDataPlugin) newInstance(kPluginClassName, IDataPlugin.class);
		return _plugin != null;
	}

	@Override
	protected void onUnload() {
		_plugin = null;
	}

	public IDataPlugin getDataPlugin() {
		return _plugin;
	}
}
