/*
 * Caches lists of EpgItem per channel key and hands out the current and next entry for a channel.
 * getEpgItems reads the cache and, when fewer than two entries come back, may start an
 * asynchronous request. RequestComplete receives that request's response, parses it, stores it and
 * broadcasts "notify_epgupdated" with the key. Both maps are guarded by lock. destoryInstance
 * clears the maps and then sets lock to null, so the other methods check lock before using it.
 */
package com.jalronor.android.model;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class EpgManager implements AsyncRequest {

	private static EpgManager instance = null;
	
	private HashMap epgCache;
	private Object lock = null;
	
	/**
	 * Minimum gap between two requests for the same channel: 10*60*1000 = 600000 ms.
	 */
	private static final long epg_request_interval = 10*60*1000;//10分钟一次
	/**
	 * Maps a channel key to the Long time in milliseconds when its last request was issued.
	 */
	private HashMap lastRequestTimes;
	
	/**
	 * Returns the index of the last item whose start time is at or before now, and stops at the
	 * first future item, so it relies on items being ordered by start time. For example, with
	 * starts at 8:00, 9:00 and 10:00 and now 9:30, the loop leaves 2, which becomes 1 after the
	 * decrement. A null list, a list shorter than two, or a list with every item in the future
	 * gives 0.
	 */
	private static int findCurrentIndex(ArrayList<EpgItem> items)
	{
		int currentIndex = 0;
		if(items != null && items.size() >= 2)
		{
			long now = System.currentTimeMillis();
			int size = items.size();
			for(int i=0;i<size;i++)
			{
				if(items.get(i).startTime.getTime() <= now)
				{
					currentIndex = i + 1;
				}
				else
				{
					break;
				}
			}
			currentIndex -= 1;
			if(currentIndex < 0) currentIndex = 0;
		}
		return currentIndex;
	}
	
	/**
	 * Clears and drops both maps while holding the instance lock, then nulls lock. Callers that
	 * copied lock earlier still synchronize on a valid object and find the maps null.
	 */
	public synchronized static void destoryInstance() {
		if (instance != null) {
			if(instance.lock != null) {
				synchronized(instance.lock) {
					if(instance.epgCache != null) {
						instance.epgCache.clear();
						instance.epgCache = null;
					}
					if(instance.lastRequestTimes != null) {
						instance.lastRequestTimes.clear();
						instance.lastRequestTimes = null;
					}
				}
				instance.lock = null;
			}
			instance = null;
		}
	}
	
	public synchronized static EpgManager getInstance() {
		if(instance == null) {
			instance = new EpgManager();
		}
		return instance;
	}
	
	public EpgManager() {
		lock = new Object();
		epgCache = new HashMap();
		lastRequestTimes = new HashMap();
	}
	
	@Override
	public void RequestComplete(Object url, Object result) {
		if(result == null || !(result instanceof String)
				|| url == null || !(url instanceof String))
			return;
	
		ArrayList<EpgItem> epgItems = EpgItem.parseEpgItems((String)result);
		String epgKey = (String)url;
	
		// Copying lock into a local keeps the monitor stable if destoryInstance nulls the field in
		// the meantime.
		Object currentLock = lock;
		if(currentLock != null) {
			synchronized(currentLock) {
				if(epgCache != null && epgItems != null && epgItems.size() != 0)
				{
					epgCache.remove(epgKey);
					epgCache.put(epgKey, epgItems);
				}
			}
		}
		// Observers are notified even when the result parsed to nothing and the cache was left
		// unchanged.
		ObserverManager.getInstance().notify("notify_epgupdated", null, epgKey);
	}

	@Override
	public void RequestError(Object url, int type, String message) {
	}
	
	public ArrayList<EpgItem> getEpgItems(String channelKey, boolean bRequest) {
		ArrayList<EpgItem> epgItems = null;
		
		Object currentLock = lock;
		if(currentLock == null || epgCache == null)
			return new ArrayList<EpgItem>();
		
		synchronized(currentLock) {
			epgItems = new ArrayList<EpgItem>();
			
			// epgCache is checked again here because destoryInstance may have nulled it after the
			// check above.
			ArrayList<EpgItem> items = epgCache == null ? null : (ArrayList<EpgItem>)epgCache.get(channelKey);
			if(items != null){
				// With 3 cached items and index 1, items 1 and 2 are returned. With index 2, only
				// item 2 is returned, which lets the refresh below run.
				int currentIndex = findCurrentIndex(items);
				if(currentIndex < items.size()-1){
					epgItems.add(items.get(currentIndex));
					epgItems.add(items.get(currentIndex+1));
				}else if(currentIndex < items.size()){
					epgItems.add(items.get(currentIndex));
				}
			}
			
			if(epgItems.size() < 2 && bRequest && !Utility.stringIsEmpty(channelKey) && lastRequestTimes != null) {
				Long lastRequestTime = (Long)lastRequestTimes.get(channelKey);
				if(lastRequestTime == null || System.currentTimeMillis() - lastRequestTime >= epg_request_interval) {
					// The time is stored before the request goes out, and RequestError does
					// nothing, so after a failed request the channel still waits the full interval
					// before the next one.
					lastRequestTimes.put(channelKey, System.currentTimeMillis());
					WebDataApi.requestEpg(ServerSettings.getEpgUrl(channelKey), this, channelKey);
				}
			}
		}
		return epgItems;
	}
}
