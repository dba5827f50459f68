/*
 * Sends analytics events, page session calls and error reports to an external statistics class,
 * and skips each of these calls when Utility.DEBUG is true. Parser, playback and playback-failure
 * reports are wrapped in task objects and passed to Utility.runInBackgroundAsync, so callers
 * return at once. CDN results are joined into one header value and sent through the ApiClient
 * singleton, along with the configured query arguments and an encoded region.
 */
package com.belnovio.android.util;

import android.content.Context;
import android.net.Uri;

import com.belnovio.android.session.ApiClient;
import com.belnovio.android.session.CdnEventType;
import com.belnovio.android.session.PluginEventCode;
import com.belnovio.android.common.BaseSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/********************************************  
 * 文件名称: AnalyticsHelper.java 
 * 功能说明: 统计事件上报,传递播放信息及错误报告;
 ********************************************/
public class AnalyticsHelper {
	
	/** 
	 * @return 编码后的区域信息,未配置时返回空串; 
	 */
	private  static String getRegion(){
		// A non-empty configured value is URI-encoded; otherwise the empty string lets the caller
		// still append an empty region value.
		String ipinfo = BaseSetting.getConfig("config_ipinfo");
		if(!Utility.stringIsEmpty(ipinfo)){
			return Utility.encodeURI(ipinfo);
		}
		return "";
	}
	
	public static void onEvent(Context ctx, String event_id) {
        if(!Utility.DEBUG)
        	com.umeng.a.b_2.b(ctx, event_id);
    }

    public static void onEvent(Context ctx, String event_id, String label){
    	if(!Utility.DEBUG)
    		com.umeng.a.b_2.a(ctx, event_id, label);
    }

    public static void onEventDuration(Context ctx, String event_id, long duration){
        if(!Utility.DEBUG){
            HashMap<String,String> values = new HashMap<String, String>();
            // The duration is sent as a decimal string under "__ct__", so 1500 becomes "1500". The
            // map then goes to the map overload, which checks DEBUG again.
            values.put("__ct__", String.valueOf(duration));
            onEvent( ctx, event_id, values );
        }
    }

    public static void onEvent(Context ctx, String event_id, HashMap map){
    	if(!Utility.DEBUG)
    		com.umeng.a.b_2.a(ctx, event_id, map);
    }

    public static void onEventDuration(Context ctx, String event_id, String label, long duration){
        if(!Utility.DEBUG){
            HashMap<String,String> values = new HashMap<String, String>();
            // The label also goes into the map, so label "hd" and 2000 give {type=hd,
            // __ct__=2000}.
            values.put("type", label);
            values.put("__ct__", String.valueOf(duration));
            onEvent( ctx, event_id, values );
        }
    }
    
    /**
     * 更新在线参数;
     * @param ctx
     */
    public static void updateOnlineConfig(Context ctx) {
    	// Unlike the other methods here, this one has no DEBUG check, so it runs in debug builds
    	// too.
    	com.umeng.a.b_2.c(ctx);
    	com.umeng.a.b_2.a(new OnlineConfigCallback());
    }

    public static void onKillProcess(Context ctx) {
    	if(!Utility.DEBUG)
    		com.umeng.a.b_2.d(ctx);
    }

	public static void onResume(Context context) {
        if(!Utility.DEBUG)
        	com.umeng.a.b_2.b(context);
    }

	public static void onPause(Context context) {
        if(!Utility.DEBUG)
        	com.umeng.a.b_2.a(context);
    }

	public static void reportError(Context context, String error) {
        if(!Utility.DEBUG)
        	com.umeng.a.b_2.a(context, error);
    }

	public static void reportError(Context context, Throwable e) {
        if(!Utility.DEBUG)
        	com.umeng.a.b_2.a(context, e);
    }

	public static void resetSession(Context context){
		if(!Utility.DEBUG){
	        // The kill step runs before the resume and pause steps.
	        onKillProcess(context);
	        onResume(context);
	        onPause(context);
		}
	}

	/**
	 * 解析网页地址结束后调用;
	 */
	public static void onParserCompleted(String url, String userAgent, int flag, String type) {
        // Queues the task and returns without waiting, as uploadPlayInfo and onPlayFailed below
        // also do.
        Utility.runInBackgroundAsync(new ParserCompletedTask(url, userAgent, flag, type));
	}
	
	/**
	 * 成功播放网页地址后调用;
	 */
	public static void uploadPlayInfo(String dur, String url, int type, int flag, String label, String detail, String extra) {
        Utility.runInBackgroundAsync(new PlayInfoTask(dur, url, type, flag, label, detail, extra));
	}
	
	/**
	 * 播放网页地址出错后调用;
	 */
	public static void onPlayFailed(String url, String userAgent, int flag, String result) {
        Utility.runInBackgroundAsync(new PlayFailedTask(url, userAgent, flag, result));
	}
    

 	/**
 	 * 发送播放cdn地址成功或失败的信息给服务器;
 	 * @param url
 	 * @param cdn
 	 * @param endIdx
 	 * @param success
 	 */
 	public static void onRequestCDNEvent(String url, ArrayList cdn, int endIdx, boolean success){
 		try {
 			if(cdn == null || cdn.size() == 0)
 				return;
 			// A non-positive endIdx returns before any clamping, and a larger one is clamped to
 			// the last index. For ["a","b","c"], endIdx 5 runs the loop to 2 and builds "a-b-c",
 			// while endIdx 1 gives "a-b".
 			if(endIdx <= 0)
 				return;
 			if(endIdx >= cdn.size())
 				endIdx = cdn.size() - 1;
 			String cdn_str = null;
 			for(int i =0;i<= endIdx;i ++){
 				if(cdn_str == null)
 					cdn_str = (String)cdn.get(i);
 				else
 					cdn_str = cdn_str + "-" + (String)cdn.get(i);
 			}
 			if(Utility.stringIsEmpty(cdn_str))
 				return;
 			Uri uri = Uri.parse(url);
 			String lastPathSegment = uri.getLastPathSegment();
 			CdnEventType eventType = CdnEventType.RequestCDNTrack;
 			// The success flag only chooses the "etype" code; the event type is always
 			// RequestCDNTrack.
 			PluginEventCode etype = success ? PluginEventCode.Request_OK : PluginEventCode.Request_Error;
 			
 			Map<String,String> params = new HashMap<String, String>();
 			params.put("time", String.valueOf(System.currentTimeMillis()));
 			params.put("etype", String.valueOf(etype.getCode()));
 			Utility.LogD("session", "etype = "+etype.name());
 			HashMap<String,String> headers = new HashMap<String, String>();
 			// The joined list and the URL's last path segment are sent encoded in headers, not in
 			// the query.
 			headers.put("M-Track", Utility.encode(cdn_str));
 			headers.put("M-Path", Utility.encode(lastPathSegment));
 			String querys = BaseSetting.getArguments() + "&region=" + getRegion();
 			ApiClient.getInstance().sendEvent(1,Utility.SESSIONID_APP,eventType,headers,params, querys);
 		} catch(Throwable e){
 			// Any failure, such as a ClassCastException from a non-String entry, is printed and
 			// dropped, so callers never see an exception.
 			e.printStackTrace();
 		}
 	}
    
}
