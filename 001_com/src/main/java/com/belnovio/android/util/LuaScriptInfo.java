package com.belnovio.android.util;

public final class LuaScriptInfo {

	public int status;

	final LuaEngine engine;

	public LuaScriptInfo(LuaEngine engine) {
		this.engine = engine;
		status = 5;
		this.result = "";
	}

	public String result;

	/**
	 * Status LUA_OK (0) marks the script finished; new scripts start at 5.
	 */
	public final boolean isFinished() {
		return this.status == LuaEngine.LUA_OK;
	}
}
