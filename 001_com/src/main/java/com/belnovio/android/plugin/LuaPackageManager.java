package com.belnovio.android.plugin;

import android.content.Context;

import com.belnovio.android.util.LuaEngine;
import com.belnovio.android.util.LuaPackage;

import java.io.File;

public final class LuaPackageManager extends JarPluginManager {
	private LuaPackage _pkg = null;

	LuaPackageManager(Context context) {
		super(context, "lua_parser", "LuaVideoParser.pkg");
	}

	@Override
	protected boolean onLoad(File file) {
		_pkg = null;
		if (file.isFile()) {
			try {
				_pkg = new LuaPackage(file);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _pkg != null;
	}

	@Override
	protected void onUnload() {
		_pkg = null;
	}

	public LuaPackage getCurrentPkg() {
		return _pkg;
	}

	public boolean doMain(LuaEngine engine) {
		LuaPackage pkg = _pkg;
		return pkg != null && pkg.doMain(engine);
	}

	@Override
	public int getCurrentVersion() {
		LuaPackage pkg = _pkg;
		return pkg == null ? 0 : pkg.getInfo().getVersion();
	}
}
