package com.belnovio.android.plugin;

import android.content.Context;

import com.belnovio.android.plugin.UIPluginManager.UIPluginType;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's plugin registry. Each plugin manager is created on first use under its config name
 * (the "plugin_version_<name>" keys) and kept until destroyAll.
 */
public final class PluginFactory {
	public static final String kVideoParser = "video_parser";
	public static final String kP2PPlayer = "P2P_Player";
	public static final String kDataPlugin = "dataplugin";
	public static final String kUIPlugin = "uiplugin";
	public static final String kLuaParser = "lua_parser";
	private static PluginFactory _instance = null;
	private final HashMap<String, IPlugin> _plugins = new HashMap<String, IPlugin>();
	private final ResManager _resManager = new ResManager();

	public static synchronized PluginFactory single() {
		if (_instance == null) {
			_instance = new PluginFactory();
		}
		return _instance;
	}

	/**
	 * Returns the manager for name, creating and loading it on first use; null for an unknown
	 * name or before the app has a context.
	 */
	public synchronized IPlugin create(String name) {
		IPlugin plugin = _plugins.get(name);
		if (plugin != null) return plugin;
		Context context = Utility.getContext();
		if (context == null) return null;
		if (kVideoParser.equals(name)) plugin = new VideoParserPluginManager(context);
		else if (kP2PPlayer.equals(name)) plugin = new P2PPlayerPluginManager(context);
		else if (kDataPlugin.equals(name)) plugin = new DataPluginManager(context);
		else if (kUIPlugin.equals(name)) plugin = new UIPluginManager(context);
		else if (kLuaParser.equals(name)) plugin = new LuaPackageManager(context);
		else return null;
		if (plugin instanceof JarPluginManager) plugin.init();
		_plugins.put(name, plugin);
		return plugin;
	}

	public synchronized void destroyAll() {
		List<IPlugin> plugins = new ArrayList<IPlugin>(_plugins.values());
		_plugins.clear();
		for (IPlugin plugin : plugins) {
			try {
				plugin.destroy();
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public VideoParserPluginManager getParserPlugin() {
		return (VideoParserPluginManager) create(kVideoParser);
	}

	public P2PPlayerPluginManager getP2PPlugin() {
		return (P2PPlayerPluginManager) create(kP2PPlayer);
	}

	public LuaPackageManager getLuaPkgManager() {
		return (LuaPackageManager) create(kLuaParser);
	}

	public DataPluginManager getDataPluginManager() {
		return (DataPluginManager) create(kDataPlugin);
	}

	public IDataPlugin getDataPlugin() {
		DataPluginManager manager = getDataPluginManager();
		return manager == null ? null : manager.getDataPlugin();
	}

	public UIPluginManager getUIPluginManager() {
		return (UIPluginManager) create(kUIPlugin);
	}

	public BaseUIPlugin getBaseUIPlugin(UIPluginType type) {
		UIPluginManager manager = getUIPluginManager();
		return manager == null ? null : manager.getPlugin(type);
	}

	public IPlayerUIPlugin getPlayerUIPlugin() {
		BaseUIPlugin plugin = getBaseUIPlugin(UIPluginType.Player);
		return plugin instanceof IPlayerUIPlugin ? (IPlayerUIPlugin) plugin : null;
	}

	public ResManager getResManager() {
		return _resManager;
	}
}
