package com.belnovio.android.plugin;

import android.content.Context;

import java.io.File;

public final class UIPluginManager extends JarPluginManager {
	public static final String kPluginClassName = "com.belnovio.uiplugin.UIPlugin";
	private final BaseUIPlugin _defaultPlugin = new BaseUIPlugin();
	private BaseUIPlugin _plugin = null;

	public enum UIPluginType {
		Player
	}

	UIPluginManager(Context context) {
		super(context, "uiplugin", "UIPlugin.jar");
	}

	@Override
	protected boolean onLoad(File file) {
		_plugin = (BaseUIPlugin) newInstance(kPluginClassName, BaseUIPlugin.class);
		return _plugin != null;
	}

	@Override
	protected void onUnload() {
		_plugin = null;
	}

	public BaseUIPlugin getPlugin(UIPluginType type) {
		BaseUIPlugin plugin = _plugin;
		return plugin != null ? plugin : _defaultPlugin;
	}
}
