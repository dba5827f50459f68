/*
 * Runs Lua scripts on the calling thread's LuaEngine to turn a video page address into playable
 * stream addresses, and to fetch keyword, special and related search results. The constructor
 * registers the package manager's current package with the engine, if there is one. Each parse2
 * call runs the package's main file, asks the script's can_parse whether it accepts the request,
 * calls parse_video, and turns the returned JSON list into ParseResultImp objects, probing m3u8
 * addresses over HTTP when that is enabled. The three search methods each evaluate a small Lua
 * prelude that defines the global search functions, send the keyword as JSON, and wrap the items
 * into VolumeController, RelatedResultImp or SpecialResultImp. Most failures surface as a
 * ParserException carrying a numeric code and message.
 */
package com.belnovio.android.plugin;

import android.net.Uri;
import android.util.Log;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.LuaEngine;
import com.belnovio.android.util.LuaPackage;
import com.belnovio.android.util.LuaScriptInfo;
import com.belnovio.android.util.Utility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaParser implements IVideoParser, ITVSearch {
	public static final String kLogTag = LuaParser.class.getSimpleName();
	private static final String kCanParseFuncName = "can_parse";
	private static final String kParseFuncName = "parse_video";
	
	/**
	 * Keys of the result arrays in the JSON returned by the search, special and related Lua
	 * functions, in that order.
	 */
	private static final String KSearchResultKey = "sr";
	private static final String KSpecialResultKey = "sc";
	private static final String kRelatedResultKey = "kw";
	
	private LuaPackageManager mPkgManager;
	/**
	 * Set by cancel and reported back by isCancel.
	 */
	private boolean _isCancel;
	
	/**
	 * Reported by getVersion and not changed anywhere in this class.
	 */
	private static int _currentVer = 1;
	
	private static final String kTVSearchFunction = "getSearchResult";
	private static final String kTVSpecialFunction = "getSpecialResult";
	private static final String kTVRelatedFunction = "getRlinksResult";
	
	
	static{
		// Runs once when the class loads and only logs a failed global initialisation; parse2 and
		// the search methods detect an unusable engine later, when LuaEngine.getCurrent returns
		// null.
		if(!LuaEngine.globalInitial()){
			Utility.LogE(kLogTag, "init lua engine failed");
		}
	}
	public LuaParser(LuaPackageManager mgr){
		mPkgManager = mgr;
		LuaPackage pkg = mPkgManager.getCurrentPkg();
		if(pkg != null){
			// Registers the current package with the engine under its info name and full path;
			// this step is skipped when the manager has no current package.
			LuaEngine.addPkg(pkg.getInfo().getName(), pkg.getFullPath());
		}
		// testContent is never run for addresses that contain this host (see canTestContent).
		_skipTestContentList.add("jobsfe.funshion.com");
	}
	/**
	 * Calls the script's can_parse function with the JSON request. The answer is false unless the
	 * call finished with a non-empty result; the text is trimmed and lower-cased before
	 * Boolean.parseBoolean, so " TRUE " gives true, while "yes" or "1" gives false.
	 */
	private boolean canParse(LuaEngine engine, String value){
		boolean result = true;
		LuaScriptInfo info = engine.callFunction(kCanParseFuncName, value);
		if(info.isFinished() && !Utility.stringIsEmpty(info.result)){
			result = Boolean.parseBoolean(info.result.trim().toLowerCase());
		}else{
			result = false;
		}
		
		return result;
	}
	/**
	 * Calls parse_video and returns its trimmed text, or an empty string if the call did not
	 * finish; parse2 then fails on that empty string when it builds the JSONObject.
	 */
	private String parse(LuaEngine engine, String value){
		String result = "";
		LuaScriptInfo info = engine.callFunction(kParseFuncName, value);
		if(info.isFinished()){
			result = info.result.trim();
		}
		
		return result;
	}
	
	/**
	 * Builds the request that the Lua functions receive: {"url": source address, "vd": integer
	 * form of the requested definition}. putOpt skips a null value, so a null address produces an
	 * object with no "url" key.
	 */
	public static String parseSource2Json(IParseSource source) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.putOpt("url", source.getParseSource());
		jsonObject.putOpt("vd", VideoDefinition.intValue(source.getParseResolution()));
		
		return jsonObject.toString();
	}
	
	private static final int CONNECTION_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 10000;	
	private static final int MAXRETRYTIMES = 1;	
	
	private boolean _needTestUrl = false;
	
	@Override
	public void setTestZeroUrlEnable(boolean needTest){
		_needTestUrl = needTest;
	}
	
	/**
	 * Returns false as soon as the address contains any entry of the skip list, so such addresses
	 * are never probed.
	 */
	private boolean canTestContent(String url){
		for(String item : _skipTestContentList){
			if(url.contains(item)){
				return false;
			}
		}
		return true;
	}
	
	private List<String> _skipTestContentList = new ArrayList<String>();
	/**
	 * Sends a GET request with a 30 s connect timeout and a 10 s read timeout. The address passes
	 * when the status is below 400 and the reported Content-Length is either unknown or
	 * non-positive, or at least 7. For example, status 200 with length -1 passes, status 200 with
	 * length 3 fails, and status 404 fails. Any IOException yields false, and the finally block
	 * disconnects in every case.
	 */
	public static boolean testContent(String url) {
	    HttpURLConnection connection = null;
	    try {
	    	connection = (HttpURLConnection) new URL(url).openConnection();
	    	connection.setRequestMethod("GET");
	    	connection.setRequestProperty("Version", "HTTP/1.1");
	    	connection.setRequestProperty("Accept", "*/*");
	    	connection.setRequestProperty("Accept-Encoding", "deflate");
	    	connection.setRequestProperty("Accept-Charset", "GB2312,utf-8");
	    	connection.setRequestProperty("Connection", "keep-alive");
	        
	        connection.setConnectTimeout(30000);
	    	connection.setReadTimeout(READ_TIMEOUT);	    	
	    	// getResponseCode sends the request; the body is never read, only the status and the
	    	// length header are checked.
	    	int responseCode = connection.getResponseCode();	    	
	    	return responseCode < 400 && (connection.getContentLength() <= 0 || connection.getContentLength() >= 7);
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (connection != null) {	        	
	            connection.disconnect();
	        }
	    }
		return false;
	}

	/**
	 * Steps must run in this order: load the main file so that can_parse and parse_video exist,
	 * check and serialize the address, then ask the script. A missing or empty "list" throws, but
	 * the returned list can still be empty when every entry is skipped for a blank url or a failed
	 * probe.
	 */
	@Override
	public List parse2(IParseSource source, IParserContext context) {
		Log.d(kLogTag, "--- begin open current thread lua engine");
		LuaEngine engine = LuaEngine.getCurrent();
		if(engine == null){
			throw new ParserException(14, "can not init lua engine");
		}
		
		Log.d(kLogTag, "--- begin load main file");
		boolean loadResult = false;
		loadResult = mPkgManager.doMain(engine);
		if(!loadResult){
			throw new ParserException(14, "can not load main file");
		}
		
		// Start time for the parse duration recorded on each result; it includes script execution
		// and any probing of earlier entries.
		Date start = new Date();
		String sourceUrl = source.getParseSource();
		if(!Utility.isHttpUrl(sourceUrl)){
			throw new ParserException(5, "soureUrl format error");
		}
		// The parsed Uri is used only in log and error messages.
		Uri soureUri = Uri.parse(sourceUrl);
		if(soureUri == null){
			throw new ParserException(5, "soureUrl format error");
		}
		
		Log.d(kLogTag, "--- begin parser " + soureUri.toString());
		String jsonString = null;
		try {
			jsonString = parseSource2Json(source);
		} catch (JSONException e) {
			throw new ParserException(14, "can not serialize source to json");
		}
		
		if(!canParse(engine, jsonString)){
			throw new ParserException(7, "can not find lua parser for parsing " + soureUri.toString());
		}
		
		Log.d(kLogTag, "--- find parser success and try parse " + soureUri.toString());
		String parserResult = parse(engine, jsonString);
		
		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(parserResult);
		} catch (JSONException e) {
			throw new ParserException(14, "can not serialize result to json " + e.getMessage());
		}
		
		// optInt reads a missing "code" as 0, so a reply without a code counts as success; any
		// non-zero code is rethrown with the script's "msg" as the message.
		int ret = jsonResult.optInt("code");
		
		if(ret != 0) {
			String msg = jsonResult.optString("msg");
			throw new ParserException(ret, msg);
		}
		
		JSONArray jsonArray = jsonResult.optJSONArray("list");
		if(jsonArray == null || jsonArray.length() == 0){
			throw new ParserException(14, "no video url can play");
		}
		
		List result = new ArrayList();
		
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject urlObject = jsonArray.optJSONObject(i);
			String url = urlObject.optString("url");
			int vd = urlObject.optInt("vd");
			// A missing "vd" reads as 0, and that 0 is what VideoDefinition.valueOfInt receives.
			VideoDefinition videoDefinition = VideoDefinition.valueOfInt(vd);
			if(Utility.stringIsEmpty(url))continue;
			ParseResultImp parseResult = new ParseResultImp(url);
			parseResult.setVideoDefinition(videoDefinition);
			// Duration is measured for each entry, so later entries report larger values that
			// include the time spent probing earlier ones.
			Date end = new Date();
			long delta = end.getTime() - start.getTime();
			parseResult.setParsDuration(delta);
			Log.d(kLogTag, "--- end parser " + soureUri.toString() + " dur: " + delta);
			ArrayList zeroList = new ArrayList();
			// An entry is probed only when setTestZeroUrlEnable(true) was called, its address
			// contains "m3u8" and its host is not skipped; every other non-blank entry is added
			// directly.
			if (_needTestUrl && url != null && url.contains("m3u8") && canTestContent(url)) {
				// A failed probe drops the entry and skips the result log. After a passed probe,
				// the entry is still dropped if it has no definition.
				if (!testContent(url)) {
					zeroList.add(url);
					continue;
				} else {
					VideoDefinition definition = parseResult.getDefine();
					if (definition == null) {
						continue;
					}
					result.add(parseResult);
				}
			} else {	        		
				result.add(parseResult);
			}
			Log.d(kLogTag, "--- parser result " + String.format("%s: %s", videoDefinition, url));
		}
		
		return result;
	}
	@Override
	public IParseResult parse(IParseSource source) {
		throw new UnsupportedOperationException("deprecated");
	}
	@Override
	public boolean isCancel() {
		return _isCancel;
	}
	@Override
	public void cancel() {
		_isCancel = true;
	}
	@Override
	public int getVersion() {
		return _currentVer;
	}
	@Override
	public ITVSearchResult getResult(ITVSearchSource source) throws ParserException {
		Log.d(kLogTag, "--- begin open current thread lua engine");
		LuaEngine engine = LuaEngine.getCurrent();
		if(engine == null){
			throw new ParserException(14, "can not init lua engine");
		}
		
		Log.d(kLogTag, "--- begin load main file");
		// The prelude loads a Lua module with require and defines global wrappers whose names
		// match kTVSearchFunction, kTVSpecialFunction and kTVRelatedFunction, the names later
		// passed to callFunction.
		String mainValue = "BaiduSearch=require('baidu_search') "
				+ "function getSearchResult(input) return BaiduSearch.getSearchResult(input) end "
				+ "function getSpecialResult(input) return BaiduSearch.getSpecialResult(input) end "
				+ "function getRlinksResult(input) return BaiduSearch.getRlinksResult(input) end ";
		LuaScriptInfo resultInfo = engine.eval(mainValue);
		if(!resultInfo.isFinished()){
			throw new ParserException(14, "initial search engin error");
		}
		
		Date start = new Date();
		String value = source.getKeyword();
		
		if(Utility.stringIsEmpty(value)){
			throw new ParserException(10, "keywork zero");
		}
		
		// The source counts pages from 1 and the script counts from 0, so page 1 is sent as pn 0.
		int pageNum = source.getPageNumber() - 1;
		Log.d(kLogTag, "--- begin search " + value + " with page " + pageNum);
		String jsonString = null;
		JSONObject jsonSource = new JSONObject();
		try {
			jsonSource.putOpt("kw", value);
			jsonSource.putOpt("pn", pageNum );
			jsonString = jsonSource.toString();
		} catch (JSONException e) {
			throw new ParserException(14, "can not serialize source to json");
		}
		
		String parserResult = "";
		LuaScriptInfo info = engine.callFunction(kTVSearchFunction, jsonString);
		if(info.isFinished()){
			parserResult = info.result.trim();
		}
		
		// Unlike parse2, an empty reply gets its own error code here, before any JSON parsing.
		if(Utility.stringIsEmpty(parserResult)){
			throw new ParserException(13, "search result empty");
		}
		
		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(parserResult);
		} catch (JSONException e) {
			throw new ParserException(14, "can not serialize result to json " + e.getMessage());
		}
		
		int ret = jsonResult.optInt("code");
		 
		if(ret != 0) {
			String msg = jsonResult.optString("msg");
			throw new ParserException(ret, msg);
		}
		
		JSONArray jsonArray = jsonResult.optJSONArray(KSearchResultKey);
		if(jsonArray == null || jsonArray.length() == 0){
			throw new ParserException(14, "no search result");
		}
		
		// A missing "total" becomes 0.
		int pageCount = jsonResult.optInt("total");
		
		List resultList = new ArrayList();
		
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject element = jsonArray.optJSONObject(i);
			String title = element.optString("title");
			String url = element.optString("url");
			if(Utility.stringIsEmpty(title) || Utility.stringIsEmpty(url))continue;
			SearchResultItemImp item = new SearchResultItemImp(this, title, url, element);
			resultList.add(item);
		}
		
		Date end = new Date();
		long delta = end.getTime() - start.getTime();
		Log.d(kLogTag, "--- end search " + value + " dur: " + delta);
		return new VolumeController(this, pageCount, resultList);
	}
	/**
	 * Same flow as getResult, but only the keyword goes to getRlinksResult and the "kw" array is
	 * read. Entries are kept on title alone, created with a null url and wrapped in
	 * RelatedResultImp.
	 */
	@Override
	public ITVSearchResult getRelatedResult(ITVSearchSource source) {
		Log.d(kLogTag, "--- begin open current thread lua engine");
		LuaEngine engine = LuaEngine.getCurrent();
		if(engine == null){
			throw new ParserException(14, "can not init lua engine");
		}
		
		Log.d(kLogTag, "--- begin load main file");
		String mainValue = "BaiduSearch=require('baidu_search') "
				+ "function getSearchResult(input) return BaiduSearch.getSearchResult(input) end "
				+ "function getSpecialResult(input) return BaiduSearch.getSpecialResult(input) end "
						+ "function getRlinksResult(input) return BaiduSearch.getRlinksResult(input) end ";
		LuaScriptInfo resultInfo = engine.eval(mainValue);
		if(!resultInfo.isFinished()){
			throw new ParserException(14, "initial search engin error");
		}
		
		Date start = new Date();
		String value = source.getKeyword();
		
		if(Utility.stringIsEmpty(value)){
			throw new ParserException(10, "keywork zero");
		}
		
		Log.d(kLogTag, "--- begin related search " + value);
		String jsonString = null;
		JSONObject jsonSource = new JSONObject();
		try {
			jsonSource.putOpt("kw", value);
			jsonString = jsonSource.toString();
		} catch (JSONException e) {
			throw new ParserException(14, "can not serialize source to json");
		}
		
		String parserResult = "";
		LuaScriptInfo info = engine.callFunction(kTVRelatedFunction, jsonString);
		if(info.isFinished()){
			parserResult = info.result.trim();
		}
		
		if(Utility.stringIsEmpty(parserResult)){
			throw new ParserException(13, "related result empty");
		}
		
		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(parserResult);
		} catch (JSONException e) {
			throw new ParserException(14, "can not serialize result to json " + e.getMessage());
		}
		
		int ret = jsonResult.optInt("code");
		
		if(ret != 0) {
			String msg = jsonResult.optString("msg");
			throw new ParserException(ret, msg);
		}
		
		JSONArray jsonArray = jsonResult.optJSONArray(kRelatedResultKey);
		if(jsonArray == null || jsonArray.length() == 0){
			throw new ParserException(14, "no related result");
		}
		
		List resultList = new ArrayList();
		
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject element = jsonArray.optJSONObject(i);
			String title = element.optString("title");
			if(Utility.stringIsEmpty(title))continue;
			SearchResultItemImp item = new SearchResultItemImp(this, title, null, element);
			resultList.add(item);
		}
		
		Date end = new Date();
		long delta = end.getTime() - start.getTime();
		Log.d(kLogTag, "--- end related search " + value + " dur: " + delta);
		return new RelatedResultImp(this, resultList);
	}
	/**
	 * Same flow as getResult, but against getSpecialResult with no page number. Entries in the
	 * "sc" array need both a title and a url, and the list is wrapped in SpecialResultImp.
	 */
	@Override
	public ITVSearchResult getSepcialContent(ITVSearchSource source) {
		Log.d(kLogTag, "--- begin open current thread lua engine");
		LuaEngine engine = LuaEngine.getCurrent();
		if(engine == null){
			throw new ParserException(14, "can not init lua engine");
		}
		
		Log.d(kLogTag, "--- begin load main file");
		String mainValue = "BaiduSearch=require('baidu_search') "
				+ "function getSearchResult(input) return BaiduSearch.getSearchResult(input) end "
				+ "function getSpecialResult(input) return BaiduSearch.getSpecialResult(input) end "
				+ "function getRlinksResult(input) return BaiduSearch.getRlinksResult(input) end ";
		LuaScriptInfo resultInfo = engine.eval(mainValue);
		if(!resultInfo.isFinished()){
			throw new ParserException(14, "initial search engin error");
		}
		
		Date start = new Date();
		String value = source.getKeyword();
		
		if(Utility.stringIsEmpty(value)){
			throw new ParserException(10, "keywork zero");
		}
		
		Log.d(kLogTag, "--- begin special search " + value);
		String jsonString = null;
		JSONObject jsonSource = new JSONObject();
		try {
			jsonSource.putOpt("kw", value);
			jsonString = jsonSource.toString();
		} catch (JSONException e) {
			throw new ParserException(14, "can not serialize source to json");
		}
		
		String parserResult = "";
		LuaScriptInfo info = engine.callFunction(kTVSpecialFunction, jsonString);
		if(info.isFinished()){
			parserResult = info.result.trim();
		}
		
		if(Utility.stringIsEmpty(parserResult)){
			throw new ParserException(13, "special result empty");
		}
		
		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(parserResult);
		} catch (JSONException e) {
			throw new ParserException(14, "can not serialize result to json " + e.getMessage());
		}
		
		int ret = jsonResult.optInt("code");
		
		if(ret != 0) {
			String msg = jsonResult.optString("msg");
			throw new ParserException(ret, msg);
		}
		
		JSONArray jsonArray = jsonResult.optJSONArray(KSpecialResultKey);
		if(jsonArray == null || jsonArray.length() == 0){
			throw new ParserException(14, "no special result");
		}
		
		List resultList = new ArrayList();
		
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject element = jsonArray.optJSONObject(i);
			String title = element.optString("title");
			String picUrl = element.optString("pic");
			String url = element.optString("url");
			if(Utility.stringIsEmpty(title) || Utility.stringIsEmpty(url))continue;
			SearchResultItemImp item = new SearchResultItemImp(this, title, url, element);
			resultList.add(item);
		}
		
		Date end = new Date();
		long delta = end.getTime() - start.getTime();
		Log.d(kLogTag, "--- end special search " + value + " dur: " + delta);
		return new SpecialResultImp(this, resultList);
	}
}
