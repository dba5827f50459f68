/*
 * Fetches the list of parse sources for a video, runs the parser plug-in over them and reports
 * progress to a WebVideoUrlParserManagerCallback. startUrlParserManager hands the fetch to
 * UrlParserRequestTask on a background pool; RequestComplete treats its response as the list of
 * UrlParserItem sources, and RequestError sends a no-source report and ends the run.
 * parserUrlItems starts a daemon ParserSwitchThread, and parserSwitchSource starts the plug-in
 * parse of one source with this object receiving parseFailed and parseSuccess2. Each source's
 * outcome is kept in sourceResults; once every item has one, urlParserComplete fires, and if none
 * succeeded a no-source report is sent. When the callback does not need every source, a failure
 * moves switchIndex on to the next item instead.
 */
package com.jalronor.android.model;

import com.belnovio.android.common.BuildType;
import com.belnovio.android.session.CdnEventType;
import com.belnovio.android.model.LockHashMap;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.plugin.IDataPlugin;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.plugin.IVideoParserCallback;
import com.belnovio.android.plugin.LuaParser;
import com.belnovio.android.plugin.ParserException;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.plugin.VideoParserPluginManager;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.LogCategory;
import com.jalronor.android.LogHelper;
import com.jalronor.android.LogLevel;
import com.jalronor.android.StatHelper;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WebVideoUrlParserManager implements AsyncRequest, IVideoParserCallback
{
    /**
     * Set to null by destoryUrlParserManager; most reporting paths check it before calling it.
     */
    WebVideoUrlParserManagerCallback managerCallback;
    /**
     * Sources in the order they are tried; replaced by a copy of the fetched list in
     * RequestComplete or set directly by setParserItems.
     */
    ArrayList parserItems;
    /**
     * Describes the video being parsed; its ids, title and session id feed the logs, stats and
     * reports.
     */
    IUrlParserManagerSource dataSource;
    /**
     * Outcome per parse source, true for success and false for failure. Its size compared with the
     * size of parserItems decides when the run is complete; a source recorded twice counts once
     * because it is a map key.
     */
    private LockHashMap sourceResults;
    /**
     * Stamped when a run starts and reset to -1 after the first delivered result, so the
     * start-to-result duration is reported at most once.
     */
    private long startTime;
    /**
     * Position in parserItems of the source being tried in one-at-a-time mode; -1 until
     * prepareParserSwitch sets it to 0.
     */
    int switchIndex = -1;
    /**
     * Read from server settings at construction; when true, getIParseResult falls back through
     * other resolutions and finally to the last result.
     */
    private boolean autoSupplement = false;

    /**
     * Builds a manager without a callback; startUrlParserManager and parserUrlItems do nothing
     * until setManagerCallback provides one.
     */
    public WebVideoUrlParserManager(IUrlParserManagerSource data)
    {
        this.dataSource = data;
        sourceResults = new LockHashMap();
        autoSupplement = ServerSettings.getConfigBoolean("config_parser_needautosupplement", false);
    }
    public WebVideoUrlParserManager(WebVideoUrlParserManagerCallback listener, IUrlParserManagerSource data)
    {
        managerCallback = listener;
        this.dataSource = data;
        sourceResults = new LockHashMap();
        autoSupplement = ServerSettings.getConfigBoolean("config_parser_needautosupplement", false);
    }
    
    /**
     * Starts a one-by-one run at the first item with no results recorded.
     */
    final void prepareParserSwitch()
    {
        switchIndex = 0;
        if (sourceResults != null)
        {
            // Clearing the map makes the completion check count only outcomes from the new run.
            sourceResults.clear();
        }
    }

    final boolean isParserItemsEmpty()
    {
        // True for both a null and an empty list; parserUrlItems then reports failure at once.
        return parserItems == null || parserItems.size() == 0;
    }

    @Override
    public void RequestComplete(Object tag, Object response)
    {
        // A missing callback or a null or non-list response is handled as a request error with
        // code 0.
        if (managerCallback != null && response != null && response instanceof ArrayList)
        {
            ArrayList items = (ArrayList) response;
            // A copy is kept, so later changes to the returned list do not change the items being
            // parsed.
            parserItems = new ArrayList<IParseSource>(items);
            if (items.size() > 0)
            {
                // Only the first item's ad_bottom is used, and only when it is non-empty and
                // dataSource is a WebVideoPlayItem.
                if (!Utility.stringIsEmpty(((UrlParserItem) items.get(0)).ad_bottom) && dataSource != null &&dataSource instanceof WebVideoPlayItem){
                    ((WebVideoPlayItem)dataSource).ad_bottom = ((UrlParserItem) items.get(0)).ad_bottom;
                }
            }
            // The callback receives both the raw item list and the list
            // UrlParserItem.getallWebVideoSourceItems derives from it.
            managerCallback.urlParserRequestComplete(items, UrlParserItem.getallWebVideoSourceItems(items));
        } else
        {
            // Clearing parserItems makes isParserItemsEmpty true, so a later parserUrlItems call
            // reports failure.
            parserItems = null;
            RequestError(tag, 0, null);
        }
    }

    @Override
    public void RequestError(Object tag, int errorCode, String errorString)
    {
        // The error code is handled and counted in analytics before any report is tried, so it is
        // recorded even without a network.
        AppHelper.handleErrorCode(errorCode);
        AnalyticsHelper.onEvent(Utility.getContext(), "VideoNoSource", String.valueOf(errorCode));
        try
        {
            // The report is sent only when a real network is available; any exception while
            // building or sending it is swallowed so the callbacks below still run.
            if(Utility.checkRealNetwork())
            {
                String errorReportUrl = ServerSettings.getErrorReportUrl();
                String url = String.format("%s?event=%s&error=%d&vid=%d&cid=%d&epid=%d&region=%s&%s",
                        errorReportUrl, "videonosource", errorCode,
                        dataSource.getWebVideoId(), dataSource.getCollectionId(), dataSource.getEpisodeId(),
                        Utility.encode(ServerSettings.getEncodedIpInfo()),
                        ServerSettings.getArguments());
                HashMap<String,String> headers = new HashMap<String,String>();
                headers.put("M-Session-Id", Utility.checkNullString(dataSource.getSessionId()));
                String sourceUrl = null;
                // A positive episode id selects the per-episode source-info URL; otherwise, for
                // example with episode id 0, the URL is built from the collection id and the
                // episode number.
                if(dataSource != null){
                    if(dataSource.getEpisodeId() > 0){
                        sourceUrl = ServerSettings.getSourceInfo3Url(dataSource.getEpisodeId());
                    }
                    else{
                        sourceUrl = ServerSettings.getSourceInfoUrl(dataSource.getCollectionId(), dataSource.getEpisode());
                    }
                }
                headers.put("M-Source-Url", Utility.checkNullString(sourceUrl));
                HttpRequest.asyncGetWithHeader(url, headers);
            }
        }
        catch(Throwable ex){

        }
        // The listener is told in this order: no request result, failure with no specific source,
        // then completion of the run.
        if (managerCallback != null)
        {
            managerCallback.urlParserRequestComplete(null, null);
            managerCallback.urlParserFailed(dataSource, null);
            managerCallback.urlParserComplete(dataSource);
        }
    }

    public void cancelParsing()
    {
        // Calls cancelAll on the plug-in taken from the PluginFactory singleton; nothing
        // identifying this manager is passed.
        PluginFactory.single().getParserPlugin().cancelAll();
    }

    public void destoryUrlParserManager()
    {
        // After this, later plug-in callbacks find managerCallback and dataSource null and skip
        // their work.
        managerCallback = null;
        dataSource = null;
        if (parserItems != null)
        {
            parserItems.clear();
            parserItems = null;
        }
        if (sourceResults != null)
        {
            sourceResults.clear();
            sourceResults = null;
        }
    }

    public IParseResult getIParseResult(List items, VideoDefinition define)
    {
        // Returns null for a null or empty list or the None definition; otherwise the first
        // non-null result with an equal definition, or null when none matches.
        if (items == null || items.size() == 0 || define == VideoDefinition.VideoDefinition_None)
        {
            return null;
        }
        for (Object obj : items)
        {
            IParseResult item = (IParseResult) obj;
            if (item != null && item.getDefine() == define)
            {
                return item;
            }
        }
        return null;
    }

    public IParseResult getIParseResult(List items, WebVideoSource parseSite)
    {             
        IParseResult result = null;

        if (items != null && items.size() != 0 && parseSite != null)
        {
            // The site's parse resolution is tried first; without autoSupplement a missing
            // definition gives null.
            result = getIParseResult(items, parseSite.getParseResolution());
            // The fallbacks run in order: getResolution(true), getResolution(false), then the last
            // result. Example: results of definitions A and B, neither requested, return B.
            if(autoSupplement){
                if(result == null){
                    result = getIParseResult(items, parseSite.getResolution(true));
                }
                if(result == null){
                    result = getIParseResult(items, parseSite.getResolution(false));
                }
                if(result == null){
                    result = (IParseResult)items.get(items.size()-1);
                }
            }
        }
        return result;
    }

    @Override
    public void parseFailed(IParseSource source, ParserException error)
    {
        // A null source is ignored entirely: nothing is logged and no callback runs.
        if (source != null)
        {
            IParseSource newSource = source;
            if(error != null)
	            error.printStackTrace();
            // Two log shapes: with no exception the record carries the fixed code 65535, with one
            // it carries the exception's error code and message.
            if(error == null && dataSource != null){
                LogHelper.logMap(new Object[]{"vid", "season","episode","title", "pageUrl","code", "pluginVer","isp","sessionId"},
                    new Object[]{dataSource.getWebVideoId(), dataSource.getCollectionId(), dataSource.getEpisode(), dataSource.getVideoTitle(), source.getParseSource(),65535,PluginFactory.single().getParserPlugin().getCurrentVersion(),
                            ServerSettings.getConfig("config_ipinfo", ""),dataSource.getSessionId()}, LogLevel.error_level, LogCategory.parser);              
            }else if(dataSource != null)
                LogHelper.logMap(new Object[]{"errorCode","errorMessage","vid", "season","episode","title", "pageUrl","code", "pluginVer","isp","sessionId"},
                        new Object[]{error.getErrorCode(), error.getMessage(), dataSource.getWebVideoId(), dataSource.getCollectionId(), dataSource.getEpisode(), dataSource.getVideoTitle(), source.getParseSource(), error.getErrorCode(),PluginFactory.single().getParserPlugin().getCurrentVersion(),
                                ServerSettings.getConfig("config_ipinfo", ""),dataSource.getSessionId()}, LogLevel.error_level, LogCategory.parser);

            if (managerCallback != null)
            {
                // When the callback wants every source parsed, each failure is reported on its own
                // and no switch happens.
                if (managerCallback.needParserAll())
                {
                    reportParseFailure(newSource, error);
                } 
                else if (parserItems != null && parserItems.size() > 0)
                {
                    // In one-at-a-time mode a failure is final only for a single item or the last
                    // one. Example: with three items, a failure at switchIndex 1 starts index 2,
                    // and a failure at index 2 goes to reportParseFailure.
                    if (parserItems.size() == 1 || switchIndex == parserItems.size() - 1)
                    {
                        reportParseFailure(newSource, error);
                    } else
                    {
                        if (sourceResults != null)
                        {
                            // The failed source is recorded here so it still counts toward the
                            // completion check made later.
                            sourceResults.put(newSource, false);
                        }
                        switchIndex++;
                        // Notification is requested, so the next item's WebVideoSource entries are
                        // marked UrlParsing before it is parsed.
                        parserSwitchSource((IParseSource) parserItems.get(switchIndex), true);
                    }
                }
            }
        }
    }

    @Override
    public void parseSuccess(IParseSource source, IParseResult result, boolean fromCache)
    {
    }

    @Override
    public void parseSuccess2(IParseSource source, List results, boolean fromCache) {
        // An exception from a callback or logger is caught and printed here instead of reaching
        // the plug-in.
        try {
            if(dataSource != null ) {
                ArrayList parseResult = null;     
                if (results != null) {
                    parseResult = new ArrayList(results);
                }
                // Dev and Beta builds log each result's definition ordinal and URL as comma-joined
                // strings, such as "2,3," for the ordinals.
                if (ServerSettings.getBuildType() == BuildType.Dev
                        || ServerSettings.getBuildType() == BuildType.Beta)
                {
                    StringBuilder define = new StringBuilder();
                    StringBuilder url = new StringBuilder();
                    if (parseResult != null && parseResult.size() > 0) {
                        for (Object parseItem:parseResult) {
                            IParseResult item = (IParseResult)parseItem;
                            if (item != null) {
                                define.append(item.getDefine().ordinal()).append(",");
                                url.append(item.getVideoUrl()).append(",");
                            }
                        }
                    }
                    LogHelper.logMap(new Object[]{"vid", "season","episode","title", "pageUrl","code", "pluginVer","isp","sessionId","vd","result"},
                            new Object[]{dataSource.getWebVideoId(), dataSource.getCollectionId(), dataSource.getEpisode(), dataSource.getVideoTitle(), source==null?"":source.getParseSource(),65535,PluginFactory.single().getParserPlugin()==null?"":PluginFactory.single().getParserPlugin().getCurrentVersion(),
                                    ServerSettings.getConfig("config_ipinfo", ""),dataSource.getSessionId(),define.toString(),url.toString()}, LogLevel.warning_level, LogCategory.parser);
                }
                long duration = 0;
                // A success needs a callback, a source and at least one result; an empty result
                // list records nothing, so the source does not count toward completion here.
                if (managerCallback != null && source != null && parseResult != null && parseResult.size() > 0) {
                    // The parse duration is taken from the last result only.
                    IParseResult last = (IParseResult) parseResult.get(parseResult.size() - 1);
                    managerCallback.urlParserSuccess(dataSource, source, parseResult);
                    if (last != null) {
                        duration = last.getParseDuration();
                    }
                    if (sourceResults != null) {
                        sourceResults.put(source, true);
                    }
                    // Completion is reached once every item has an outcome; reportParseFailure
                    // makes the same check, so whichever outcome is recorded last ends the run.
                    if (sourceResults != null && parserItems != null && parserItems.size() <= sourceResults.size()) {
                        if (dataSource != null) {
                            StatHelper.reportPlay(dataSource.getSessionId(), CdnEventType.EndParse,
                                    (dataSource == null||!(dataSource instanceof PlayItem))?null:(PlayItem)dataSource, null);
                        }
                        managerCallback.urlParserComplete(dataSource);
                    }
                }
                // startTime starts at 0 and is set to -1 here, so this block runs only after
                // startUrlParserManager and only for the first result.
                if (startTime > 0 && dataSource != null) {
                    long duration3 = System.currentTimeMillis() - startTime;
                    startTime = -1;
                    // Durations beyond one day are not sent to analytics; a duration over 10 *
                    // 1000 ms, that is 10 seconds, is also logged as a warning.
                    if (AppHelper.isWithinOneDay(duration3)) {
                        HashMap<String, String> map3 = new HashMap<>();
                        map3.put("__ct__", String.valueOf(duration3));
                        AnalyticsHelper.onEvent(Utility.getCurrentContext(), "Parser_Duration", map3);
                        StatHelper.recordDurations("StartParser", new String[]{"video"}, new String[]{String.valueOf(dataSource.getWebVideoId())}, duration3);
                    }
                    if (duration3 > 10 * 1000) {
                        String log = String.format("Parser videoId=%d,season=%d,episode=%d,pageUrl=%s,duration=%d,pluginVer=%d", dataSource.getWebVideoId(), dataSource.getCollectionId(), dataSource.getEpisode(), source != null ? source.getParseSource() : "", duration3, PluginFactory.single().getParserPlugin().getCurrentVersion());
                        LogHelper.log(log, LogLevel.warning_level, LogCategory.common);
                    }
                }
                // Per-parse timing is recorded only for results not served from cache, tagged with
                // the site name when the source is a UrlParserItem; duration stays 0 when no
                // result reached the callback.
                if (!fromCache && dataSource != null) {
                    if (source != null && source instanceof UrlParserItem) {
                        StatHelper.recordDurations("Parser", new String[]{"video", "site"}, new String[]{String.valueOf(dataSource.getWebVideoId()), ((UrlParserItem) source).getSiteName()}, duration);
                    } else {
                        StatHelper.recordDurations("Parser", new String[]{"video"}, new String[]{String.valueOf(dataSource.getWebVideoId())}, duration);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parserSwitchSource(IParseSource source, boolean needNotifate)
    {
        // A null source returns without starting a parse or reporting a failure.
        if (source == null)
        {
            return;
        } else
        {
            // Sources are marked UrlParsing only when notification is requested, a callback exists
            // and the source is a UrlParserItem.
            if (managerCallback != null && needNotifate && (source instanceof UrlParserItem))
            {
                UrlParserItem item = (UrlParserItem) source;
                ArrayList sources = item.getWebVideoSourceItems();
                if (sources != null && sources.size() > 0)
                {
                    for (Object obj : sources)
                    {
                        WebVideoSource source2 = (WebVideoSource) obj;
                        if (source2 != null)
                        {
                            source2.setParserStatus(WebVideoSource.WebVideoSourceStatus.UrlParsing);
                        }
                    }

                }
            }
            try{
                // This manager receives the parse callbacks. An exception from the plugin is
                // handled as a failed parse of the source.
                // Setting 5021 hands the parse to the Lua package instead of the parser plug-in.
                PluginFactory.single().getParserPlugin().asyncParse2(source, this, new WebVideoParserContext(this),
                    ServerSettings.getConfigBoolean("config_enable_lua_parse", false) ? new LuaParser(PluginFactory.single().getLuaPkgManager()) : null);
            }
            catch(Exception e){
                e.printStackTrace();
                // Passing a null error selects the log shape without error details and may move on
                // to the next source.
                parseFailed(source, null);
            }
            return;
        }
    }
    
    /**
     * Records a failed source and, once every parser item has an outcome, decides whether the
     * whole run failed and ends it.
     */
    private void reportParseFailure(IParseSource source, ParserException error)
    {
        if (managerCallback != null)
        {
            // The listener hears about each failed source before the completion check.
            managerCallback.urlParserFailed(dataSource, source);
        }
        if (sourceResults != null)
        {
            sourceResults.put(source, false);
        }
        // Completion is checked by count. Example: three items with outcomes true, false and false
        // reach size 3 and end the run without a no-source report.
        if (managerCallback != null && sourceResults != null && parserItems != null
                && parserItems.size() <= sourceResults.size())
        {
            boolean sendNoSourceReport = true;
            try
            {
                Iterator iter = sourceResults.values().iterator();
                while (iter.hasNext())
                {
                    Boolean sourceSuccess = (Boolean) iter.next();
                    if (sourceSuccess.booleanValue())
                    {
                        sendNoSourceReport = false;
                        break;
                    }
                }
                // every source failed: send a no-source report
                if (sendNoSourceReport)
                {
                    IParseSource parseSource =  source;
                    VideoParserPluginManager pluginManager = PluginFactory.single().getParserPlugin();
                    String pageUrl = null;
                    if(parseSource != null && parseSource instanceof UrlParserItem){
                        UrlParserItem parseItem = (UrlParserItem)parseSource;
                        pageUrl = parseItem.getSiteUrl();
                    }
                    int vid = 0;
                    int epid = 0;
                    int season = 0;
                    String sessionId = null;
                    if(dataSource != null){
                        vid = dataSource.getWebVideoId();
                        season = dataSource.getCollectionId();
                        epid = dataSource.getEpisodeId();
                        sessionId = dataSource.getSessionId();
                    }
                    String errorReportUrl = null;
                    IDataPlugin settingPlugin = PluginFactory.single().getDataPlugin();
                    String validityReportUrl = "";
                    // The report endpoint comes from the data plug-in when it returns a non-empty
                    // string; otherwise the built-in default below is used.
                    if(settingPlugin != null){
                        Object ret = settingPlugin.getData(10007,null);
                        if(ret != null && ret instanceof String){
                            validityReportUrl = (String)ret;
                        }
                    }
                    if(Utility.stringIsEmpty(validityReportUrl))
                    	validityReportUrl = "http://log1.videolog.example:9312/nosource";
                    errorReportUrl = validityReportUrl;
                    // Code 0 is sent when no ParserException was given.
                    int code = error==null?0:error.getErrorCode();
                    String urlStr = String.format("%s?res=%d&site=%s&pver=%d&vid=%d&cid=%d&epid=%d&region=%s&%s",
                        errorReportUrl,code, Utility.encode(pageUrl),pluginManager==null?0:pluginManager.getCurrentVersion(),
                        vid,season, epid,Utility.encode(ServerSettings.getEncodedIpInfo()),
                        ServerSettings.getArguments());
                    HashMap<String,String> headers = new HashMap<String,String>();
                    headers.put("M-Page-Url", Utility.checkNullString(source.getParseSource()));
                    if(error != null && !Utility.stringIsEmpty(error.getMessage())){
                    	// The message is cut to at most 30 characters before encoding, so a
                    	// 45-character message sends only its first 30.
                    	int maxLength = Math.min(error.getMessage().length(), 30);
                        headers.put("M-Error", Utility.encode(error.getMessage().substring(0, maxLength)));
                    }
                    headers.put("M-Session-Id", Utility.checkNullString(sessionId));
                    HttpRequest.asyncGetWithHeader(urlStr, headers);
                }
            }
            catch (Throwable t)
            {
                // A failure while building or sending the report goes to analytics and does not
                // stop the completion steps below.
                AnalyticsHelper.reportError(Utility.getContext(), t);
            }
            // The run ends with an EndParse stat and urlParserComplete whether or not a report was
            // sent.
            if(dataSource != null){
                StatHelper.reportPlay(dataSource.getSessionId(), CdnEventType.EndParse, (dataSource == null||!(dataSource instanceof PlayItem ))?null:(PlayItem)dataSource, null);
            }
            managerCallback.urlParserComplete(dataSource);
        }
    }

    public void parserUrlItems()
    {
        // Without a callback nothing happens, not even a failure report.
        if (managerCallback == null)
        {
            return;
        }

        // A missing or empty item list fails the run at once: a failure with no source, then
        // completion.
        if (isParserItemsEmpty())
        {
            if (managerCallback != null)
            {
                managerCallback.urlParserFailed(dataSource, null);
                managerCallback.urlParserComplete(dataSource);
            }
        } 
        else
        {
            if(dataSource != null){
                // BeginParse is reported before the parse thread starts; the matching EndParse is
                // sent when the run completes.
                StatHelper.reportPlay(dataSource.getSessionId(), CdnEventType.BeginParse, (dataSource == null||!(dataSource instanceof PlayItem ))?null:(PlayItem)dataSource, null);
            }
            Thread thread = new ParserSwitchThread(this);
            // As a daemon thread, it does not keep the process alive while parsing.
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void setManagerCallback(WebVideoUrlParserManagerCallback listener)
    {
        managerCallback = listener;
    }

    public void setParserItems(ArrayList items)
    {
        // The list is stored as given, unlike the copy made in RequestComplete.
        parserItems = items;
    }

    public void startUrlParserManager()
    {
        // The start time is stamped even when the run stops below because dataSource or the
        // callback is missing.
        startTime = System.currentTimeMillis();
        if (dataSource == null)
        {
            return;
        }
        if (managerCallback == null)
        {
            return;
        } else
        {
            // The source-list request runs on a background pool, so this method returns at once.
            Utility.runInBackgroundOnNewCachedThreadPool(new UrlParserRequestTask(this));
            return;
        }
    }

    /**
     * Receives a run's events: urlParserRequestComplete gets the fetched lists, both null after a
     * request error; urlParserSuccess and urlParserFailed come per source, failed with a null
     * source when there is nothing to parse; urlParserComplete marks the end. needParserAll
     * chooses between parsing every source and trying them one at a time.
     */
    public static interface WebVideoUrlParserManagerCallback
    {
        public abstract void urlParserRequestComplete(ArrayList list, ArrayList nativeList);
        public abstract void urlParserComplete(IUrlParserManagerSource source);
        public abstract void urlParserFailed(IUrlParserManagerSource source, IParseSource parseSource);
        public abstract void urlParserSuccess(IUrlParserManagerSource source, IParseSource parseSource, List<IParseResult> parseResult);
        public abstract boolean needParserAll();
    }

    /**
     * Supplies the ids, title and session id used in logs and reports; a positive getEpisodeId
     * selects the per-episode source-info URL in RequestError.
     */
    public static abstract interface IUrlParserManagerSource
    {
        public abstract int getWebVideoId();
        public abstract String getVideoTitle();
        public abstract int getCollectionId();
        public abstract int getEpisode();
        public abstract int getEpisodeId();
        public abstract String getSessionId();
    }
}
