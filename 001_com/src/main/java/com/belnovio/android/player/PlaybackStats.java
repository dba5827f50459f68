/*
 * Tracks the timing of one playback session (loading, optional parsing, buffering episodes, pause
 * and play time) plus retry, switch, reconnect and error outcomes, and reports it either as a
 * query string or as a JSON object. A caller runs begin, then startLoading, then updateBuffer,
 * pause and endLoading as events arrive, then finish, before reading buildReport or toJson. When
 * an estimator is attached, most events are also forwarded to it, so it sees samples and timings
 * in the same order.
 */
package com.belnovio.android.player;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaybackStats {
	public static void touch(){
	}
	public static boolean enabled = false;
	private int bufferCount = 0;
	private int loading  = 0;
	private int parsing = 0;
	private int finished = 0;
	private long bufferStartTime = 0;
	private boolean buffering = false;
	/**
	 * Parallel lists of boxed Long values: index i of bufferStarts pairs with index i of
	 * bufferDurations, and toJson reads both by that shared index.
	 */
	private ArrayList bufferStarts = new ArrayList();
	private ArrayList bufferDurations = new ArrayList();
	/**
	 * Set to 2 by onRetry and lowered by one per closed buffering episode, never below 0.
	 */
	private int retryState = 0;
	private int errorCode;
	private long loadStartTime = 0;
	private long loadEndTime = 0;
	private long pauseStartTime = 0;
	private long playingTime = 0;
	private long pausedTime = 0;
	private int reconnected = 0;
	private int switched = 0;
	private int switchReason = 0;
	BufferTimeEstimator estimator = null;
	private Object tag = null; 
	private Object extra = null;
	
	/**
	 * Closes the open episode; a start of 1000 ms ended at 1750 ms appends 1000 and 750 to the two
	 * lists.
	 */
	private void endBuffering() {
		long endTime = System.currentTimeMillis();
		bufferStarts.add(bufferStartTime);
		bufferDurations.add(endTime - bufferStartTime);
		if (estimator != null) {
			estimator.recordSample(bufferStartTime, endTime - bufferStartTime);
		}
		if(retryState > 0) {
			retryState--;
		}
		buffering = false;
	}
	public final Object getTag(){
		return this.tag;
	}
	/**
	 * Ignored while loading is 1 (between startLoading and endLoading); the first call opens an
	 * episode, and any percent of 100 or more closes it, even in that same call.
	 */
	public final void updateBuffer(int percent) {
		if(this.loading == 1) {
			return;
		}
		if(!buffering) {
			buffering = true;
			bufferCount++;
			bufferStartTime = System.currentTimeMillis();
		}
		if(percent > 99&&buffering ) {
			endBuffering();
		}
	}
	
	/**
	 * Flags are set to -1 rather than 0 so that checks for loading == 1 or finished == 1 stay
	 * false until startLoading runs.
	 */
	public final void begin(BufferTimeEstimator est) {
		bufferCount = 0;
		parsing = -1;
		loading = -1;
		finished = -1;
		loadStartTime = 0;
		loadEndTime = 0;
		pauseStartTime = 0;
		playingTime = 0;
		pausedTime = 0;
		pausedTime = 0;
		errorCode = 0;
		retryState = 0;
		switched = 0;
		switchReason = 0;
		reconnected = 0;
		bufferStarts.clear();
		bufferDurations.clear();
		tag = null;
		extra = null;
		estimator = est;
	}
	public final void setTag(Object tag){
		this.tag = tag;		
	}
	public final Object getExtra(){
		return this.extra;
	}
	public final void setExtra(Object extra){
		this.extra = extra;
	}
	/**
	 * Raises the estimator's bufferLevel and stores the reason as its bufferState, which getIndex
	 * later returns.
	 */
	public final void onSwitch(int reason) {
		if(estimator != null) {
			estimator.bufferLevel++;
			estimator.bufferState = reason;
		}
		this.switched = 1;
		this.switchReason = reason;
	}
	public final int getIndex() {
		return estimator != null ? estimator.bufferState : -1;
	}
	public final void onRetry(int reason) {
		retryState = 2;
		if(estimator != null) {
			estimator.recordEvent(reason);
		}
	}
	/**
	 * Missing keys in extra make get throw a JSONException, which is caught, so each of the three
	 * values falls back to 0 or null.
	 */
	public final String buildReport() {
		StringBuilder builder = new StringBuilder();
		long endParse = 0;
		long beginParse = 0;
		String parsedURL = null;
		if(this.extra != null) {
			JSONObject json  = (JSONObject)this.extra;
			try
			{
				beginParse = (Long)json.get("beginParse");
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			try
			{
				endParse = (Long)json.get("endParse");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			try
			{
				parsedURL = (String)json.get("parsedURL");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (parsedURL == null && beginParse > 0)
				parsedURL = "error://unknown";
		}
		long parsingTime = 0;
		int isParsing = 0;
		if( beginParse > 0 ){
			if(endParse > 0){
				parsingTime = endParse - beginParse;
			} else {
				parsingTime = System.currentTimeMillis() - beginParse;
				isParsing = 1;
			}
			// A started parse never reports 0, which keeps it distinct from a parse that never
			// began.
			if( parsingTime == 0 ) parsingTime = 1;
		}
		
		// While still loading, this is the time elapsed so far; after endLoading it is fixed, e.g.
		// start 1000 and end 1400 give 400.
		long loadingTime = System.currentTimeMillis() - loadStartTime;
		if( loadEndTime > 0) loadingTime = loadEndTime - loadStartTime;
		String error = "";
		
		// Timeouts and errors also overwrite the playingTime and pausedTime fields with 0, not
		// just the report values.
		if ( errorCode == 0 ) {
			if ( loading == 1 ) {
				playingTime = 0;
				pausedTime = 0;
				if( isParsing == 1 ){
					error = "parsing_timeout";
				} else {
					error = "loading_timeout";
				}
			}
			else {
				error = "ok";
			}
		} else {
			
			playingTime = 0;
			pausedTime = 0;
			if ( parsedURL != null && parsedURL.length() > 8 && parsedURL.startsWith("error://")){
				error = Uri.encode(parsedURL);
			} else if( isParsing == 1 ) {
				error = "parsing_timeout";
			} else {
				error = "unknown";
			}
		}
		
		// The result looks like start_time=1000&loading=400&parsing=0&err=ok&playing=..., followed
		// by the buffer and reason keys.
		builder.append("start_time=").append(loadStartTime)
				.append("&loading=").append(loadingTime)
				.append("&parsing=").append(parsingTime)
				.append("&err=").append(error)
				.append("&playing=").append(playingTime)
				.append("&paused=").append(pausedTime);
		// Only closed episodes are summed; bfc counts opened ones, including any still open.
		long bufferTime = 0L;
		for (int i = 0; i < bufferDurations.size(); ++i) {
			bufferTime += (Long)bufferDurations.get(i);
		}
		builder.append("&bfc=").append(bufferCount).append("&bft=")
				.append(bufferTime);
		// Reconnect wins over a switch, and a switch wins over the end or error outcome.
		builder.append("&reason=");
		if(reconnected == 1) {
			builder.append("reconnect");
		} else if(switched == 1) {
			if(switchReason == 1) {
				builder.append("SwitchSource");
			}
			else if(switchReason == 2) {
				builder.append("SwitchSourceToNext");
			}
			else if(switchReason == 3) {
				builder.append("ReconnectSource");
			}
			else if(switchReason == 4) {
				builder.append("RetrySource");
			}
			else if(switchReason == 5) {
				builder.append("SwitchSourceAuto");
			}
			else if(switchReason == 6) {
				builder.append("SwitchSourceWithIndex");
			}
			else {
				builder.append("SwitchSourceUnknown");
			}
		}
		else {
			if(errorCode == 0){
				builder.append("MediaEnd");
			}
			else {
				builder.append("MediaError");
			}
		}
		return builder.toString();
	}
	/**
	 * Only the first call after startLoading takes effect; it closes any open episode and computes
	 * play time, e.g. now 10000, start 1000 and paused 2000 give 7000.
	 */
	public final void finish(int errorCode) {
		if(finished == 1) return;
		finished = 1;
		this.errorCode = errorCode;
		if(errorCode > 0 && estimator != null){
			estimator.setPendingSeek(errorCode);
		}
		if(buffering) {
			endBuffering();
		}
		if(loadStartTime > 0) {
			playingTime = System.currentTimeMillis() - loadStartTime - pausedTime;	
			if(estimator != null) {
				estimator.setTiming(playingTime, pausedTime);
			}
		}
		if(estimator != null) {
			estimator.updateEstimate();
		}
	}
	
	/**
	 * Returns null if any step throws; a nonzero error code yields only an "error" key holding the
	 * code in decimal.
	 */
	public final Object toJson() {
		try {
			JSONObject json = new JSONObject();
			if (errorCode == 0) {
				json.put("error", "Ok");		
				if (loading == 1) {
					long loadingDuration = System.currentTimeMillis()
							- loadStartTime;

					JSONObject loadingJson = new JSONObject();
					loadingJson.put("errorMsg", "Timeout");
					loadingJson.put("start", loadStartTime);
					// The formatter uses the device's default time zone and locale.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String lstartTime = formatter.format(new Date(loadStartTime));
					loadingJson.put("startTime", lstartTime);
					loadingJson.put("duration", loadingDuration);
					json.putOpt("loading", loadingJson);
					if(reconnected == 1) {
						json.put("reconnect", "1");
					}
					if(switched == 1) {
						json.put("switch", "1");
					}
				} else {
					long loadingDuration = loadEndTime - loadStartTime;

					JSONObject loadingJson = new JSONObject();
					loadingJson.put("errorMsg", "Ok");
					loadingJson.put("start", loadStartTime);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String lstartTime = formatter.format(new Date(loadStartTime));
					loadingJson.put("startTime", lstartTime);
					loadingJson.put("duration", loadingDuration);
					json.putOpt("loading", loadingJson);

					JSONArray bufferingArray = new JSONArray();
					for (int i = 0; i < this.bufferDurations.size(); ++i) {
						long bufferStart = (Long)this.bufferStarts.get(i);
						long bufferDuration = (Long)this.bufferDurations.get(i);

						JSONObject bufferingJson = new JSONObject();
						bufferingJson.put("starting", bufferStart);
						bufferingJson.put("duration", bufferDuration);
						bufferingArray.put(bufferingJson);
					}
					json.put("bufferingState", bufferingArray);

					// Time to the first video frame is reported as the load duration.
					json.putOpt("firstframevideo", loadingDuration);

					json.putOpt("playing", this.playingTime);
					json.putOpt("paused", this.pausedTime);
					if(reconnected == 1) {
						json.put("reconnect", "1");
					}
					if(switched == 1) {
						json.put("switch", "1");
					}
				}
			} else {
				json.put("error", Integer.toString(errorCode, 10));
			}
			return json;
		} catch (Exception ex) {
			return null;
		}
	}
	/**
	 * Setting loading to 1 makes updateBuffer ignore calls until endLoading.
	 */
	public final void startLoading() {
		finished = 0;
		loading = 1;
		loadStartTime = System.currentTimeMillis();
		if(estimator != null) {
			estimator.reset();
		}
	}
	/**
	 * Time is added only when a pause start has been recorded.
	 */
	public final void pause() {
		parsing = 1;
		if(pauseStartTime >0 ) {
			pausedTime += System.currentTimeMillis() - pauseStartTime ;
			estimator.setOffsetMs(pausedTime);
		}
	}
	/**
	 * Clearing loading enables buffer tracking; the load duration is handed to the estimator.
	 */
	public final void endLoading() {
		loadEndTime = System.currentTimeMillis();
		loading = 0;
		if(estimator != null) {
			estimator.setDownloadSpeed(loadEndTime - loadStartTime);
		}
	}
	/**
	 * Makes buildReport report "reconnect" and toJson add a "reconnect" key.
	 */
	public final void markReconnect() {
		if(estimator != null) {
			estimator.sampleCount++;
		}
		reconnected = 1; 
	}
	
}
