package com.belnovio.android.common;

import android.content.Context;

import com.belnovio.android.net.share.SambaAuthorizeManager;
import com.belnovio.android.util.DbHelper;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The hooks through which the shared code reaches the app: its database, downloads, native
 * player libraries and dialogs. Default is the app's instance, or null before the app sets it.
 */
public abstract class BaseContentProvider {
	public static BaseContentProvider Default = null;

	public abstract DbHelper getDB();

	public abstract String[] getDownloading(int downloadId);

	public abstract InputStream getSmbConf();

	public abstract void showSambaErrorDialog(Context context, int error, Runnable retry);

	public abstract void showSambaAuthoDialog(Context context, String path, SambaAuthorizeManager.SambaAuthorizeCallback callback);

	public abstract void loadPlayerLibrary();

	public abstract int getCacheManager();

	public abstract String getFilePathById(int fileId);

	/**
	 * App data by key, such as 101 for the region; none by default.
	 */
	public Object getData(int key, Object arg) {
		return null;
	}

	/**
	 * The CDN mirrors to try for url, in order; none by default, so url is fetched directly.
	 */
	public ArrayList<String> convertCDNUrl(String url) {
		return null;
	}
}
