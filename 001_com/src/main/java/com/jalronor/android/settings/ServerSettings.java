/*
 * Builds the app's request URLs from configurable domains, each with a built-in default and the
 * shared getArguments() query appended, and exposes typed setting getters with fallbacks. It also
 * tracks the client's network location. loadIpInfo fetches it through a data plugin or an async
 * request whose IpInfoCallback feeds applyIpInfo, which merges it into the stored
 * "country,province,city,isp" string that getRegionIspParams reads for the live URLs.
 * refreshSettings either requests fresh server settings or replays cached upgrade data, and marks
 * a pending sync that flushPendingSync runs once.
 */
package com.jalronor.android.settings;

import android.content.Context;
import android.os.Environment;

import com.moliexercise.android.R;
import com.belnovio.android.common.AppType;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.plugin.IDataPlugin;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.LogHelper;
import com.jalronor.android.StatHelper;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.UserDataType;
import com.jalronor.android.model.WebVideoPlayItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerSettings extends BaseSetting{
	
	/**
	 * Cached result of the device check; null until the first call computes it, after which
	 * neither the preference nor the model is read again.
	 */
	private static Boolean miBoxFlag = null;
	private static boolean isMiBoxDevice() {
		if (miBoxFlag == null) {
			Context context = Utility.getContext();
			if (context !=null) {
				// A stored preference value of 1 marks the device directly; otherwise, or with no
				// context, the lower-cased build model is checked for the two substrings.
				int value = Utility.parseInt(PreferenceUtil.getString(context, "shared_jalronor", "key_duokanplayer"));
				miBoxFlag = value == 1;
			}
			if (miBoxFlag == null || !miBoxFlag)  {
				String model = android.os.Build.MODEL.toLowerCase();
				miBoxFlag = model.contains("mibox") || model.contains("mitv");
			}
		}
		if (miBoxFlag != null)
			return miBoxFlag;
		return false;
	}
	
	/**
	 * Stored as a decimal string that getPlayDecode parses back and prefers over the server
	 * default.
	 */
	public static void setPlayDecode(int decode) {
		setConfig("config_play_decode", "" + decode);
	}
	
	public static void setUpgradeLastTime(long lasttime) {
		setConfig("config_upgrade_lasttime", "" + lasttime);
	}
	
	/**
	 * Network location held in memory: ip is set only by applyIpInfo, while province and isp are
	 * filled lazily by their getters and replaced by the setters.
	 */
	private static String ip = null;
	private static String province = null;
	private static String isp = null;
	
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getSourceInfoUrl(int channelid, int episodeinf){
		// Every URL builder reads its host from config at call time, so a server-supplied domain
		// takes effect on the next call.
		return String.format("http://%s/v20/app/sourceinfo-2?cid=%d&episode=%d&%s", getConfig("serverdomain", "api.streaming.example"), channelid,episodeinf, getArguments());
	}
	
	public static String getExerciseDetailUrl(int id) {
		return String.format("http://%s/v20/LightExercise/Detail.aspx?id=%d&%s", getConfig("serverdomain", "api.streaming.example"), id, getArguments());
	}
	
	public static String getVideoIntroUrl(int vid) {
		return String.format("http://%s/v20/app/videointro-2?vid=%d&%s", getConfig("serverdomain", "api.streaming.example"), vid, getArguments());
	}
	
	public static String getLoginUrl() {
		return String.format("https://%s/v20/app/User.aspx?method=login&%s", getConfig("serverdomain", "api.streaming.example"), getArguments());
	}

	/**
	 * isService appends service=1; refreshSettings passes true when there is no current context.
	 */
	private static String getSettingUrl(int currentVersion, boolean isService){
		return String.format("https://%s/v20/app/setting?sv=%d&%s%s", getConfig("serverdomain", "api.streaming.example"), currentVersion, getArguments(),isService?"&service=1":"");
	}
	public static String getDefaultSettingUrl(int currentVersion){
		return getSettingUrl(currentVersion, false);
	}
	
	public static String getSportsUrl() {
		return String.format("https://%s/v20/app/user.aspx?method=querysports&queryType=%d&%s", getConfig("serverdomain", "api.streaming.example"), 2, getArguments());
	} 
	
	public static String getErrorReportUrl(){
		String url = null;
		IDataPlugin plugin = PluginFactory.single().getDataPlugin();
		if (plugin != null)
		{
			// A plugin may supply the endpoint as a string under data key 10008; no plugin, a
			// non-string or an empty value falls back to the built-in log address.
			Object obj= plugin.getData(10008, null);
			if (obj != null && obj instanceof String)
				url = (String) obj;			
		}
		if (Utility.stringIsEmpty(url))
			url = "http://log1.streaming.example:9312/apierr";
		return url;
	}
	
	public static String getNavUrl() {
		return String.format("http://%s/v20/LightExercise/Nav.aspx?%s", getConfig("serverdomain", "api.streaming.example"), getArguments());
	}
	public static String getVideoLiveUrl(String channels){
		// Region and ISP parameters are appended only when known; an empty result leaves them out,
		// so the URL ends with the shared arguments.
		String regionIspArg = getRegionIspParams();
		if (!Utility.stringIsEmpty(regionIspArg)) {
			return String.format("http://%s/v20/app/videolive?time=%s&%s&%s", getLiveDomain(), channels == null ? "":Utility.encode(channels), getArguments(), regionIspArg);
		} else {
			return String.format("http://%s/v20/app/videolive?time=%s&%s", getLiveDomain(), channels == null ? "":Utility.encode(channels), getArguments());
		}
	}
	
	public static String getVideoLiveLightUrl(String channels){
		String regionIspArg = getRegionIspParams();
		if (!Utility.stringIsEmpty(regionIspArg)) {
			return String.format("http://%s/v20/app/videolive-light?time=%s&%s&%s", getLiveDomain(), channels == null ? "":Utility.encode(channels), getArguments(), regionIspArg);
		} else {
			return String.format("http://%s/v20/app/videolive-light?time=%s&%s", getLiveDomain(), channels == null ? "":Utility.encode(channels), getArguments());
		}
	}
	
	public static String getVideoLiveSourceUrl(String channel){
		String regionIspArg = getRegionIspParams();
		if (!Utility.stringIsEmpty(regionIspArg)) {
			// Unlike the list variants, the channel value is inserted as given, without URL
			// encoding.
			return String.format("http://%s/v20/app/videolive-source?channel=%s&%s&%s", getLiveDomain(), channel,getArguments(), regionIspArg);
		} else {
			return String.format("http://%s/v20/app/videolive-source?channel=%s&%s", getLiveDomain(), channel,getArguments());
		}
	}
	
	public static String getEpgUrl(String channel){
		return String.format("http://%s/v20/app/epg?channel=%s&%s", getLiveDomain(), channel,getArguments());	
	}
	
	public static String getTvPlaylistUrl(Integer[] videoIds){
		StringBuilder strVids = new StringBuilder("");
		// Ids are joined with commas in order, so {3, 7} gives ids=3,7; a null or empty array
		// yields an empty ids value.
		if (videoIds != null && videoIds.length > 0) {
			for(int i=0; i<videoIds.length; i++){
				strVids.append(videoIds[i].intValue());
				if (i != videoIds.length-1) {
					strVids.append(",");
				}
			}
		}	
		return String.format("http://%s/v20/app/tvplaylist.aspx?ids=%s&%s", getConfig("serverdomain", "api.streaming.example"), strVids.toString(), getArguments());
	}
	public static String getTvFilterUrl(int videoId){
		return String.format("http://%s/v20/app/tvfilter?_channel=%d&%s", getConfig("serverdomain", "api.streaming.example"), videoId, getArguments());
	}
	public static String getVideoUrl(Integer[] videoIds){
		StringBuilder strVids = new StringBuilder("");
		if (videoIds != null && videoIds.length > 0) {
			for(int i=0; i<videoIds.length; i++){
				strVids.append(videoIds[i].intValue());
				if (i != videoIds.length-1) {
					strVids.append(",");
				}
			}
		}	
		return String.format("http://%s/v20/app/getvideo?vids=%s&%s", getConfig("serverdomain", "api.streaming.example"), strVids.toString(), getArguments());
	}
	
	public static String getLightExerciseListUrl(String tag, int page, int size) {
		return String.format("http://%s/v20/LightExercise/List.aspx?tag=%s&page=%d&size=%d&%s", getConfig("serverdomain", "api.streaming.example"), Utility.encode(tag), page, size, getArguments());
	}
	
	public static String getSourceListUrl(int videoId){
		return String.format("http://%s/v20/app/sourcelist-2?cid=%d&%s", getConfig("serverdomain", "api.streaming.example"), videoId, getArguments());
	}
	
	public static String getImageUrl(int videoId){
		if (videoId <= 0)
			return "";
		// Images are grouped in folders of 1000 ids, so id 123456 maps to /123/123456.jpg;
		// non-positive ids give an empty string.
		return String.format("http://%s/%d/%d.jpg", getConfig("imagedomain", "img.streaming.example"), videoId / 1000, videoId);
	}
	
	public static String getLogUrl(String url){
		return String.format("http://%s/log2.aspx?f=%s&%s", getConfig("logdomain", "log.streaming.example"), url, getArguments());
	}
	
	public static String getLegacyLogUrl(String url){
		return String.format("http://%s/log.aspx?f=%s&%s", getConfig("logdomain", "log.streaming.example"), url, getArguments());
	}
	
	public static String getLogDomain() {
		return getConfig("logdomain", "log.streaming.example");
	}
	/**
	 * Set by refreshSettings for service callers and cleared by flushPendingSync before it starts
	 * RemoteConfigSyncTask, so each set flag causes one sync.
	 */
	private static boolean syncPending = false;
	public static void flushPendingSync() {
		if (syncPending) {
			syncPending = false;
			Utility.runInBackgroundAsync(new RemoteConfigSyncTask());
		}
	}
	public static void refreshSettings(boolean isService){
		if (isService)
			syncPending = true;
		boolean noCurrentContext = Utility.getCurrentContext() == null;
		int currentVersion = getConfigInt("setting_version", 0);
		// setting_rt holds an epoch time in seconds; the default 0 is always in the past, so a
		// first run always sends a request.
		int requestTime = getConfigInt("setting_rt", 0) + 0;
		long nowTime = System.currentTimeMillis()/1000;
		// ask the server again once the stored request time has passed, else reuse the cached upgrade data
		if (requestTime <= nowTime)
			WebDataApi.requestSettings(getSettingUrl(currentVersion, noCurrentContext));
		else
			Utility.runInBackgroundAsync(new UpgradeConfigTask());
	}

	public static String getDownloadFolder() {
		String downloadFolder = getConfig("download_folder");
		boolean error = false;
		// A configured folder is created if it is missing. If it is unset, cannot be created or
		// creation is denied, the fixed fallback folder is used and created instead.
		if (downloadFolder != null && downloadFolder.length() > 0) {
			File f = new File(downloadFolder);
			if (!f.exists()) {
				try {
					if (!f.mkdirs())
					{
						error = true;
						downloadFolder = null;
					}
				} catch (SecurityException se) {
					error = true;
					se.printStackTrace();
					downloadFolder = null;
				}
			}
		} else {
			error = true;
			downloadFolder = null;
		}
		if (error)
		{
			downloadFolder = Utility.combinePath("/mnt/sdcard/VideoApp/", "Download");
			File f = new File(downloadFolder);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		return downloadFolder;
	}
	
	public static String getAdLogPath()
	{
		// Builds the ad/log folder under the app data path, creating each level as needed, and
		// returns its absolute path.
		String path = Utility.combinePath(ServerSettings.getAppDataPath(), "ad");
		File f= new File(path);
		if (!f.exists())
			f.mkdirs();
		String adpath = Utility.combinePath(f.getAbsolutePath(), "log");
		f = new File(adpath);
		if (!f.exists())
			f.mkdirs();
		return f.getAbsolutePath();
	}
	
	public static void applySettingsInBackground(String data){
		// Empty data is ignored; otherwise SettingsSyncTask handles it on a background thread.
		if (!Utility.stringIsEmpty(data))
			Utility.runInBackgroundAsync(new SettingsSyncTask(data));
	}
	
	public static String getSyncChannelUrl(String userId){
		// no code is ever supplied, so the first form is always used
		if (Utility.stringIsEmpty(null))
			return String.format("http://%s/api/syncchannel.aspx?userid=%s&deviceid=%s&action=%d&%s", getConfig("userdomain", "user.streaming.example"), Utility.encode(userId), getDeviceID(), 1, getArguments());
		else
			return String.format("http://%s/api/syncchannel.aspx?userid=%s&deviceid=%s&code=%s&action=%d&%s", getConfig("userdomain", "user.streaming.example"), Utility.encode(userId), getDeviceID(), null, 1, getArguments());
	}
	
	public static String getUserDataUrl(UserDataType type) { 
		// The enum constant name is sent lower-cased as dataType, so a null type throws.
		String url = String.format("https://%s/v20/app/user.aspx?method=post&dataType=%s&%s", getConfig("serverdomain", "api.streaming.example"), type.name().toLowerCase(), getArguments());
	    return url;
	}
	
	public static int getDefaultDecode(){
		String defaultdecode = getConfig("defaultdecode");
		int decode = -1;
		if (defaultdecode != null && defaultdecode.length() > 0)
			decode = Utility.parseInt(defaultdecode); 
		// Only 0 or 1 is accepted from config; a missing or any other value falls to the device
		// default, 0 on TV and 1 elsewhere.
		if (decode == 1 || decode == 0)
			return decode;
		return Utility.isTV() ? 0 : 1; 
	}
	public static int getDefaultDecodeLive() {
		// Same rule as getDefaultDecode, but read from the live-specific key.
		String defaultdecode = getConfig("defaultdecode_live");
		int decode = -1;
		if (defaultdecode != null && defaultdecode.length() > 0)
			decode = Utility.parseInt(defaultdecode); 
		if (decode == 1 || decode == 0)
			return decode;
		return Utility.isTV() ? 0 : 1; 
	}
	public static int getPlayDecode(){
		String playDecode = getConfig("config_play_decode");
		if (playDecode != null && playDecode != "") {
			return Integer.valueOf(playDecode);
		} else {
			return getDefaultDecode();
		}
	}
	
	public static int getPlayerFontSize() {
		int fontSize = 0;
		
		String sfontSize = getConfig("PlayerFontSize");
		if (sfontSize != null && sfontSize != "") {
			try {
				fontSize = Integer.valueOf(sfontSize);
			} catch (Exception e) {
				
			}
		}  
		
		// Missing, unparsable or non-positive values give 21.
		if (fontSize <= 0)
			fontSize = 21;
		
		return fontSize;
	}

	public static int getSeekIntervalIndex() {
		return getConfigInt("config_seek_interval", 2);
	}

	public static int getPageSize() {
		return getConfigInt("pagesize", 40);
	}
	public static String[] getBackupDomains(){
		// The comma-separated value is split into hosts; an empty value gives null rather than an
		// empty array.
		String backupdomains = getConfig("backupdomain", "backup1.streaming.example,backup2.streaming.example");
		if (Utility.stringIsEmpty(backupdomains))
			return null;
		return backupdomains.split(",");
	}
	
	public static String getIpInfoUrl() {
		return getConfig("ipinfo_url", "http://ipinfo.streaming.example/v20/app/ipinfo.aspx");
	}
	
	public static String getEncodedIpInfo(){
		String ipinfo = getConfig("config_ipinfo");
		// Returns the stored country,province,city,isp string URI-encoded, or an empty string when
		// none is stored.
		if (!Utility.stringIsEmpty(ipinfo)) {
			return Utility.encodeURI(ipinfo);
		}
		return "";
	}
	
	private static String getRegionIspParams(){
		// In debug builds the lazily resolved province and ISP, which the setters may have
		// overridden, are sent instead of the stored IP info.
		if (Utility.DEBUG) {
			String province = ServerSettings.getProvince();
			String isp = ServerSettings.getIsp();
			return String.format("Region=%s&ISP=%s", Utility.encodeURI(province), Utility.encodeURI(isp));
		} else {
			// config_ipinfo is stored as country,province,city,isp
			String ipinfo = getConfig("config_ipinfo");
			String country = "";
			String province = "";
			String isp = "";
			String region = "";
			// Only fields 0, 1 and 3 are used and the city is skipped. The province falls back to
			// the country only when the province is empty, so "A,,C,D" gives Region=A&ISP=D.
			if (!Utility.stringIsEmpty(ipinfo)) {
				String[] infos = ipinfo.split(",");
				if (infos.length > 0)
					country = infos[0];
				if (infos.length > 1)
					province = infos[1];
				if (infos.length > 3)
					isp = infos[3];
				province = Utility.correctNullString(province);
				isp = Utility.correctNullString(isp);
				country = Utility.correctNullString(country);
				if (Utility.stringIsEmpty(province) && !Utility.stringIsEmpty(country))
					region = country;
				else 
					region = province;
				return String.format("Region=%s&ISP=%s", Utility.encodeURI(region), Utility.encodeURI(isp));
			}
		}
		// No stored IP info gives an empty string, which the live URL builders treat as no region
		// parameters.
		return "";
	}
	
	private static void requestIpInfo() {
		// The reply arrives later in IpInfoCallback, which passes it to applyIpInfo.
		WebDataApi.requestString(getIpInfoUrl(), new IpInfoCallback(), 0);
	}
	
	public static void loadIpInfo() {
		try {
			IDataPlugin dataPlugin = PluginFactory.single().getDataPlugin();
			// A data plugin offering an ipinfo method is asked synchronously first; no plugin, no
			// such method or a null result falls back to the HTTP request.
			if (dataPlugin != null && dataPlugin.hasMethod("ipinfo")) {
				JSONObject jsonObj = (JSONObject) dataPlugin.callMethod("ipinfo", new Object[] {getIpInfoUrl()});
				if (jsonObj != null && jsonObj instanceof JSONObject) {
					try {
						// An error while applying plugin data is swallowed and does not fall back
						// to the request.
						applyIpInfo(jsonObj);
					} catch (Throwable ex) 
					{
						
					}
				} else {
					requestIpInfo();
				}
			} else {
				requestIpInfo();
			}
		} catch (Throwable ex) {
			// Any failure in the plugin call, including a reply that fails the JSONObject cast,
			// triggers the HTTP request instead.
			requestIpInfo();
		}
	}
	
	/**
	 * Merges a server reply into the stored country,province,city,isp string and reacts when the
	 * location changes; both loadIpInfo and IpInfoCallback reach it.
	 */
	static void applyIpInfo(JSONObject jsonObj) throws JSONException{
		boolean ipInfoChanged = false;
		if (jsonObj.has("ip")) {
			// The IP is kept only in memory and is not part of the stored string.
			ip = jsonObj.getString("ip");
		}
		String newCountry= "";
		String newProvince = "";
		String newCity= "";
		String newIsp= "";
		if (jsonObj.has("country")) {
			newCountry = jsonObj.getString("country");
		}
		// Absent keys and the text "null" both count as missing.
		if (newCountry == null || newCountry.equalsIgnoreCase("null"))
			newCountry = "";
		if (jsonObj.has("province")) {
			newProvince = jsonObj.getString("province");
		}
		if (newProvince == null || newProvince.equalsIgnoreCase("null"))
			newProvince = "";
		if (jsonObj.has("city")) {
			newCity = jsonObj.getString("city");
		}
		if (newCity == null || newCity.equalsIgnoreCase("null"))
			newCity = "";
		if (jsonObj.has("isp")) {
			newIsp = jsonObj.getString("isp");
		}
		if (newIsp == null || newIsp.equalsIgnoreCase("null"))
			newIsp = "";
		String oldCountry= "";
		String oldProvince = "";
		String oldCity= "";
		String oldIsp= "";
		// Previous values come from the stored string, in the same field order that
		// getRegionIspParams reads.
		String ipinfo = getConfig("config_ipinfo");
		if (!Utility.stringIsEmpty(ipinfo)) {
			String[] infos = ipinfo.split(",");
			if (infos != null && infos.length > 0){
				if (infos.length > 0)
					oldCountry = infos[0];
				if (infos.length > 1)
					oldProvince = infos[1];
				if (infos.length > 2)
					oldCity = infos[2];
				if (infos.length > 3)
					oldIsp = infos[3];
			}
		}
		// Fields are compared without regard to case, in the order country, province, city, isp.
		// An empty new value keeps the old one only while no earlier field has changed. With
		// stored "A,B,C,D", a reply of country A alone keeps everything, but country E alone
		// stores "E,,," and counts as changed.
		if (Utility.stringIsEmpty(newCountry)) {
			newCountry = oldCountry;
		} else {
			if (!newCountry.equalsIgnoreCase(oldCountry)) {
				ipInfoChanged = true;
			}
		}
		if (Utility.stringIsEmpty(newProvince) && !ipInfoChanged) {
			newProvince = oldProvince;
		} else {
			if (!newProvince.equalsIgnoreCase(oldProvince)) {
				ipInfoChanged = true;
			}
		}
		if (Utility.stringIsEmpty(newCity) && !ipInfoChanged) {
			newCity = oldCity;
		} else {
			if (!newCity.equalsIgnoreCase(oldCity)) {
				ipInfoChanged = true;
			}
		}
		if (Utility.stringIsEmpty(newIsp) && !ipInfoChanged) {
			newIsp = oldIsp;
		} else {
			if (!newIsp.equalsIgnoreCase(oldIsp)) {
				ipInfoChanged = true;
			}
		}
		// The merged values are always written back, even when nothing changed.
		ipinfo = String.format("%s,%s,%s,%s", newCountry == null ? "" : newCountry, newProvince == null ? "" : newProvince, newCity == null ? "" : newCity, newIsp == null ? "" : newIsp);
		setConfig("config_ipinfo", ipinfo);
		LogHelper.logInfo("ipinfo: " + ipinfo);
		// A changed location reloads live channels now if the manager exists, or flags a forced
		// load for later, and then saves device info.
		if (ipInfoChanged) {
			if (LiveChannelManager.hasInstance()) {
				LiveChannelManager.getInstance().downloadLiveChannel(true);
			} else {
				LiveChannelManager.setNeedForced();
			}
			StatHelper.saveDeviceInfo();
		}	
 	}
	
	public static boolean isStandardApp(){
		// False for two specific app types and for devices detected by isMiBoxDevice.
		return ((Utility.getAppType() != AppType.JalroNorBaby) && (Utility.getAppType() != AppType.JalroNorBabyHD) && !isMiBoxDevice());
	}
	
	public static boolean shouldAutoUpgrade() {
		// Always false for the two listed market channels. Otherwise it needs
		// upgrade_withoutlaunch (default true) and, on devices detected by isMiBoxDevice, also the
		// device-specific flag.
		return !"Market_Xunma".equals(getMarketChannel()) && !"Market_Xunma_HD".equals(getMarketChannel()) && getConfigBoolean("upgrade_withoutlaunch", true) &&
				(!isMiBoxDevice() || getConfigBoolean("upgrade_withoutlaunch_mibox", true));
	}
	
	public static String getIp() {
		return ip;
	}

	public static String getProvince() {
		// Resolved once and cached: a user-set province first, then field 1 of the stored IP info.
		// With a context, that value must match an entry of the province resource array or is
		// replaced by the array's first entry.
		if (province == null) {
			province = getConfig("config_province", "");
			if (Utility.stringIsEmpty(province)) {
				String ipinfo = getConfig("config_ipinfo");
				if (!Utility.stringIsEmpty(ipinfo)) {
					String[] infos = ipinfo.split(",");
					if (infos.length > 1)
						province = infos[1];
				}
				Context context = Utility.getContext();
				if (context != null)
				{
					String[] provinces = context.getResources().getStringArray(R.array.province);
					boolean isrightprovince = false;
					if (!Utility.stringIsEmpty(province))
					{
						for (int i = 0; i < provinces.length; i++) {
							if (provinces[i].equalsIgnoreCase(province)) {
								isrightprovince = true;
								break;
							}
						}
					}
					if (!isrightprovince)
						province = provinces[0];
				}
			}
		}
		return province;
	}
	
	public static void setProvince(String province) {
		// Updates both the cache and the stored value, so the next lookup skips resolution; setIsp
		// does the same for the ISP.
		ServerSettings.province = province;
		setConfig("config_province", province);
	}

	public static String getIsp() {
		if (isp == null) {
			// Resolved once: a user-set ISP, else the first entry of the isp resource array; the
			// stored IP info is not consulted here.
			isp = getConfig("config_isp", "");
			if (Utility.stringIsEmpty(isp)) {
				Context context = Utility.getContext();
				if (context != null)
				{
					String[] isps = context.getResources().getStringArray(R.array.isp);
					isp = isps[0];
				}
			}
		}
		return isp;
	}
	
	public static void setIsp(String isp) {
		ServerSettings.isp = isp;
		setConfig("config_isp", isp);		
	}
	
	public static long getUpgradeLastTime(){
		String temp = getConfig("config_upgrade_lasttime");
		// Missing or unparsable values give 0.
		long upgradeTime = 0l;
		if (!Utility.stringIsEmpty(temp))
		{
			try {
				upgradeTime = Long.valueOf(temp);
			} catch (Exception e) {
				
			}
		}
		return upgradeTime;
	}
	
	public static int getPlayInterval(){
		return getConfigInt("config_play_interval", 2);
	}
	
	public static String getLibUpgradeUrl()
	{
		return String.format("https://%s/v20/app/libupgrade?type=%s&%s", getConfig("serverdomain", "api.streaming.example"), Utility.getLibType().name(), ServerSettings.getArguments());
	}

	private static String getLiveDomain() {
		// The live host defaults to the configured server domain rather than to a separate
		// built-in host.
		return getConfig("livedomain", getConfig("serverdomain", "api.streaming.example"));
	}

	public static String getLibsPath() {
		// Created under the app data path on first use.
		File f = new File(Utility.combinePath(getAppDataPath(), "libs"));
		if (!f.exists())
			f.mkdirs();
		return f.getAbsolutePath();
	}
	
	public static String getSourceInfo3Url(int episodeId) {
		return String.format("http://%s/v20/app/sourceinfo-3?eid=%d&%s", getConfig("serverdomain", "api.streaming.example"), episodeId, getArguments());
	}

	public static String getDanmakuUrl(PlayItem playItem) {
		if (playItem == null)
			return "";
		String sourceid = "";
		int sourceType = 0;
		// Live channels send their channel id with source type 0, and web videos their positive
		// video id with type 1; any other item gives an empty string.
		if (playItem instanceof LiveChannel) {
			sourceid = ((LiveChannel)playItem).channelId;
			sourceType = 0;
		}  else if (playItem instanceof WebVideoPlayItem) {
			if (((WebVideoPlayItem)playItem).videoId > 0) {
				sourceid = String.valueOf(((WebVideoPlayItem)playItem).videoId);
				sourceType = 1;
			}
		}
		if (Utility.stringIsEmpty(sourceid))
			return "";
		
		// The current local time is sent URL-encoded as the datetime parameter.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = format.format(new Date());
		return String.format("http://%s/v20/app/danmaku?id=%s&sourceType=%d&datetime=%s&%s", getConfig("serverdomain", "api.streaming.example"), sourceid, sourceType, Utility.encode(date), getArguments());	
	}
}
