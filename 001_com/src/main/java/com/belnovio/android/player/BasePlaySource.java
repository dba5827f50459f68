/*
 * Holds one playable stream: the current url, the url it was parsed from, a definition code vd, a
 * string map of extra info and an object map of context info. setData fills these from a parse
 * result, the getters read typed values out of the extra map, and toJson turns the stream back
 * into a JSON object, rewriting the httpHeader entry from a JSON string into header lines.
 */
package com.belnovio.android.player;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//播放信息，包括URL，码率，其他的ExtraInfo
public class BasePlaySource {
		/**
		 * setData sets this equal to originalUrl; url is the one toJson writes, while originalUrl
		 * keeps the parsed address.
		 */
		public String url;
		public String originalUrl;
		public int vd;
		/**
		 * Keys and values must be strings, because getExtraValue, getHttpHeader and toJson cast
		 * them to String.
		 */
		public Map extraInfo;
		/**
		 * Holds arbitrary objects and is never written by toJson.
		 */
		public Map contextInfo;
		
		public Object getContextValue(String key) {
			if(contextInfo != null)
				return contextInfo.get(key);
			return null;
		}

		public String getExtraValue(String key) {
			if(extraInfo != null)
				return (String) extraInfo.get(key);
			return null;
		}

		public Map getHttpHeader()
		{
			Map map = null;
			// Returns null when there is no extra info or no httpHeader key; the stored value is a
			// JSON object string.
			if(this.extraInfo != null && this.extraInfo.containsKey("httpHeader"))
				map = JsonHelper.toMap(JsonHelper.parseJsonObject((String)this.extraInfo.get("httpHeader")));
			return map;
	    }
		
		//获取ExtraInfo中定义的播放类型
		public int getPlayerType() {
			return Utility.parseInt(getExtraValue("playerType"));
		}
		
		//获取ExtraInfo中定义的立体展示类型
		public int getStereoType() {
			return Utility.parseInt(getExtraValue("stereoType"));
		}
		
		public boolean isVR()
		{
			// Requires API 14 (Ice Cream Sandwich) or later as well as playerType 3.
			return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && getPlayerType() == 3;
		}
		
		public void putContextInfo(String key, Object value) {
			// Both maps are created lazily, so they stay null until the first put.
			if(contextInfo == null)
				contextInfo = new HashMap();
			contextInfo.put(key, value);
		}
		
		public void putExtraInfo(String key, String value) {
			if(extraInfo == null)
				extraInfo = new HashMap();
			extraInfo.put(key, value);
		}

	    public void setData(IParseResult parseResult) {
	        vd = VideoDefinition.intValue(parseResult.getDefine());
	        originalUrl = parseResult.getVideoUrl();
	        url = originalUrl;
	        // Entries put before setData are kept, but the parse result's values replace any with
	        // the same key.
	        if(extraInfo == null)
	            extraInfo = parseResult.getExtraInfo();
	        else
	        	extraInfo.putAll(parseResult.getExtraInfo());
	    }
	    
	    public JSONObject toJson() {
	        JSONObject json = new JSONObject();
	        try {
	            json.put("vd", vd);
	            json.put("url", url);
	            // extraInfo is left out of the JSON when the map is null or empty; entries with an
	            // empty key or value are skipped.
	            if(extraInfo != null && !extraInfo.isEmpty()) {
	                JSONObject jtmp = new JSONObject();
	                for(Iterator it = ((Map) extraInfo).entrySet().iterator(); it.hasNext(); ) {
	                	Map.Entry entry = (Map.Entry) it.next();
	                    if(Utility.stringIsEmpty((String)entry.getKey()) || Utility.stringIsEmpty((String)entry.getValue()))
	                        continue;
	                    // Each header pair becomes a "key:value" line ending in CRLF, so headers
	                    // A=1 and B=2 give "A:1\r\nB:2\r\n", in the map's iteration order.
	                    if("httpHeader".equals(entry.getKey())) {
	                    	Map hmap = JsonHelper.toMap(JsonHelper.parseJsonObject((String)entry.getValue()));
	                    	String headers = "";
	                    	if(hmap != null && hmap.size() > 0) {
	                    		for(Iterator hit = hmap.entrySet().iterator(); hit.hasNext();) {
	                    			Map.Entry hentry = (Map.Entry) hit.next();
	                                headers += ((String)hentry.getKey() + ":" + (String)hentry.getValue() + "\r\n");
	                    		}
	                    	}
	                    	// When no header pairs were found, httpHeader is omitted rather than
	                    	// written as an empty string.
	                    	if(!Utility.stringIsEmpty(headers))
	                    		jtmp.put("httpHeader", headers);
	                    } else {
	                        jtmp.put((String)entry.getKey(), entry.getValue());
	                    }
	                }
	                json.put("extraInfo", jtmp);
	            }
	        } catch(JSONException e) {
	            e.printStackTrace();
	        }
	        return json;
	    }
}
