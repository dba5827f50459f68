/*
 * Reads one library's entry (version, url, md5) from a server JSON object. It decides whether an
 * upgrade is needed by comparing that version with the higher of the stored config version and the
 * currently loaded library version. After a download, setDownloadedFilePath accepts the file only
 * when its MD5 checksum matches, and hasError reports an upgrade that never got a verified file.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;
import com.jalronor.android.NativeLibManager;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LibData {

	public String libName;
	public boolean isCompleted = false;

	public String errorMessage = null;
	public int oldVersion;
	public int newVersion;

	public String url;
	public String md5;

	public String downloadedFilePath = null;
	public int downloadTimes = 0;

	public LibData(JSONObject jsonObj, String libName) {
		this.libName = libName;
		if (jsonObj == null || !jsonObj.has(this.libName)) {
			return;
		}
		
		try {
			JSONObject libInfo = jsonObj.getJSONObject(this.libName);
			
			newVersion = Utility.parseInt(libInfo.get("version"));
			oldVersion = ServerSettings
					.getConfigInt(NativeLibManager.getVersionKey(this.libName),
							0);

			int currentLibVersion = NativeLibManager.getLibVersion();
			oldVersion = Math.max(oldVersion, currentLibVersion);
			
			url = libInfo.getString("url");
			md5 = libInfo.getString("md5");
		} catch (JSONException e) {
			// A missing field or a bad type leaves newVersion at 0, which keeps needUpgrade false
			// against a non-negative oldVersion.
			newVersion = 0;
		}
	}

	public boolean hasError() {
		return needUpgrade() && !isDownloadedSuccess();
	}

	public boolean isDownloadedSuccess() {
		return !Utility.stringIsEmpty(downloadedFilePath);
	}

	public boolean needUpgrade() {
		return newVersion > oldVersion && !Utility.stringIsEmpty(url) &&
				!Utility.stringIsEmpty(md5);
	}

	public void setDownloadedFilePath(String destPath) {
		if (!Utility.stringIsEmpty(destPath) && !Utility.stringIsEmpty(md5)) {
			String newMd5 = MD5Util.getFileMD5Checksum(new File(destPath));
			if (md5.equals(newMd5)) {
				this.downloadedFilePath = destPath;
			} else {
				errorMessage = "md5 is not matched";
			}
		}
	}
}
