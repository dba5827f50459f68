package com.belnovio.android.plugin;

import android.content.Context;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.resource.LibUrlResInfo;
import com.belnovio.android.util.Utility;

import java.io.File;

/**
 * A plugin kept as one file in the app data folder: sync downloads a newer version of the file
 * and reloads it, and the installed version is recorded in the config.
 */
abstract class JarPluginManager implements IPlugin {
	static final String kInstalledVersionPrefix = "plugin_installed_";
	final Context _context;
	final String _name;
	final File _pluginFile;
	private ClassLoader _classLoader = null;
	private boolean _loaded = false;
	private boolean _isSyncing = false;

	JarPluginManager(Context context, String name, String fileName) {
		_context = context;
		_name = name;
		_pluginFile = new File(Utility.combinePath(BaseSetting.getAppDataPath(), fileName));
	}

	protected abstract boolean onLoad(File file);

	protected abstract void onUnload();

	/**
	 * Loads className from the plugin file and returns a new instance of it, or null when the
	 * file, the class or a public no-arg constructor is missing or the class is not of type.
	 */
	protected final Object newInstance(String className, Class type) {
		if (!_pluginFile.exists()) return null;
		_classLoader = PluginHelper.getClassLoader(_context, _pluginFile, _pluginFile);
		if (_classLoader == null) return null;
		Class cls = PluginHelper.loadClass(_classLoader, className);
		if (cls == null || !type.isAssignableFrom(cls)) return null;
		return PluginHelper.getInstance(cls);
	}

	public int getCurrentVersion() {
		return _pluginFile.exists() ? BaseSetting.getConfigInt(kInstalledVersionPrefix + _name, 0) : 0;
	}

	@Override
	public void init() {
		load();
	}

	@Override
	public synchronized boolean load() {
		_loaded = onLoad(_pluginFile);
		return _loaded;
	}

	@Override
	public synchronized void unLoad() {
		onUnload();
		_classLoader = null;
		_loaded = false;
	}

	@Override
	public void reload() {
		unLoad();
		load();
	}

	@Override
	public boolean isLoaded() {
		return _loaded;
	}

	@Override
	public boolean sync(long newVersion, String url) {
		synchronized (this) {
			if (_isSyncing) return false;
			_isSyncing = true;
		}
		boolean isSuccess = true;
		try {
			if (getCurrentVersion() < newVersion) {
				isSuccess = !Utility.stringIsEmpty(url)
						&& PluginFactory.single().getResManager().getDownloader().downloadSync(_pluginFile, new LibUrlResInfo(url)) == 0;
				if (isSuccess) {
					BaseSetting.setConfig(kInstalledVersionPrefix + _name, String.valueOf(newVersion));
					reload();
				}
			}
		}
		finally {
			_isSyncing = false;
		}
		return isSuccess;
	}

	@Override
	public ClassLoader getClassLoader() {
		return _classLoader;
	}

	@Override
	public void destroy() {
		unLoad();
	}
}
