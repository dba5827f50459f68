package com.belnovio.android.util;

public final class LuaScriptInfo {

	public int priority;

	final LuaEngine engine;

	public LuaScriptInfo(LuaEngine engine) {
		this.engine = engine;
		priority = 5;
		this.name = "";
	}

	public String name;

	/**
	 * Priority 0 marks the script finished; new scripts start at 5.
	 */
	public final boolean isFinished() {
		return this.priority == 0;
	}
}
