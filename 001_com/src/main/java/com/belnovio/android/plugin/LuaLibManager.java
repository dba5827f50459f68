/*
 * Keeps a downloadable native Lua library up to date and loads it. sync compares a config entry
 * with the stored version and starts a zip download. It passes a callback built from the new
 * version, MD5 and zip path. onSyncCompleted unpacks the zip, checks its single file against the
 * MD5, and stages it beside the live library with a ".new" suffix, recording the version and MD5
 * in settings. loadLib first promotes a staged file whose MD5 still matches, then loads the
 * downloaded library or falls back to the bundled one.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.io.File;

import org.json.JSONObject;

public class LuaLibManager {
	public static final String NativeLibName = "mlua";
	/**
	 * Downloaded libraries with a stored version below this are not loaded by path.
	 */
	public static final int kMinVerision = 201502050;

	/**
	 * The staged file is deleted in every case, so a missing or mismatched MD5 simply discards it.
	 */
	public static synchronized void checkNewLib() {
		String newLibPath = getNewLibPath();
		if(Utility.isFileExists(newLibPath)) {
			String md5 = BaseSetting.getConfig("mlua_md5");
			if(!Utility.stringIsEmpty(md5) && md5.equals(MD5Util.getFileMD5Checksum(new File(newLibPath)))) {
				Utility.RenameFile(newLibPath, getLibPath());
			}
			Utility.deleteFile(new File(newLibPath));
		}
	}

	public static int getCurrentVersion() {
		return BaseSetting.getConfigInt("mlua_version", 0);
	}

	public static String getDefaultLibName() {
		return NativeLibName + Utility.getLibSuffix();
	}

	public static String getFullLibName() {
		return "lib" + getDefaultLibName() + ".so";
	}

	/**
	 * Creates the lua folder as a side effect so callers can write to the returned path.
	 */
	public static String getLibPath() {
		String luaDir = Utility.combinePath(BaseSetting.getPluginPath(), "lua");
		File luaFolder = new File(luaDir);
		if(!luaFolder.exists()) {
			luaFolder.mkdirs();
		}
		return Utility.combinePath(luaDir, getFullLibName());
	}

	public static String getNewLibPath() {
		String luaDir = Utility.combinePath(BaseSetting.getPluginPath(), "lua");
		File luaFolder = new File(luaDir);
		if(!luaFolder.exists()) {
			luaFolder.mkdirs();
		}
		return Utility.combinePath(luaDir, getFullLibName() + ".new");
	}

	/**
	 * Returns false only when neither a usable downloaded library nor bundled default libraries
	 * exist.
	 */
	public static boolean loadLib() {
		boolean ret = true;
		checkNewLib();
		String libPath = getLibPath();
		if (Utility.isFileExists(libPath) && kMinVerision <= getCurrentVersion()) {
			System.load(libPath);
		} else {
			if(BaseSetting.hasDefaultLibs()) {
				System.loadLibrary(getDefaultLibName());
			}
			else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Requires the zip to hold exactly one regular file; the temp folder is named by the current
	 * milliseconds, and the zip is removed on every path.
	 */
	static synchronized void onSyncCompleted(int newVersion, String newMD5, String localPathZip, long contentLength) {
		if(contentLength > 0 && Utility.isFileExists(localPathZip)) {
			String libPath = null;
			String tempPath = Utility.combinePath(BaseSetting.getCachePath(), "mlua_" + String.valueOf(System.currentTimeMillis()));
			if(Utility.unZipFile(localPathZip, tempPath)) {
				File []files = new File(tempPath).listFiles();
				if(files != null && files.length == 1 && files[0].isFile()) {
					libPath = files[0].getAbsolutePath();
				}
				if(!Utility.stringIsEmpty(libPath) && newMD5.equals(MD5Util.getFileMD5Checksum(new File(libPath)))) {
					Utility.copyFile(libPath, getNewLibPath(), true);
					BaseSetting.setConfig("mlua_version", String.valueOf(newVersion));
					BaseSetting.setConfig("mlua_md5", newMD5);
				}
			}
			Utility.deleteFile(new File(tempPath));
		}
		Utility.deleteFile(new File(localPathZip));
	}
	/**
	 * Downloads when the offered version is higher or no library exists yet, and only if both url
	 * and md5 are given.
	 */
	public static void sync(JSONObject json){
		JSONObject luaJson = JsonHelper.getChildObject(json, NativeLibName);
		if(luaJson != null) {
			int currVersion = getCurrentVersion();
			int newVersion = JsonHelper.getInt(luaJson, "version", 0);
			String url = JsonHelper.getString(luaJson, "url", null);
			String newMD5 = JsonHelper.getString(luaJson, "md5", null);
			if((newVersion > currVersion || !Utility.isFileExists(getLibPath())) && !Utility.stringIsEmpty(url) && !Utility.stringIsEmpty(newMD5)) {
				String localPathZip = Utility.combinePath(BaseSetting.getCachePath(), NativeLibName + "_" + String.valueOf(System.currentTimeMillis() + ".zip"));
				HttpRequest.downloadFile(url, localPathZip, false, new LuaLibDownloadCallback(newVersion, newMD5, localPathZip));
			}
		}
	}
}
