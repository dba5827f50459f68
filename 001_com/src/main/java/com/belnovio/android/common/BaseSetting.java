/*
 * Holds app-wide settings. A Config table of name/value rows is read and written through the
 * default content provider's database and cached in a static map. Identifiers derived from it,
 * such as the install UUID, device id, build type and channel, are folded into URL query strings
 * sent to the server. Most getters compute their value once into a static field, so the first call
 * fixes it for the rest of the process. resetSettings drops only the config cache, and
 * resetArguments drops only the cached query-string prefixes. Config reads return the default, and
 * writes fail, until BaseContentProvider.Default is set.
 */
package com.belnovio.android.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.belnovio.android.model.LockHashMap;
import com.belnovio.android.util.DbHelper;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.util.UUID;

public class BaseSetting {
    /**
     * Cache of Config rows keyed by name, holding whatever the query returned, including an empty
     * or null result, so each name hits the database at most once until resetSettings.
     */
    private static final LockHashMap _settings = new LockHashMap();
    private static String _packageName = null;

    public static final String DEVICENAME = "android";

    /**
     * In these templates %1$s is the config name and %2$s the value; setConfig quotes the value
     * before it is substituted.
     */
    public static final String CMD_GetConfig = "select Value from Config where Name='%1$s'";
    public static final String CMD_SetConfig = "update Config set value='%2$s' where name='%1$s'";
    public static final String CMD_InsertConfig = "insert into Config (name,value) values ('%1$s','%2$s')";

    /**
     * Returns the stored name if one is set, else the context's package name, or an empty string
     * when no context exists yet.
     */
    public static String getPackageName(){
        if(!Utility.stringIsEmpty(_packageName))
            return _packageName; 
        Context context = Utility.getContext();
        if(context != null){
            return context.getPackageName();
        }
        return "";
    }
    
    /**
     * _isNewUser turns true only when a fresh UUID is generated in this process.
     */
    private static String _uuid = null;
    private static boolean _isNewUser = false;
    /**
     * Resolves the install UUID once: the config table first, then the preference copy, and only
     * when both are empty a new random UUID stored in both places. Keeping two copies lets the id
     * survive the loss of either store.
     */
    public static String getMyUUID() {
        if(_uuid == null) {
            _uuid = getConfig("config_uuid");
            if(Utility.stringIsEmpty(_uuid)) {
                // fall back to the copy kept in the preferences
                _uuid = PreferenceUtil.getString(Utility.getContext(), "app", "key_uuid");
                if(!Utility.stringIsEmpty(_uuid)) {
                    // Writes the preference copy back into the table so both stores agree.
                    setConfig("config_uuid", _uuid);
                }
            }
            if(Utility.stringIsEmpty(_uuid)) {
                _isNewUser = true;
                _uuid = UUID.randomUUID().toString();
                setConfig("config_uuid", _uuid);
                PreferenceUtil.putString(Utility.getContext(), "app", "key_uuid", _uuid);
            }
        }
        return _uuid;
    }

    /**
     * Reads false until getMyUUID has run, so callers need to trigger getMyUUID first for this to
     * be meaningful.
     */
    public static boolean isNewUser() {
        return _isNewUser;
    }
    
    private static String _deviceid = null;
    // Device id: stored value, else MAC address, else ANDROID_ID, else the app UUID
    public static String getDeviceID(){
        if(_deviceid == null){
            _deviceid = getConfig("config_deviceid");
            // A stored value equal to the all-zero MAC form is discarded so that the lookup below
            // runs again.
            if(_deviceid != null && _deviceid.equals("mac000000000000"))
                _deviceid = null;
            if(Utility.stringIsEmpty(_deviceid)){
                String mac = Utility.getLocalMacAddress();
                if(!Utility.stringIsEmpty(mac)){
                    // For example, MAC 00:1A:2B:3C:4D:5E becomes mac001A2B3C4D5E, with the colons
                    // dropped.
                    _deviceid = "mac" + mac.replace(":", "");
                    if(_deviceid.equals("mac000000000000"))
                        _deviceid = null;
                }
                if(Utility.stringIsEmpty(_deviceid)){
                        Context context = Utility.getContext();
                        if(context != null) {
                            _deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            // This exact ANDROID_ID is treated as absent, so resolution falls
                            // through to the app UUID.
                            if("9774d56d682e549c".equals(_deviceid))
                                _deviceid = null;
                        }
                }
                if(Utility.stringIsEmpty(_deviceid))
                    _deviceid = getMyUUID();
                // Only a newly resolved id is written back; a usable stored id is returned without
                // a write.
                setConfig("config_deviceid", _deviceid);
            }
        }
        return _deviceid;
    }
    
    public static String getUserID(){
        return getDeviceID();
    }

    /**
     * Upgrades are enabled for every channel except one, where they follow the upgrade_enabled
     * config flag, which defaults to false.
     */
    public static boolean isUpgradeEnabled() {
        if("Market_Changhong".equals(getMarketChannel()))
            return getConfigBoolean("upgrade_enabled", false);
        return true;
    }
    
    private static BuildType _buildType = BuildType.None;
    /**
     * Tries the BuildType config value first, then the BUILD_TYPE manifest metadata matched
     * against the enum ordinals. An unmatched number leaves None, and because None also marks the
     * value as unresolved, the lookup is repeated on later calls.
     */
    public static BuildType getBuildType(){
        if(_buildType == BuildType.None){
            _buildType = BuildType.parse(getConfig("BuildType"));
        }
        if(_buildType == BuildType.None){
            int buildType = Utility.parseInt(Utility.getAppMetedata(Utility.getContext(), "BUILD_TYPE"));
            if(buildType == BuildType.Official.ordinal()){
                _buildType = BuildType.Official;
            }else if(buildType == BuildType.Beta.ordinal()){
                _buildType = BuildType.Beta;
            }else if(buildType == BuildType.Dev.ordinal()){
                _buildType = BuildType.Dev;
            }
        }
        return _buildType;
    }
    
    private static String _marketChannel = null;
    /**
     * The channel is read from manifest metadata once; a missing entry becomes an empty string,
     * which is cached so the lookup is not repeated.
     */
    public static String getMarketChannel(){
        if(_marketChannel == null) {
            _marketChannel = Utility.getAppMetedata(Utility.getContext(), "UMENG_CHANNEL");
        }
        if(_marketChannel == null) {
            _marketChannel = "";
        }
        return _marketChannel;
    }

    /**
     * True for the v7a-neon library build, for the Market_Full channel with any library type, or
     * for x86 builds on two specific channels.
     */
    public static boolean hasDefaultLibs() {
        return (Utility.getLibType()==LibType.Libv7aneon 
                                    || "Market_Full".equalsIgnoreCase(getMarketChannel())
                                    || (Utility.getLibType()==LibType.Libx86 && "Market_Teclast".equalsIgnoreCase(getMarketChannel()))
                                    || (Utility.getLibType()==LibType.Libx86 && "Market_Teclast_HD".equalsIgnoreCase(getMarketChannel()))
                                    );
    }

    
    /**
     * Cached fixed parts of the query strings; resetArguments clears them so the next call
     * rebuilds them.
     */
    private static String _argument = null;
    private static String _simpleArgument = null;
    
    /**
     * Returns a platform tag chosen by the Utility device checks, with a TV variant for one device
     * family, else an empty string.
     */
    public static String getBus() {
        return Utility.isAliYunOS() ? "yunos" : Utility.isMiDevice() ? (Utility.isTV() ? "mitv" : "mi") : "";
    }

    /**
     * Maps the app type to the short code sent as the app parameter; any type not listed gives
     * none.
     */
    public static String getAppArg(){
        AppType appType = Utility.getAppType();
        String app = "none";
        if(appType == AppType.BelnoVio) {
            app = "mp";
        }else if(appType == AppType.MoliVideo){
            app = "mv";
        }else if(appType == AppType.JalroNor){
            app = "mt";
        }else if(appType == AppType.BelnoVioTV){
            app = "mptv";
        }else if(appType == AppType.MoliNetTest){
            app = "mnt";
        }else if(appType == AppType.MoliTVHD){
            app = "mthd";
        }else if(appType == AppType.JalroNorBaby){
            app = "mtbb";
        }else if(appType == AppType.JalroNorBabyHD){
            app = "mtbbhd";
        }else if(appType == AppType.MoliExercise){
            app = "me";
        }else if(appType == AppType.MoliFreshVideo){
            app = "mf";
        }else if(appType == AppType.MoliTVCIBN){
            app = "mtcibn";
        }else if(appType == AppType.MoliFreshVideoHD){
            app = "mfhd";
        }
        return app;
    }
    
    // Compares the MD5 of the APK signature with the expected release signature
    private static boolean verifySign() {
        // Debug builds report a valid signature, so vs=1 is sent regardless of the signing key.
        if(Utility.DEBUG)
            return true;
        return "0bd3184c81b4d0f4322cd74871ef244f".equalsIgnoreCase(Utility.getSignMD5String());
    }

    /**
     * Builds the string in two parts: a fixed prefix cached in _argument on the first call, and a
     * suffix rebuilt on every call for values that can change at runtime. Building the prefix
     * calls getMyUUID and getDeviceID, so the first call can generate and persist those ids.
     */
    public static String getArguments(){
        if(_argument == null){
            _argument = String.format("v=%d&u=%s&app=%s&os=%s&c=%s&bt=%s&vn=%s&did=%s&uid=%s&vb=%s&md=%s&mc=%s&bd=%s&tv=%d&bus=%s&vs=%d", Utility.getVersionCode(), getMyUUID(),getAppArg(),Utility.encode(Build.VERSION.RELEASE),DEVICENAME, getBuildType().ordinal(), Utility.getVersionName(),getDeviceID(), Utility.encode(getUserID()), Utility.getMoliVersionName(), Utility.encode(Build.MODEL),getMarketChannel(), Utility.encode(Build.BOARD), Utility.isTV() ? 1 : 0, getBus(), verifySign() ? 1 : 0);
        }
        // Region comes from the default provider's data lookup; a null or empty region adds no
        // parameter.
        String region = null;
        if(BaseContentProvider.Default != null){
            region = (String)BaseContentProvider.Default.getData(101, null);
        }
        // service is 1 only when Utility.getContextSize() is 0. For example, an activated app with
        // a nonzero context size and region cn gets the suffix &service=0&atd=1&region=cn.
        return _argument + String.format("&service=%d&atd=%d", Utility.getContextSize() == 0 ? 1 : 0,Utility.ACTIVATED ? 1 : 0) + (Utility.stringIsEmpty(region) ? "" : "&region="+region) + (Utility.getAppType()==AppType.MoliFreshVideo?String.format("&appseid=%s&lr=%s", Utility.checkNullString(Utility.SESSIONID_APP), Utility.checkNullString(Utility.LAUNCHER_APP)):"");
    }

    /**
     * Same as getArguments minus the region parameter; both share the _argument cache, so a call
     * to either fills it for the other.
     */
    public static String getArgumentsWithoutRegion(){
        if(_argument == null){
            _argument = String.format("v=%d&u=%s&app=%s&os=%s&c=%s&bt=%s&vn=%s&did=%s&uid=%s&vb=%s&md=%s&mc=%s&bd=%s&tv=%d&bus=%s&vs=%d", Utility.getVersionCode(), getMyUUID(),getAppArg(),Utility.encode(Build.VERSION.RELEASE),DEVICENAME, getBuildType().ordinal(), Utility.getVersionName(),getDeviceID(), Utility.encode(getUserID()), Utility.getMoliVersionName(), Utility.encode(Build.MODEL),getMarketChannel(), Utility.encode(Build.BOARD), Utility.isTV() ? 1 : 0, getBus(), verifySign() ? 1 : 0);
        }
        return _argument + String.format("&service=%d&atd=%d", Utility.getContextSize() == 0 ? 1 : 0,Utility.ACTIVATED ? 1 : 0) + (Utility.getAppType()==AppType.MoliFreshVideo?String.format("&appseid=%s&lr=%s", Utility.checkNullString(Utility.SESSIONID_APP), Utility.checkNullString(Utility.LAUNCHER_APP)):"");
    }

    /**
     * Shorter string without the os, vn, uid, vb, md, bd and bus fields; its prefix is cached
     * separately in _simpleArgument.
     */
    public static String getSimpleArguments(){
        if(_simpleArgument == null){
            _simpleArgument = String.format("v=%d&u=%s&app=%s&c=%s&bt=%s&did=%s&mc=%s&tv=%d&vs=%d", Utility.getVersionCode(), getMyUUID(),getAppArg(),DEVICENAME, getBuildType().ordinal(),getDeviceID(), getMarketChannel(), Utility.isTV() ? 1 : 0, verifySign() ? 1 : 0);
        }
        return _simpleArgument + String.format("&service=%d&atd=%d", Utility.getContextSize() == 0 ? 1 : 0,Utility.ACTIVATED ? 1 : 0) + (Utility.getAppType()==AppType.MoliFreshVideo?String.format("&appseid=%s&lr=%s", Utility.checkNullString(Utility.SESSIONID_APP), Utility.checkNullString(Utility.LAUNCHER_APP)):"");
    }
    
    public static String getServerDomain(){
        return "api.videoservice.example";
    }
    
    public static String getUserAgent(){
        return "Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
    }
    
    /**
     * Like the path helpers below, this builds the path, creates missing directories with mkdirs
     * and returns the path whether or not creation succeeded. When no context exists,
     * getAppFilePath is empty and that empty base goes to combinePath as is.
     */
    public static String getAppDataPath(){
        String path = Utility.combinePath(getAppFilePath(), "appdata");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
    
    public static String getUserPath(){
        String path = Utility.combinePath(getAppDataPath(), "user");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
    
    public static String getAppFilePath(){
        Context context = Utility.getContext();
        if(context == null){
            return "";
        }
        return context.getFilesDir().getPath();
    }

    public static String getCachePath(){
        Context context = Utility.getContext();
        if(context == null){
            return "";
        }
        return context.getCacheDir().getPath();
    }

    /**
     * Unlike the other path helpers, this returns null rather than an empty string when there is
     * no context.
     */
    public static String getWebDir(){
        Context context = Utility.getContext();
        if(context == null){
            return null;
        }
        File filesDir = new File(context.getFilesDir(), "web");
        if(!filesDir.exists())
            filesDir.mkdirs();
        return filesDir.getPath();
    }

    public static String getPluginPath(){
        String path = Utility.combinePath(getAppFilePath(), "plugin");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;        
    }
    
    public static String getAPKPluginPath(){
        String path = Utility.combinePath(getAppFilePath(), "apkplugin");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;    
    }

    public static String getAppDataWeiboPath(){
        String path = Utility.combinePath(getAppFilePath(), "appdata/weibo");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;    
    }
    
    public static String getTempPath(){
        String path = Utility.combinePath(getAppFilePath(), "temp");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
    
    /**
     * Names the file after the MD5 of the url plus ~.tmp in the files directory; a null url yields
     * only the base path, and no directory is created.
     */
    public static String getTempM3u8(String url) {
        return Utility.combinePath(getAppFilePath(), url==null?"":MD5Util.getMD5String(url) + "~.tmp");
    }
    
    public static String getAppLogPath(){
        String path = Utility.combinePath(getAppFilePath(), "log");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
    
    public static String getTemPlaylistPath() {
        String path =  Utility.combinePath(getTempPath(), "playlist");
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        return path;
    }
    
    public static String getAdFolder(){
        File adFolder = new File(Utility.combinePath(getAppDataPath(), "ad"));
        if(!adFolder.exists())
            adFolder.mkdirs();
        return adFolder.getAbsolutePath();
    }
    
    public static String getAdResFolder(){
        File resFolder = new File(Utility.combinePath(getAdFolder(), "res"));
        if(!resFolder.exists())
            resFolder.mkdirs();
        return resFolder.getAbsolutePath();
    }
    
    public static String getAdLogFolder(){
        File logFolder = new File(Utility.combinePath(getAdFolder(), "log"));
        if(!logFolder.exists())
            logFolder.mkdirs();
        return logFolder.getAbsolutePath();
    }

    /**
     * The r parameter carries the current time in milliseconds, so each call produces a distinct
     * URL that earlier cached copies do not match.
     */
    public static String getMoliVideoWebJS() {
        return String.format("https://%s/js/mv_web_android.js?r=%d", getServerDomain(), System.currentTimeMillis());
    }

    /**
     * Opens and closes a database handle on every call, and neither consults nor fills the cache.
     */
    public static boolean configExists(String fieldName){
        if(BaseContentProvider.Default == null)
            return false;
        DbHelper db = BaseContentProvider.Default.getDB();
        if(db != null) {
            boolean exists = db.hasRows(String.format(CMD_GetConfig, fieldName));            
            db.close();
            return exists;
        }        
        return false;
    }
    
    public static String getConfig(String fieldName){
        return getConfig(fieldName, null);
    }
    
    /**
     * Online settings share the same table under an online_ prefix; for example, timeout is stored
     * as online_timeout.
     */
    public static String getOnlineConfig(String fieldName, String defaultValue) {
        return getConfig("online_" + fieldName, defaultValue);
    }

    /**
     * Reads through the cache and, on a miss, queries the table and caches the raw result. An
     * empty or null value comes back as defaultValue, so an empty row cannot be told apart from a
     * missing one. If no database handle is returned, nothing is cached and the next call tries
     * again.
     */
    public static String getConfig(String fieldName, String defaultValue) {
        String value = null;
        if(BaseContentProvider.Default == null)
            return defaultValue;
        if(_settings.containsKey(fieldName)){ 
            value = (String)_settings.get(fieldName);
        }else{
            DbHelper db = BaseContentProvider.Default.getDB();
            if(db != null) {
                value = db.queryFirstString(String.format(CMD_GetConfig, fieldName));  
                db.close();
                _settings.put(fieldName, value);
            }
        }
        if(!Utility.stringIsEmpty(value))
            return value;
        else
            return defaultValue;
    }
    
    /**
     * Updates the row when configExists finds it, else inserts it. After the statement runs, the
     * cache gets the unescaped value whatever the result.
     */
    public static boolean setConfig(String fieldName, String fieldValue){
        if(BaseContentProvider.Default == null)
            return false;
        boolean exists = configExists(fieldName);
        DbHelper db = BaseContentProvider.Default.getDB();
        if(db != null) {
            // Single quotes are doubled for the SQL literal, so it's becomes it''s; a null or
            // empty value is written as an empty string.
            String escaped = fieldValue != null && !Utility.stringIsEmpty(fieldValue)?fieldValue.replace("'", "''"):"";
            boolean result = exists?db.execSql(String.format(CMD_SetConfig, fieldName, escaped)):db.execSql(String.format(CMD_InsertConfig, fieldName, escaped));  
            db.close();
            _settings.put(fieldName, fieldValue);
            return result;
        }
        return false;
    }
    
    public static boolean setOnlineConfig(String fieldName, String fieldValue) {
        Utility.LogD("Debug", String.format("set online config: name=%s, value=%s", fieldName, fieldValue));
        
        return setConfig("online_" + fieldName, fieldValue);
    }
    
    /**
     * The default is passed as text as well, so a missing or empty row parses
     * String.valueOf(defaultValue) and yields the default.
     */
    public static boolean getConfigBoolean(String fieldName, boolean defaultValue){
        return Utility.parseBoolean(getConfig(fieldName, String.valueOf(defaultValue)), defaultValue);
    }
    
    public static boolean getConfigBoolean(String fieldName){
        return getConfigBoolean(fieldName, false);
    }
    
    public static int getConfigInt(String fieldName, int defaultValue){
        // A missing row gives the default's string form, which parseInt turns back into
        // defaultValue.
        return Utility.parseInt(getConfig(fieldName, String.valueOf(defaultValue)));
    }
    
    public static int getConfigInt(String fieldName){
        return getConfigInt(fieldName, 0);
    }
    
    /**
     * Clears only the config cache; the cached UUID, device id, build type and channel keep their
     * values.
     */
    public static void resetSettings(){
        _settings.clear();
    }
    
    /**
     * Forces both query-string prefixes to be rebuilt on next use, after any value inside them has
     * changed.
     */
    public static void resetArguments() {
        _argument = null;
        _simpleArgument = null;
    }
    
}
