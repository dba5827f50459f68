package com.belnovio.android.session;

public enum PluginEventCode {
	Request_OK(0),
	Request_Error(1),
	PluginLoad_Success(0),
	PluginLoad_Failed_ClassLoader(1),
	PluginLoad_Failed_LoadClass(2),
	PluginLoad_Failed_Instance(3),
	PluginSync_Will(0),
	PluginSync_Success(1),
	PluginSync_Failed_Download(2),
	PluginSync_Failed_Reload(3);

	private final int code;

	PluginEventCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
