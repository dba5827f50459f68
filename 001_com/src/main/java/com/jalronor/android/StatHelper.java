/*
 * Collects usage statistics in memory and saves them as stat_<millis> JSON files in the app log
 * directory for upload. recordCounts and recordDurations check their input and hand the work to
 * StatCountTask and StatDurationTask on background threads, which fill countStats and
 * durationStats under statLock. flush writes both maps, with time, version and uuid, into one
 * file, clears them and uploads. saveDeviceInfo writes a device description the same way, and
 * fileLock keeps stat file writes and uploads from overlapping.
 */
package com.jalronor.android;

import android.os.Build;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.player.CpuInfo;
import com.belnovio.android.session.ApiClient;
import com.belnovio.android.session.CdnEventType;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayListProvider;
import com.jalronor.android.model.WebVideoPlayItem;
import com.jalronor.android.model.WebVideoPlayList;
import com.jalronor.android.settings.ServerSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class StatHelper
{
	/**
	 * Counts the distinct value entries created in both maps since the last successful flush.
	 */
	static int entryCount = 0;
	/**
	 * Nested maps from stat key to name to value to an Integer count; used only under statLock.
	 */
	static HashMap countStats = new HashMap();
	/**
	 * Same nesting as countStats, but each leaf holds a Long total of durations.
	 */
	static HashMap durationStats = new HashMap();
	static Object statLock = new Object();
	private static Object fileLock = new Object();

	public static void flush() {
		Utility.LogD("my", "MoliStatHelper flush");
		synchronized(statLock) {
			// When both maps are empty nothing is written, but stored files are still uploaded
			// below.
			if(countStats.size() > 0 || durationStats.size() > 0) {
				String path = ServerSettings.getAppLogPath();
				File file = new File(path);
				if(!file.exists()) {
					file.mkdirs();
				}
				String fullFileName = Utility.combinePath(path, "stat_" + String.valueOf(System.currentTimeMillis()));

				JSONObject statInfo = new JSONObject();
				try { 
					statInfo.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					statInfo.put("version", Utility.getMoliVersionName());
					statInfo.put("uuid", ServerSettings.getMyUUID());
					if(countStats.size() > 0) {
						statInfo.put("count", Utility.toJSONObject(countStats));
					}
					if(durationStats.size() > 0) {
						statInfo.put("duration", Utility.toJSONObject(durationStats));
					}
					String content = statInfo.toString();
					Utility.LogD("MoliLog", content);
					synchronized(fileLock) {
						Utility.saveFile(fullFileName, content);
					}
					// The maps are cleared only after saveFile returns; if building or saving
					// throws, the data stays for the next flush.
					countStats.clear();
					durationStats.clear();
					entryCount = 0;
				} catch(Exception e) {
				}
			}
		}
		uploadStatFiles();
	}
	
	/**
	 * Sends the play event at once instead of storing it in the maps. Params hold the current
	 * millis plus the ids known for the item and playlist types; a LiveChannel, for example, adds
	 * only clid.
	 */
	public static void reportPlay(String type, CdnEventType event, PlayItem item, PlayListProvider playlist) 
	{
		Map<String,String> params = new HashMap<String, String>();
		params.put("time", String.valueOf(System.currentTimeMillis()));
		if(item != null && item instanceof WebVideoPlayItem) {
			params.put("vid", String.valueOf(((WebVideoPlayItem)item).videoId));
			params.put("eid", String.valueOf(((WebVideoPlayItem)item).episodeId));
		}
		if(item != null && item instanceof LiveChannel) {
			params.put("clid", String.valueOf(((LiveChannel)item).channelId));
		}
		if(playlist != null && playlist instanceof WebVideoPlayList) {
			params.put("plid", String.valueOf(((WebVideoPlayList)playlist).getId()));
		}
		ApiClient.getInstance().sendEvent(0, type, event, null, params, ServerSettings.getArguments());
	}

	/**
	 * Turns the map into parallel name and value arrays in its iteration order, then records
	 * durations, which records counts too. Keys and values must be Strings, or the casts throw.
	 */
	public static void recordStats(final String type, final Map typeParams, final long duration) {
		if(typeParams == null || typeParams.size() == 0) {
			return;
		}
		String[] names = new String[typeParams.size()];
		String[] values = new String[typeParams.size()];
		int i = 0;
		for(Iterator it = typeParams.keySet().iterator(); it.hasNext();) {
			names[i] = (String)it.next();
			values[i] = (String)typeParams.get(names[i]);
			i++;
		}
		recordDurations(type, names, values, duration);
	}
	
	public static void recordCounts(final String type, final String[] names, final String[] values) 
	{
		if(Utility.DEBUG)
			return;
		if(names == null || values == null || names.length == 0 || names.length != values.length)
			return;
		Utility.runInBackgroundAsync(new StatCountTask(type, names, values));
	}

	/**
	 * Drops durations that AppHelper.isWithinOneDay rejects. Each accepted pair gets one count and
	 * the duration added to its total, so (play, {q}, {hd}, 1200) adds 1 to the play/q/hd count
	 * and 1200 to its total.
	 */
	public static void recordDurations(final String type, final String[] names, final String[] values, final long duration) 
	{
		if(Utility.DEBUG)
			return;
		if(names == null || values == null || names.length == 0 || names.length != values.length)
			return;
		if(!AppHelper.isWithinOneDay(duration)) {
			return;
		}
		recordCounts(type, names, values);
		Utility.runInBackgroundAsync(new StatDurationTask(type, names, values, duration));
	}

	/**
	 * Writes one stat file describing the OS, device, user, app, region, build fields and CPU,
	 * then uploads pending stat files; it is skipped in DEBUG.
	 */
	public static synchronized void saveDeviceInfo()
	{
		if(Utility.DEBUG)
			return;
		String path = ServerSettings.getAppLogPath();
		File file = new File(path);
		if(!file.exists()) {
			file.mkdirs();
		}
		String fullFileName = Utility.combinePath(path, "stat_" + String.valueOf(System.currentTimeMillis()));

		JSONObject statInfo = new JSONObject();
		try { 
			statInfo.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			statInfo.put("version", Utility.getMoliVersionName());
			statInfo.put("uuid", ServerSettings.getMyUUID());
			statInfo.put("os", android.os.Build.VERSION.RELEASE);
			statInfo.put("device", "android");
			statInfo.put("devicetype", Utility.isTV() ? "tv" : "mobile");
			statInfo.put("deviceid", ServerSettings.getDeviceID());
			statInfo.put("userid", ServerSettings.getUserID());
			statInfo.put("app", ServerSettings.getAppArg());
			statInfo.put("region", ServerSettings.getEncodedIpInfo());
			statInfo.put("model", Build.MODEL);
			statInfo.put("buildboard", Build.BOARD);
			statInfo.put("buildbrand", Build.BRAND);
			statInfo.put("buildcpuabi", Build.CPU_ABI);
			statInfo.put("builddevice", Build.DEVICE);
			statInfo.put("builddisplay", Build.DISPLAY);
			// If the fingerprint field is missing at runtime, only that entry is left out.
			try {
				statInfo.put("buildfingerprint", Build.FINGERPRINT);
			}
			catch (NoSuchFieldError e) {
			}
			statInfo.put("buildhost", Build.HOST);
			statInfo.put("buildid", Build.ID);
			statInfo.put("buildmanufacturer", Build.MANUFACTURER);
			statInfo.put("buildproduct", Build.PRODUCT);
			statInfo.put("buildtags", Build.TAGS);
			statInfo.put("buildtype", Build.TYPE);
			statInfo.put("builduser", Build.USER);
			CpuInfo cpu = new CpuInfo();
			statInfo.put("cpuprocessor", cpu.getProcessor());
			statInfo.put("cpufeature", cpu.getFeatures());
			String content = statInfo.toString();
			Utility.LogD("MoliLog", content);
			synchronized(fileLock) {
				Utility.saveFile(fullFileName, content);
			}
		} catch(Exception e) {
		}
		uploadStatFiles();
	}

	/**
	 * Uploads each stat_ file in the app log directory and deletes every one that uploads. It
	 * needs network and a current context, and it ignores errors.
	 */
	public static void uploadStatFiles()
	{
		if(!Utility.checkRealNetwork() || (Utility.getCurrentContext() == null)) {
			return;
		}
		try {
			synchronized(fileLock) {
				String statContent = null;
				if(Utility.stringIsEmpty(statContent)) {
					File tmp = new File(ServerSettings.getAppLogPath());
					if(!tmp.exists()) {
						return;
					}
					File[] files = tmp.listFiles(new StatFileFilter());
					if(files != null && files.length > 0) {
						for(File file:files) {
							if(HttpRequest.uploadFile(file, ServerSettings.getLogUrl(file.getName()))) {
								file.delete();
							}
						}
					}
				}
				else {
					File file = new File(statContent);
					if(file.exists()) {
						if(HttpRequest.uploadFile(file, ServerSettings.getLogUrl(file.getName()))) {
							file.delete(); 
						}
					}
				}
			}
		}
		catch (Exception ex) {
		}
	}
}
