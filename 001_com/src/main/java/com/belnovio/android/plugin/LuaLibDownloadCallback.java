package com.belnovio.android.plugin;

import com.belnovio.android.net.util.HttpRequest.OnDownloadProgress;

final class LuaLibDownloadCallback extends OnDownloadProgress {
	final int newVersion;
	final String newMD5;
	final String zipPath;

	LuaLibDownloadCallback(int newVersion, String newMD5, String zipPath) {
		this.newVersion = newVersion;
		this.newMD5 = newMD5;
		this.zipPath = zipPath;
	}

	@Override
	public void onCompleted(long length, String contentType) {
		LuaLibManager.onSyncCompleted(newVersion, newMD5, zipPath, length);
	}

	@Override
	public void onError(Throwable e) {
		LuaLibManager.onSyncCompleted(newVersion, newMD5, zipPath, 0);
	}

	@Override
	public void onProgressChanged(int progress, float speed) {
	}
}
