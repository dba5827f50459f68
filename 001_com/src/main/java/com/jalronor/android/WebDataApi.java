/*
 * Fetches and caches the app's server data (video lists, topics, stars, filters, settings and
 * more) and hands each result to the caller's AsyncRequest. The static request methods first check
 * the network. Offline they answer from CacheManager or report error code 2. Online, some answer
 * from a usable cached copy, and the rest register a RequestContext through the singleton and
 * queue a WebRequest whose callbacks return to RequestComplete or RequestError. RequestComplete
 * turns the bytes into text, writes most types to the cache keyed by URL, builds model objects
 * with parseData and forwards them with the caller's own context. Every request method except
 * requestSettings reads the instance field directly when online, so getInstance must have created
 * the singleton first.
 */
package com.jalronor.android;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.net.util.BaseWebApi;
import com.belnovio.android.net.util.JsonParser;
import com.belnovio.android.net.util.WebDataType;
import com.belnovio.android.net.util.WebRequest;
import com.belnovio.android.net.util.WebResponseData;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.FilterCondition;
import com.jalronor.android.model.NavCondition;
import com.jalronor.android.model.ScrollSubtitleData;
import com.jalronor.android.model.StarInfo;
import com.jalronor.android.model.StarList;
import com.jalronor.android.model.Topic;
import com.jalronor.android.model.TopicItem;
import com.jalronor.android.model.TopicList;
import com.jalronor.android.model.UrlParserItem;
import com.jalronor.android.model.WebVideo;
import com.jalronor.android.model.WebVideoInfo;
import com.jalronor.android.model.WebVideoItem;
import com.jalronor.android.model.WebVideoItemCollection;
import com.jalronor.android.model.WebVideoList;
import com.jalronor.android.model.WebVideoPlayList;
import com.jalronor.android.settings.ServerSettings;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WebDataApi extends BaseWebApi
{
    /**
     * Lazily creates the single instance; synchronized so two concurrent first calls cannot create
     * two. This object is the callback target of every queued WebRequest.
     */
    private static synchronized WebDataApi getInstance()
    {
        if ( instance == null )
        {
            instance = new WebDataApi();
        }
        return instance;
    }
    
    /**
     * Called when a queued request finishes. It looks up the context registered by
     * makeRequestContext and does nothing for a context that is unknown or already removed. The
     * received data is converted according to the request's type and forwarded to the source
     * request.
     */
    @Override
    public final void RequestComplete(Object context, Object data)
    {
        if ( _contextMap.containsKey(context) )
        {
            RequestContext requestContext = (RequestContext)_contextMap.get(context);
            if ( requestContext != null )
            {
                AsyncRequest request = requestContext.getSource();
                WebDataType dataType = requestContext.getType();
                // Elapsed milliseconds since the context was made. For example, made at 10000 and
                // completed at 16500 gives 6500, which is logged as slow below and reported to
                // analytics only if AppHelper.isWithinOneDay accepts it.
                long time = System.currentTimeMillis() - requestContext.getRequestTime();
                HashMap<String, String> eventParams = new HashMap<String, String>();
                eventParams.put("type", dataType.name());
                eventParams.put("__ct__", String.valueOf(time));
                if (AppHelper.isWithinOneDay(time))
                {
                    AnalyticsHelper.onEvent(Utility.getContext(), "WebRequest", eventParams);
                }
                if (time > 5000)
                {
                    LogHelper.log("WebRequest url=" + requestContext.getUrl() + ", duration=" + String.valueOf(time), LogLevel.warning_level, LogCategory.common);
                }
                try
                {
                    Object value = null;
                    if ( dataType == WebDataType.DOWNLOAD )
                    {
                        // The path was stored by requestDownload. With no path or an empty body
                        // nothing is saved and the caller receives null instead of the path.
                        String filePath = (String)requestContext.getValue("filePath");
                        byte[] downData = (byte[])data;
                        if ( Utility.stringIsEmpty(filePath) || downData == null || downData.length <= 0 )
                        {
                            filePath = null;
                        }
                        else
                        {
                            Utility.saveFile(filePath, downData);
                        }
                        value = filePath;
                    }
                    else if ( dataType == WebDataType.SETTING )
                    {
                        // Settings go only to ServerSettings. value stays null, and since a
                        // settings request's source is this instance, nothing is forwarded below.
                        String json = bytesToString((byte[]) data);
                        ServerSettings.applySettingsInBackground(json);
                    }
                    else if ( dataType == WebDataType.MAC )
                    {
                        // parseData has no MAC case, so this yields the JSON text unchanged when
                        // it parses and null when it does not.
                        value = parseData(bytesToString((byte[])data), dataType);
                    }
                    else if (dataType == WebDataType.SEARCHENGINEICON)
                    {
                    	//Do not manager searche engine icon.
                    }
                    else if ( dataType == WebDataType.WEBVIDEO )
                    {
                        String json = "";
                        boolean isOutOfDate = false; //true when the data is out of date
                        String timeLable="";  //data's timeLabel

                        // The data may arrive wrapped in WebResponseData carrying an out-of-date
                        // flag and a time label; plain bytes leave the flag false and the label
                        // empty.
                        if(data != null && data instanceof WebResponseData){
                            WebResponseData webResponseData = (WebResponseData) data;
                            json = bytesToString((byte[]) webResponseData._data);
                            isOutOfDate = webResponseData._outofDate;
                            timeLable = webResponseData._timeLabel;
                        }
                        else{
                            json = bytesToString((byte[])data);
                        }
                        // An empty body leaves value null, so nothing is cached and the caller
                        // receives null.
                        if (!Utility.stringIsEmpty(json))
                        {
                            String url  = requestContext.getUrl();
                            // The cache key drops everything from the last &time-label= onward,
                            // matching the key requestWebVideo reads offline. Example:
                            // list?id=1&time-label=5&p=2 becomes list?id=1.
                            if(!Utility.stringIsEmpty(url) && url.contains("&time-label=")){
                                url = url.substring(0, url.lastIndexOf("&time-label="));
                            }
                            
                            CacheManager.writeCache(url, json, CacheType.WebVideoData);
                            
                            value = parseData(json, dataType);
                            // Only a WebVideoList gets the flag and label; any other result of
                            // parseData, such as the raw text or null, keeps neither.
                            if(value != null && value instanceof WebVideoList){
                                ((WebVideoList)value).outofDate = isOutOfDate;
                                ((WebVideoList)value).timeLabel = timeLable;
                            }
                        }
                    }
                    else if ( dataType == WebDataType.TVFILTER )
                    {
                        String json = bytesToString((byte[])data);
                        // Like the branches that follow, this type is cached under the full
                        // request URL and parsed only when the text is non-empty; an empty body
                        // forwards null.
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.TVNAVIGATION )
                    {
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.SEARCH ) 
                    {
                        // Search results are parsed but never cached.
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.WEBVIDEOINTRO )
                    {
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else  if ( dataType == WebDataType.WEBVIDEOITEMLIST )
                    {
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.SOURCEINFO )
                    {
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.TOPICSLIST )
                    {
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.TOPICSITEMLIST )
                    {
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.TOPICNAV )
                    {
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.WEBVIDEOPLAYLIST )
                    {
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.STARLIST )
                    {
                    	// Same handling as the WEBVIDEO branch, with the time label stripped from
                    	// the cache key, but the flag and label are set on a StarList.
                    	String json = "";
                        boolean isOutOfDate = false; //true when the data is out of date
                        String timeLable="";  //data's timeLabel

                        if(data != null && data instanceof WebResponseData){
                            WebResponseData webResponseData = (WebResponseData) data;
                            json = bytesToString((byte[]) webResponseData._data);
                            isOutOfDate = webResponseData._outofDate;
                            timeLable = webResponseData._timeLabel;
                        }
                        else{
                            json = bytesToString((byte[])data);
                        }
                        if (!Utility.stringIsEmpty(json))
                        {
                            String url  = requestContext.getUrl();
                            if(!Utility.stringIsEmpty(url) && url.contains("&time-label=")){
                                url = url.substring(0, url.lastIndexOf("&time-label="));
                            }
                            
                            CacheManager.writeCache(url, json, CacheType.WebVideoData);
                            
                            value = parseData(json, dataType);
                            if(value != null && value instanceof StarList){
                                ((StarList)value).outofDate = isOutOfDate;
                                ((StarList)value).timeLabel = timeLable;
                            }
                        }
                    }
                    else if ( dataType == WebDataType.STARINFO )
                    {
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.UPDATEFAVORITES )
                	{
                	    String json = bytesToString((byte[])data);
                	    if ( !Utility.stringIsEmpty(json) )
                	    {
                	    }
                	}
                    else if ( dataType == WebDataType.WEBVIDEOSYNC)
                	{
                	    String json = bytesToString((byte[])data);
                	    if ( !Utility.stringIsEmpty(json) )
                	    {
                	    }
                	}
                	else if ( dataType == WebDataType.EPG || dataType == WebDataType.LIVESOURCE || dataType == WebDataType.STRING )
                	{
                	    // These types forward the text as is, even when empty, and are never
                	    // cached.
                	    String json = bytesToString((byte[])data);
                	    value = json;
                	}
                	else if ( dataType == WebDataType.STRINGCACHE )
                	{
                	    // Forwarded like STRING, but non-empty text is also cached, which is what
                	    // requestStringCache reads back later.
                	    String json = bytesToString((byte[])data);
                	    value = json;
                	    if ( !Utility.stringIsEmpty(json) )
                	    {
                	        CacheManager.writeCache(requestContext.getUrl(), json, CacheType.WebVideoData);
                	    }
                	}
                	else if ( dataType == WebDataType.DANMAKU )
                	{
                	    String json = bytesToString((byte[])data);
                	    if ( !Utility.stringIsEmpty(json) )
                	    {
                	        // Not cached; a JSON object becomes ScrollSubtitleData, a JSON array
                	        // stays as text and unparsable text gives null.
                	        value = parseData(json, dataType);
                	    }
                	}
                    else if ( dataType == WebDataType.WEBVIDEOEPISODE )
                    {
                        // Episode and media URL results are parsed but never cached.
                        String json = bytesToString((byte[])data);
                        if ( !Utility.stringIsEmpty(json) )
                        {
                            value = parseData(json, dataType);
                        }
                    }
                    else if ( dataType == WebDataType.MEDIAURL )
                    {
                        String json = bytesToString((byte[])data);
                        if(!Utility.stringIsEmpty(json))
                        {
                            value = parseData(json, dataType);
                        }
                    }
                    else
                    {
                        // Any type not listed above forwards the raw text without caching.
                        value = bytesToString((byte[])data);
                    }

                    Object ctx = requestContext.getContext();
                    // The check stops results whose source is this instance, such as settings,
                    // from being forwarded back here; ctx is the caller's own context, not the map
                    // key.
                    if (request != null && request != this) {
                        request.RequestComplete(ctx, value);
                    }
                }
                catch  (Exception e)
                {
                    // Any exception above, including one thrown by the caller's own
                    // RequestComplete, is reported as error code 0 with the cause's message, or an
                    // empty message without a cause; a caller may therefore receive both
                    // callbacks.
                    if ( request != null && request != this )
                    {
                        String message = e.getCause() != null ? e.getCause().getMessage() : "";
                        request.RequestError(requestContext.getContext(), 0, message);
                    }
                }
                // Removing the context after both paths means each one is handled once; a later
                // callback for it fails the containsKey check.
                _contextMap.remove(context); 
            }
        }
    }
    
    /**
     * Forwards a transport failure to the source request with the caller's own context and the
     * same code and message, then drops the context; unknown contexts are ignored.
     */
    @Override
    public final void RequestError(Object context, int errorCode, String error)
    {
        if ( _contextMap.containsKey(context) )
        {
            RequestContext requestContext = (RequestContext)_contextMap.get(context);
            if ( requestContext != null )
            {
                // A failed settings request still calls ServerSettings.flushPendingSync. A
                // successful one is applied through applySettingsInBackground instead.
                if (requestContext.getType() == WebDataType.SETTING) {
                    ServerSettings.flushPendingSync();
                }
                AsyncRequest request = requestContext.getSource();
                if ( request == null )
                {
                    _contextMap.remove(context);
                }
                else
                {
                    // For settings the source is this instance, so this call re-enters
                    // RequestError with the stored caller context as key, which acts only if that
                    // value is itself a key in _contextMap.
                    request.RequestError(requestContext.getContext(), errorCode, error);
                    _contextMap.remove(context);
                }
            }
        }
    }
    
    /**
     * Turns JSON text into the model type for dataType; it is also used on cached text without any
     * network request. Text that JsonParser cannot parse gives null. A JSON object is dispatched
     * on the type, and a JSON array is parsed only for WEBVIDEO. Any other combination, such as
     * MAC, EPG or a SEARCH array, returns the original text.
     */
    public static Object parseData(String json, WebDataType dataType)
    {
        // unknown types fall back to the raw string
        Object result = json;
        Object obj = JsonParser.parseJSONObject(json);
        if ( obj == null )
        {
            result = null;
            json = null;
        }
        else if ( obj instanceof JSONObject )
        {
            // WEBVIDEO, SEARCH, UPDATEFAVORITES and WEBVIDEOSYNC objects all parse through
            // WebVideoList.parseJson.
            if ( dataType == WebDataType.WEBVIDEO )
            {
                result = WebVideoList.parseJson((JSONObject)obj);
            }
            else if ( dataType == WebDataType.SEARCH )
          	{
          		result = WebVideoList.parseJson((JSONObject)obj);
          	}
            else if ( dataType == WebDataType.WEBVIDEOINTRO)
            {
                result = WebVideoInfo.parseJson((JSONObject) obj);
            }
            else if ( dataType == WebDataType.UPDATEFAVORITES)
          	{
          		result = WebVideoList.parseJson((JSONObject)obj);
          	}
            else if ( dataType == WebDataType.WEBVIDEOSYNC)
            {
            	result = WebVideoList.parseJson((JSONObject) obj);
            }
            else if ( dataType == WebDataType.TVFILTER )
            {
                result = FilterCondition.parseJson((JSONObject) obj);
            }
            else if ( dataType == WebDataType.TVNAVIGATION )
            {
                result = NavCondition.parseJson((JSONObject) obj);
            }
            else if ( dataType == WebDataType.WEBVIDEOITEMLIST )
            {
                result = WebVideoItemCollection.parseJson((JSONObject) obj);
            }
            else if ( dataType == WebDataType.TOPICSLIST )
            {
                result = TopicList.parseJson((JSONObject) obj);
            }
            else if ( dataType == WebDataType.TOPICSITEMLIST )
            {
                // Topic item lists read the array under the list key rather than the whole object.
                result = TopicItem.parserTopicItems(JsonHelper.getChildArray((JSONObject) obj, "list"));
            }
            else if ( dataType == WebDataType.TOPICNAV )
            {
                result = Topic.parserTopicData((JSONObject) obj);
            }
            else if ( dataType == WebDataType.SOURCEINFO )
            {
                result = UrlParserItem.parserUrlParser((JSONObject) obj);
            }
            else if ( dataType == WebDataType.STARLIST )
            {
                result = StarList.parseJson((JSONObject)obj);
            }
            else if ( dataType == WebDataType.STARINFO )
            {
                result = new StarInfo((JSONObject)obj);
            }
            else if ( dataType == WebDataType.DANMAKU )
            {
                result = new ScrollSubtitleData((JSONObject)obj);
            }
            else if ( dataType == WebDataType.WEBVIDEOEPISODE )
            {
                result = WebVideoItem.parseJsonItem((JSONObject)obj);
            }
            else if ( dataType == WebDataType.MEDIAURL )
            {
                result = UrlParserItem.parserUrlParserItem((JSONObject)obj);
            }
            else if ( dataType == WebDataType.WEBVIDEOPLAYLIST )
            {
                result = WebVideoPlayList.parserWebVideoPlayList((JSONObject)obj);
            }
        }
        else if ( obj instanceof JSONArray )
        {
            if ( dataType == WebDataType.WEBVIDEO )
            {
                result = WebVideo.parseArray((JSONArray)obj, 0);
            }
        }
        return result;
    }

	/**
	 * Offline, ServerSettings.applySettingsInBackground receives null. Online, the request is
	 * registered with this instance as its source, so the result is applied in RequestComplete and
	 * not forwarded. This is the only request method that calls getInstance before using the
	 * singleton.
	 */
	public static void requestSettings(String url) {
		if (!Utility.checkRealNetwork()) {
			ServerSettings.applySettingsInBackground(null);
        }
        else {
            WebDataApi instance = WebDataApi.getInstance();
            Object context = instance.makeRequestContext(url, WebDataType.SETTING, instance, 0);
            sendRequest(url, context);
        }
	}

	/**
	 * Offline it serves the cached list or error 2, and request must then be non-null because it
	 * is called directly. Online it always goes to the network, with no fresh-cache shortcut, and
	 * marks the context with page -1. If no RequestContext is found for the new key, nothing is
	 * sent and the caller is not notified.
	 */
	public static void requestWebVideo(String url, AsyncRequest request, Object context) {
        // cached data is stored without the time label
        String cacheUrl = !Utility.stringIsEmpty(url) && url.contains("&time-label=")
                ? url.substring(0, url.lastIndexOf("&time-label=")) : url;
        if (!Utility.checkRealNetwork())
        {
            String json = CacheManager.readCache(cacheUrl, CacheType.WebVideoData, false);
            if (!Utility.stringIsEmpty(json))
            {
            	request.RequestComplete(context, parseData(json, WebDataType.WEBVIDEO));
            }
            else
            {
            	request.RequestError(context, 2, null);
            }
        }
        else
        {
            Object newContext = instance.makeRequestContext(url, WebDataType.WEBVIDEO, request, context);
            
            RequestContext requestContext = (RequestContext)_contextMap.get(newContext);
            if ( requestContext != null )
            {
                requestContext.setValue("page", -1);
                sendRequest(url, newContext);
            }
        }
    }
	
	/**
	 * With isCache true and a usable cache entry, the caller is answered at once and no request is
	 * sent; otherwise a WEBVIDEOINTRO request is queued and its response cached in
	 * RequestComplete. The offline and online cache reads differ in the flag passed to readCache
	 * and in the emptiness check used.
	 */
	public static void requestIntro(String url, AsyncRequest request, Object context, boolean isCache) {
		if (!Utility.checkRealNetwork()) {
			String json = CacheManager.readCache(url, CacheType.WebVideoData, false);
            if (!Utility.stringIsEmpty(json))
            {
				request.RequestComplete(context, parseData(json, WebDataType.WEBVIDEOINTRO));
            }
            else
            {
				request.RequestError(context, 2, null);
            }
		}
		else {
			if (isCache) {
				String json = CacheManager.readCache(url, CacheType.WebVideoData, true);
				if(!Utility.checkWebCacheStringIsEmpty(json)) {
					request.RequestComplete(context, parseData(json, WebDataType.WEBVIDEOINTRO));
					return;
				}
			}
			
			Object newContext = instance.makeRequestContext(url, WebDataType.WEBVIDEOINTRO, request, context);
			sendRequest(url, newContext);
		}
	}
	
	/**
	 * Each call creates a new WebRequest and queues the URL with the singleton as callback and the
	 * registered context as key, so the response reaches RequestComplete or RequestError above.
	 */
	private static void sendRequest(String url, Object context) {
        WebRequest webRequest = new WebRequest("WEB");
        webRequest.queue(url, getInstance(), context);
    }
	
	/**
	 * A missing network, URL or path ends at once with error 2, sent only when request is
	 * non-null, so unlike the other methods request may be null here. The path is stored in the
	 * context for the DOWNLOAD branch of RequestComplete, which writes the bytes there.
	 */
	public static void requestDownload(String url, String filePath, AsyncRequest request, Object context) {
		if (!Utility.checkRealNetwork() || Utility.stringIsEmpty(url) || Utility.stringIsEmpty(filePath)) {
			if ( request != null ) {
				request.RequestError(context, 2, null);
			}
			return;
		}
		
		Object newContext = instance.makeRequestContext(url, WebDataType.DOWNLOAD, request, context);
		RequestContext requestContext = (RequestContext)_contextMap.get(newContext);
		if ( requestContext != null )
		{
		    requestContext.setValue("filePath", filePath);
		    WebRequest webRequest = new WebRequest("WEB");
		    webRequest.queue(url, getInstance(), newContext, 0);
		}
	}
	
	/**
	 * Unlike requestIntro there is no isCache switch: online, a usable cache entry always answers
	 * the caller, and only a missing one leads to a network request.
	 */
	public static void requestSourceInfo(String url, AsyncRequest request, Object context) {
		if (!Utility.checkRealNetwork()) {
			String json = CacheManager.readCache(url, CacheType.WebVideoData, false);
            if (!Utility.stringIsEmpty(json))
            {
            	request.RequestComplete(context, parseData(json, WebDataType.SOURCEINFO));
            }
            else
            {
            	request.RequestError(context, 2, null);
            }
		} else {
			String json = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if(!Utility.checkWebCacheStringIsEmpty(json))
			{
				request.RequestComplete(context, parseData(json, WebDataType.SOURCEINFO));
			}
			else {
				context = instance.makeRequestContext(url, WebDataType.SOURCEINFO, request, context);
				sendRequest(url, context);
			}
		}
	}
	
	/**
	 * Same cache rules as requestIntro, for WEBVIDEOITEMLIST results.
	 */
	public static void requestItemList(String url, AsyncRequest request, Object context, boolean isCache) {
		if (!Utility.checkRealNetwork()) {
			String json = CacheManager.readCache(url, CacheType.WebVideoData, false);
            if (!Utility.stringIsEmpty(json))
            {
				request.RequestComplete(context, parseData(json, WebDataType.WEBVIDEOITEMLIST));
            }
            else
            {
				request.RequestError(context, 2, null);
            }
		} else {
			if (isCache) {
				String json = CacheManager.readCache(url, CacheType.WebVideoData, true);
				if(!Utility.checkWebCacheStringIsEmpty(json))
				{
					request.RequestComplete(context, parseData(json, WebDataType.WEBVIDEOITEMLIST));
					return;
				}
			}
			
			context = instance.makeRequestContext(url, WebDataType.WEBVIDEOITEMLIST, request, context);
			sendRequest(url, context);
		}
	}
	
	/**
	 * Same cache rules as requestSourceInfo; object responses are parsed through
	 * FilterCondition.parseJson.
	 */
	public static void requestFilter(String url, AsyncRequest request, Object context) {
		if (!Utility.checkRealNetwork()) {
			String json = CacheManager.readCache(url, CacheType.WebVideoData, false);
            if (!Utility.stringIsEmpty(json))
            {
				request.RequestComplete(context, parseData(json, WebDataType.TVFILTER));
            }
            else
            {
				request.RequestError(context, 2, null);
            }
		} else {
			String json = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if(!Utility.checkWebCacheStringIsEmpty(json))
			{
				request.RequestComplete(context, parseData(json, WebDataType.TVFILTER));
			} else {
				context = instance.makeRequestContext(url, WebDataType.TVFILTER, request, context);
				sendRequest(url, context);
			}
		}
	}
	
	/**
	 * EPG, live source, string and danmaku requests never read the cache; offline they fail with
	 * error 2 at once.
	 */
	public static void requestEpg(String url, AsyncRequest request, Object context) {
		if (!Utility.checkRealNetwork())
        {
        	request.RequestError(context, 2, null);
        }
        else {
        	context = instance.makeRequestContext(url, WebDataType.EPG, request, context);
        	sendRequest(url, context); 
        }
	}
	
	/**
	 * The response is forwarded as raw text, even when empty, as for EPG.
	 */
	public static void requestLiveSource(String url, AsyncRequest request, Object context) {
		if (!Utility.checkRealNetwork())
        {
        	request.RequestError(context, 2, null);
        }
        else {
			context = instance.makeRequestContext(url, WebDataType.LIVESOURCE, request, context);
			sendRequest(url, context);
        }
	}
	
	public static void requestString(String url, AsyncRequest request, Object context) {
		if (!Utility.checkRealNetwork()) {
			request.RequestError(context, 2, null);
		} else {
			context = instance.makeRequestContext(url, WebDataType.STRING, request, context);
			sendRequest(url, context);
		}
	}
	
	/**
	 * Cache-first like requestFilter, but the caller receives the raw text with no parsing; a
	 * network result is cached in the STRINGCACHE branch of RequestComplete.
	 */
	public static void requestStringCache(String url, AsyncRequest request, Object context) {
		if (!Utility.checkRealNetwork()) {
			String json = CacheManager.readCache(url, CacheType.WebVideoData, false);
            if (!Utility.stringIsEmpty(json))
            {
				request.RequestComplete(context, json);
            }
            else
            {
				request.RequestError(context, 2, null);
            }
		} else {
			String json = CacheManager.readCache(url, CacheType.WebVideoData, true);
			if(!Utility.checkWebCacheStringIsEmpty(json)) 
			{
				request.RequestComplete(context, json);
			} else {
				context = instance.makeRequestContext(url, WebDataType.STRINGCACHE, request, context);
				sendRequest(url, context);
			}
		}
	}
	
	/**
	 * On success the caller receives ScrollSubtitleData for a JSON object, the text itself for a
	 * JSON array, and null for an empty or unparsable body.
	 */
	public static void requestDanmaku(String url, AsyncRequest request, Object context) {
		if (!Utility.checkRealNetwork())
        {
        	request.RequestError(context, 2, null);
        }
        else {
			context = instance.makeRequestContext(url, WebDataType.DANMAKU, request, context);
			sendRequest(url, context);
        }
	}

	/**
	 * Set only by getInstance and null until then.
	 */
	private static WebDataApi instance = null;
	/**
	 * Private, so getInstance is the only way to create the object.
	 */
	private WebDataApi() {
		
	}
}
