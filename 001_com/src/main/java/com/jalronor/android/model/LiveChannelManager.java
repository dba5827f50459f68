/*
 * Keeps one process-wide manager for live channel data: categories, channels, user-added channels
 * and favorite ids, whose lists are read and replaced under a single lock object. The constructor
 * seeds live.json from a bundled zip when it is absent, parses it, merges the user channels from
 * userlive.json, restores the last watched channel and the favorites, then starts a download.
 * Downloads report back through the AsyncRequest callbacks with flag 0; initLocalData reloads the
 * file and initChannelData clears the downloading flag. Per-channel source lists come from a
 * separate request and are kept in a ResultCache. Observers hear "notify_livechannellist_changed"
 * after each successful reload.
 */
package com.jalronor.android.model;

import android.content.Context;

import com.moliexercise.android.R;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.ResultCache;
import com.belnovio.android.util.Utility;
import com.jalronor.android.LogCategory;
import com.jalronor.android.LogHelper;
import com.jalronor.android.StatHelper;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AsyncRequest so WebDataApi requests report back here; only flag 0, the channel list
 * download, is acted on.
 */
public class LiveChannelManager implements AsyncRequest {
	private static LiveChannelManager instance = null;
	/**
	 * Created first and set to null by destoryInstance; most methods check it and then skip their
	 * work, returning null, an empty value or their input.
	 */
	private Object lock = null;
	/**
	 * Timestamp string from live.json; non-forced downloads pass it to the URL builder, forced
	 * ones pass null.
	 */
	private String createdTime = null;
	/**
	 * Together with lastDownloadTime this throttles downloadLiveChannel; it is set when a request
	 * starts and cleared by onRequestFinished.
	 */
	private boolean downloading = false;
	private long lastDownloadTime = 0;
	private ArrayList categories;
	private ArrayList channels;
	/**
	 * Channels read from userlive.json, each given cid -88; they are also appended to channels, so
	 * replacing them means removing them from channels first.
	 */
	private ArrayList userChannels;
	/**
	 * Channel id strings, persisted as a comma-joined list under config_livechannel_fav.
	 */
	private ArrayList favorites;
	
	private LiveChannel lastChannel = null;
	/**
	 * First channel of the latest userlive.json read that was not already present;
	 * getNewUserChannel returns it only while it is still in userChannels.
	 */
	private LiveChannel newUserChannel = null;
	/**
	 * Static so setNeedForced can ask for a forced download before any instance exists; the
	 * constructor and onRequestFinished each consume it.
	 */
	private static boolean needForced = false;
	public LiveChannelManager()
	{
		// Must exist before loading, because loadData, loadLastChannel and initUserLiveData do
		// nothing with the lists while lock is null.
		lock = new Object();
		categories = new ArrayList();
		channels = new ArrayList();
		userChannels =  new ArrayList();
		favorites = new ArrayList();
        this.sourceCache = new ResultCache(500);
        this.sourceRequestTimes = new HashMap();
        this.upTimes = new HashMap();
		// On first run the bundled live.zip is unpacked so loadData has a file to read.
		if (!Utility.isFileExists(getDataFilePath())) {
			copyDefaultData();
		}
		// loadData runs before initUserLiveData, which appends user channels to the freshly loaded
		// list, so the last channel is then searched among both.
		loadData(false);
		initUserLiveData();
		if (this.channels.size() == 0) {
			LogHelper.logError("LiveChannel items is empty", LogCategory.common);
		} else {
			lastChannel = loadLastChannel();
		}
		loadFavorites();
		// A setNeedForced call made before the instance existed forces this first download; the
		// flag is cleared right after.
		downloadLiveChannel(needForced);
		needForced = false;
		Utility.runInBackgroundAsync(new LiveChannelUserDataTask(this));
	}
	
	/**
	 * Builds LiveChannelSource objects from an optional flat "list" array and an optional
	 * "sources" array of groups holding "min" and "list". Entries without "url" are dropped, and
	 * groups whose min exceeds the app version code are skipped. An exception stops reading but
	 * keeps what was already added; the result is sorted either way.
	 */
	ArrayList parseSources(String json)
	{
		ArrayList result = new ArrayList();
		JSONArray sourcesArray = null;
		JSONArray sourceListArray = null;
		JSONObject obj;
		try {
			Object parsed = Utility.parseJSONObject(json);
			if (parsed != null && parsed instanceof JSONObject) {
				obj = (JSONObject)parsed; 
			} else {
				obj = null;
			}
			if(obj != null && obj.has("list")) {
				sourcesArray = obj.getJSONArray("list");
			}
			if(obj != null && obj.has("sources")) {
				sourceListArray = obj.getJSONArray("sources");
			}
			int originalIndex = 0;
			if(sourcesArray != null) {
				for(int i=0,l=sourcesArray.length();i<l;i++) {
					obj = sourcesArray.getJSONObject(i);
					if(obj != null && obj.has("url")) {
						LiveChannelSource source = new LiveChannelSource(obj);
						// Only non-positive indexes are renumbered and the counter advances only
						// for them. Example: entries with originalIndex 0, 5, 0 become 0, 5, 1,
						// and the counter carries on into the grouped sources.
						if (source.originalIndex <= 0) {
							source.originalIndex = originalIndex;
							originalIndex++;
						}
						result.add(source);
					}
				}
			}
			if(sourceListArray != null) {
				for(int i=0,l=sourceListArray.length();i<l;i++) {
					JSONObject listObj = sourceListArray.getJSONObject(i);
					if(listObj != null && listObj.has("list") && listObj.has("min")) {
						int min = Utility.parseInt(listObj.get("min"));
					    // Example: a group with min 120 is skipped on version code 110.
					    if (Utility.getVersionCode() < min)
					    	continue;
						JSONArray sourcesTmpArray = listObj.getJSONArray("list");
						if (sourcesTmpArray == null)
							continue;
						for(int j=0,ll=sourcesTmpArray.length();j<ll;j++) {
							obj = sourcesTmpArray.getJSONObject(j);
							if(obj != null && obj.has("url")) {
								LiveChannelSource source = new LiveChannelSource(obj);
								if (source.originalIndex <= 0) {
									source.originalIndex = originalIndex;
									originalIndex++;
								}
								result.add(source);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		Collections.sort(result, new LiveChannelIndexComparator(this));
		return result;
	}
	
	/**
	 * Copies the bundled live.zip asset into the cache directory and unpacks it into the app data
	 * directory, the one getDataFilePath points into.
	 */
	private static void copyDefaultData()
	{
		String fileName = Utility.combinePath(ServerSettings.getCachePath(), "live.zip");
		Utility.copyAssets("live.zip", fileName, true);		
		Utility.unZipFile(fileName, ServerSettings.getAppDataPath());
	}
	
	/**
	 * Parses live.json into fresh lists and swaps them into the shared ones under the lock only
	 * when both new lists are non-empty, so a file without channels leaves current data in place.
	 * Two fixed categories, -90 and -91, come first when a Context exists. If channels is still
	 * empty on the first pass, the backup or the bundled default is restored and loading is
	 * retried once; isLoaded stops further recursion.
	 */
	private void loadData(boolean isLoaded)
	{
		long start = System.currentTimeMillis();
		String fileName = getDataFilePath();
		String json = Utility.readFile(fileName);
		
		ArrayList newChannels = new ArrayList();
		ArrayList newCategorys = new ArrayList();
		Context context =  Utility.getContext();
		if(context != null) {
				newCategorys.add(new Category(context.getString(R.string.livechannel_fav), -90));
				newCategorys.add(new Category(context.getString(R.string.livechannel_local), -91));
		}
        Utility.LogD("my","Init LiveChannel1:"+(System.currentTimeMillis()-start));
		Object obj = Utility.parseJSONObject(json);
        Utility.LogD("my","Init LiveChannel2:"+(System.currentTimeMillis()-start));
        if(obj != null && obj instanceof JSONObject) {
            try
            {
            	//create time
        		if(((JSONObject)obj).has("createdTime")) {
        			this.createdTime = ((JSONObject)obj).getString("createdTime");
        		}
            	// Set once the file parses as an object; getLiveChannelUpTime treats it as the
            	// list's load time.
            	this.initTime = System.currentTimeMillis();
        		//categorys
        		JSONArray categorysArray = ((JSONObject)obj).getJSONArray("categorys");
        		JSONObject itemObj = null;
        		if(categorysArray != null) {
        			for(int i=0,l=categorysArray.length();i<l;i++) {
        				itemObj = categorysArray.getJSONObject(i);
        				if(itemObj != null && itemObj.has("categoryId") && itemObj.has("title")) {
        					newCategorys.add(new Category(itemObj.getString("title"),Utility.parseInt(itemObj.get("categoryId"))));
        				}
        			}
        		}
        		//list
        		JSONArray listArray = ((JSONObject)obj).getJSONArray("list");
        		if(categorysArray != null) {
        			for(int i=0,l=listArray.length();i<l;i++) {
        				itemObj = listArray.getJSONObject(i);
        				if(itemObj != null) {
        					LiveChannel item = new LiveChannel(itemObj);
        					// Channels without a title are dropped.
        					if (!Utility.stringIsEmpty(item.title)) {
        						newChannels.add(item);
        					}
        				}
        			}
        		}
            }
		    catch (Exception e) {
		    	LogHelper.logError("LiveChannel json error: " + e.getMessage(), LogCategory.common);
				e.printStackTrace();
			}
        }
        
		if (newChannels.size() > 0 && newCategorys.size() > 0) {
			if (lock == null) {
				return;
			}
			synchronized (lock) {
				if (this.categories != null) {
					this.categories.clear();
					this.categories.addAll(newCategorys);
				}
				if(this.channels != null) {
					this.channels.clear();
					this.channels.addAll(newChannels);
				}
				//user custom channels
				if (userChannels != null && userChannels.size() > 0) {
					if (context != null) {
						if (this.categories != null) {
							// User channels survive a reload: their -88 category is put back at
							// the head and the channels are appended after the parsed ones.
							this.categories.add(0, new Category(context.getString(R.string.livechannel_usercustom), -88));
						}
						if (this.channels != null) {
							channels.addAll(userChannels);
						}
					}
				}
			}
			// Only a file that produced channels is copied to .bak, so the fallback below restores
			// the last data that loaded.
			Utility.copyFile(fileName, fileName + ".bak", true);
			if (lastChannel != null) {
				// Re-points lastChannel at the new object with the same id; if the id is gone,
				// listeners are told the last channel changed.
				lastChannel = getLiveChannel(lastChannel.channelId);
				if (lastChannel == null) {
					ObserverManager.getInstance().notify("notify_lastlivechannel_changed", null, null);
				}
			}
			ObserverManager.getInstance().notify("notify_livechannellist_changed", null, null);
		}
        Utility.LogD("my","Init LiveChannel3:"+(System.currentTimeMillis()-start));
		// The check is on the shared list, so a failed parse during a refresh that keeps old
		// channels does not trigger it. Example: a truncated live.json at startup yields no
		// channels, the .bak copy is restored and loadData(true) parses it; if that also fails, no
		// third attempt follows.
		if (channels != null && channels.isEmpty() && !isLoaded) {
			if (Utility.isFileExists(fileName + ".bak")) {
				Utility.copyFile(fileName + ".bak", fileName, true);
			} else {
				copyDefaultData();
			}
			loadData(true);
		}
	}
	
	/**
	 * Reads config_lastlivechannel, stored as id##cid##title by saveLastLiveChannel, finds the
	 * channel with that id and sets its cid to the saved one; a value without exactly three parts
	 * or an unknown id gives null.
	 */
	private LiveChannel loadLastChannel() {
		LiveChannel item = null;
		String lastChannel = ServerSettings.getConfig("config_lastlivechannel");
		if (!Utility.stringIsEmpty(lastChannel)) {
			String[] itemArray = lastChannel.split("##");
			if (itemArray != null && itemArray.length == 3) {
				String channelId = itemArray[0];
				int cid = Utility.parseInt(itemArray[1]);
				if (lock != null) {
					synchronized (lock) {
						if (channels == null) {
							return null;
						}
						for (int i = 0; i < channels.size(); i++) {
							LiveChannel tmp = (LiveChannel) channels.get(i);
							if (tmp.channelId.equals(channelId)) {
								item = tmp;
								item.cid = cid;
								break;
							}
						}
					}
				}
			}
		}
		return item;
	}
	
	/**
	 * Source lists keyed by channel id, read by getLiveChannelSource and hasCacheSource;
	 * destoryInstance clears it.
	 */
	ResultCache sourceCache = null;
	
	final ArrayList getCachedSource(String channelId) {
		if (sourceCache != null)
			return (ArrayList) sourceCache.get(channelId);
		return null;
	}

	/**
	 * Per channel id, the time in ms of the last source request, used to allow one request per
	 * channel every 30 s.
	 */
	private HashMap sourceRequestTimes;

	/**
	 * Reads the live.json that the download just wrote.
	 */
	final void initLocalData() {
		loadData(false);
	}

	/**
	 * Ends the download, so the next one may start.
	 */
	final void initChannelData() {
		onRequestFinished();
	}

	/**
	 * Rebuilds favorites from the comma-separated config value in stored order, skipping empty
	 * pieces such as those between ",,".
	 */
	private void loadFavorites() {
		if(lock != null) {
			synchronized (lock) {
				if(favorites != null) {
					favorites.clear();
					String favList = ServerSettings.getConfig("config_livechannel_fav");
					if (!Utility.stringIsEmpty(favList)) {
						String[] itemArray = favList.split(",");
						if (itemArray != null && itemArray.length > 0) {
							for (int i = 0, l = itemArray.length; i < l; i++) {
								String channelId = itemArray[i];
								if (Utility.stringIsEmpty(channelId))
									continue;
								favorites.add(channelId);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * With needForced a boolean, any number of forced calls made during one download collapse into
	 * a single deferred download started here.
	 */
	final void onRequestFinished() {
		downloading = false;
		if (needForced) {
			needForced = false;
			Utility.runInBackgroundAsync(new LiveChannelDownloadTask(this));
		}
	}
	
	/**
	 * Empties and nulls each shared field under the old lock, then nulls the lock itself; the next
	 * getInstance builds a new manager.
	 */
	public static synchronized void destoryInstance() {
		if (instance != null) {
			if (instance.lock != null) {
				synchronized (instance.lock) {
					instance.lastChannel = null;
					instance.channels = null;
					instance.userChannels = null;
					instance.categories = null;
					instance.favorites = null;
					instance.createdTime = null;
					if (instance.sourceCache != null) {
						instance.sourceCache.clear();
						instance.sourceCache = null;
					}
					if (instance.sourceRequestTimes != null) {
						instance.sourceRequestTimes.clear();
						instance.sourceRequestTimes = null;
					}
					if (instance.upTimes != null) {
						instance.upTimes.clear();
						instance.upTimes = null;
					}
				}
				instance.lock = null;
			}
			instance = null;
		}			
	}
	
	public static String getDataFilePath() {
		String fileName = Utility.combinePath(ServerSettings.getAppDataPath(), "live.json");
		return fileName;
	}
	
	/**
	 * Lazily creates the manager; its constructor reads files and starts a download while the
	 * class lock is held.
	 */
	public static synchronized LiveChannelManager getInstance() {
		if(instance == null)
			instance = new LiveChannelManager();
		return instance;
	}
	
	/**
	 * Static, so it works before the manager exists; gives "" when the saved id##cid##title value
	 * is missing or does not split into exactly three parts.
	 */
	public static String getLastSavedLiveChannelTitle() {
		String last = ServerSettings.getConfig("config_lastlivechannel");
		if (!Utility.stringIsEmpty(last)) {
			String[] itemArray = last.split("##");
			if (itemArray != null && itemArray.length == 3) {
				return itemArray[2];
			}
		}
		return "";
	}
	
	public static String getUserDataFilePath() {
		String fileName = Utility.combinePath(ServerSettings.getAppDataPath(), "userlive.json");
		return fileName;
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	public static void setNeedForced() {
		needForced = true;
	}
	
	@Override
	public void RequestComplete(Object flagObject, Object responseObject) {
		if(flagObject.equals(0)) 
		{
			if(responseObject!=null) {
				Utility.runInBackgroundAsync(new LiveChannelInitTask(this));
			}
			else {
				onRequestFinished();
			}
		}
	}
	
	@Override
	public void RequestError(Object flagObject, int errorCode, String msg) {
		if(flagObject.equals(0))
		{
			onRequestFinished();
		}						
	}
	
	/**
	 * A stat is recorded even for an existing favorite; a new id is appended and the whole list is
	 * rewritten. Example: favorites [a, b] plus c stores "a,b,c".
	 */
	public void addFavoritedChannel(LiveChannel channel) {
		if (channel != null) {
			StatHelper.recordCounts("FavLive", new String[]{"channel"}, new String[]{String.valueOf(channel.channelId)});
			if (lock != null) {
				synchronized (lock) {
					if (favorites != null) {
						if (!favorites.contains(channel.channelId)) {
							favorites.add(channel.channelId);
							int l = favorites.size();
							String[]favArray = new String[l];
							for (int i = 0; i < l; i++) {
								favArray[i] = (String) favorites.get(i);
							}
							ServerSettings.setConfig("config_livechannel_fav", Utility.joinString(favArray, ","));
						}
					}
				}
			}
		}
	}
	
	public void downloadLiveChannel() {
		downloadLiveChannel(false);
	}
	
	/**
	 * Unless forced, calls during a download or within 60 s of the last start are dropped.
	 * Example: 59 900 ms later gives 59 900 / 1000 = 59, so the call returns. A forced call
	 * during a download is deferred through needForced. A forced call sends no createdTime.
	 */
	public void downloadLiveChannel(boolean forced) {
		long now = System.currentTimeMillis();
		if (((now - lastDownloadTime) / 1000 < 60 || downloading) && !forced) {
			return;
		}
		if (downloading && forced) {
			needForced = true;
			return;
		}
		String lastTime = this.createdTime; 
		if (forced) {
			lastTime = null;
		}
		// Marked before the request so calls made while it runs are refused or deferred.
		downloading = true;
		lastDownloadTime = now;
		// live_newinterface defaults to 1, which picks the light URL; both branches write to
		// live.json with flag 0.
		if (ServerSettings.getConfigInt("live_newinterface", 1) == 1) {
			WebDataApi.requestDownload(ServerSettings.getVideoLiveLightUrl(lastTime), getDataFilePath(), this, Integer.valueOf(0));
		} else {
			WebDataApi.requestDownload(ServerSettings.getVideoLiveUrl(lastTime), getDataFilePath(), this, Integer.valueOf(0));
		}
	}
	
	/**
	 * Returns a copy, so callers can iterate without the lock; null once the manager is destroyed.
	 */
	public ArrayList getCategory() {
		ArrayList categoryList = null;
		if(lock != null) {
			synchronized (lock) {
				if(categories!= null) {
					categoryList = new ArrayList(categories);
				}
			}
		}
		return categoryList;
	}
	
	/**
	 * Gives "" for an unknown cid or an empty category list, and null only when the lock is gone.
	 */
	public String getCategoryName(int cid) {
		String name = null;
		if(lock != null) {
			synchronized (lock) {
				if(categories != null && categories.size() != 0) {
					Category category = null;
					name = "";
					for(int i=0,l=categories.size();i<l;i++) {
						category = (Category)categories.get(i);
						if (category.value == cid) {
							name = category.name;
							break;
						}
					}
				} else {
					name = "";
				}
			}
		}
		return name;
	}
	
	public LiveChannel getDefaultChannel() {
		LiveChannel channel = null;
		if(lock != null) {
			synchronized (lock) {
				if(channels != null && channels.size() != 0) {
					channel = (LiveChannel)channels.get(0);
				}
			}
		}
		return channel;
	}
	
	public int getFavoritedCount() {
		synchronized (lock) {
	        return favorites.size();
		}
	}
	
	/**
	 * For cid -96 gives lastChannel, else the first channel. Other cids prefer the channel saved
	 * under config_lastlivechannel_<cid>, then the first channel in that category, then the first
	 * channel overall; the first two get their cid set. Example: cid 3, nothing saved, channels [x
	 * in 1, y in 3] returns y with cid 3.
	 */
	public LiveChannel getFirstChannel(int cid) {
		if (lock != null) {
			synchronized (lock) {
				if (cid == -96) {
					if (lastChannel != null) {
						return lastChannel;
					} else {
						if (channels != null && channels.size() > 0) {
							return (LiveChannel) channels.get(0);
						}
					}
				} else {
					if(channels != null) {
						LiveChannel channel = null;
						String lastChannelId = ServerSettings.getConfig("config_lastlivechannel_" + String.valueOf(cid));
						if (!Utility.stringIsEmpty(lastChannelId)) {
							for (int i = 0; i < channels.size(); i++) {
								channel = (LiveChannel) channels.get(i);
								if (channel.isInCateogry(cid) && channel.channelId.equals(lastChannelId)) {
									channel.cid = cid;
									return channel;
								}
							}
						}
						for (int i = 0; i < channels.size(); i++) {
							channel = (LiveChannel) channels.get(i);
							if (channel.isInCateogry(cid)) {
								channel.cid = cid;
								return channel;
							}
						}
						if (channels.size() > 0) {
							return (LiveChannel) channels.get(0);
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Linear search by channel id; null when absent.
	 */
	public LiveChannel getLiveChannel(String channelId) {
		if (lock != null) {
			synchronized (lock) {
				if (channels != null) {
					for (int i = 0; i < channels.size(); i++) {
						LiveChannel channel = (LiveChannel)channels.get(i);
						if (channel.channelId.equals(channelId)) {
							return channel;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Cached sources go straight to the callback with times increased by one. Otherwise, with a
	 * network, a request is sent unless one for this channel started under 30 s ago, and
	 * LiveChannelSourceTask is posted on the UI thread after livesource_delay ms, 1000 by default.
	 * With no network and nothing cached, the callback receives null.
	 */
	public void getLiveChannelSource(LiveChannelSourceCallback callback) {
		if (callback != null && lock != null && sourceCache != null && sourceRequestTimes != null) {
			ArrayList sources = (ArrayList) sourceCache.get(callback.channelId);
			if (sources == null && Utility.checkRealNetwork()) {
				Long times = (Long) sourceRequestTimes.get(callback.channelId);
				// Example: a request at t = 10 000 ms blocks the next one until t = 40 000 ms.
				if (times == null || System.currentTimeMillis() - times >= 30 * 1000) {
					sourceRequestTimes.put(callback.channelId, System.currentTimeMillis());
					WebDataApi.requestLiveSource(ServerSettings.getVideoLiveSourceUrl(callback.channelId), new LiveChannelSourceRequest(this, callback), callback.channelId);
				}
				Utility.postInUIThread(new LiveChannelSourceTask(this, callback), ServerSettings.getConfigInt("livesource_delay", 1000));
			} else {
				callback.times +=1;
				callback.onCompleted(sources);
			}
		}
	}
	
	private long initTime = 0;
	HashMap upTimes;
	/**
	 * Returns the later of initTime and the channel's recorded up time, using whichever is
	 * positive, and 0 for an empty id. Example: initTime 5 000 and up time 8 000 give 8 000; with
	 * no up time it gives 5 000.
	 */
	public long getLiveChannelUpTime(String channelId) {
		if (channelId != null && channelId.length() > 0) {
			long initTime = this.initTime;
			long upTime = upTimes.containsKey(channelId) ? (Long) upTimes.get(channelId) : 0;
			if (initTime > 0 && upTime > 0) {
				if (upTime > initTime)
					return upTime;
				else
					return initTime;
			} else if (initTime > 0 || upTime > 0) {
				return initTime > 0 ? initTime : upTime;				
			} else
				return initTime;			
		}
		return 0;
	}
	
	/**
	 * Drops the stored value once that channel is no longer among the user channels.
	 */
	public LiveChannel getNewUserChannel() {
		LiveChannel result = null;
		synchronized (lock) {
			if (newUserChannel != null && userChannels != null && userChannels.contains(newUserChannel)) {
				result = newUserChannel;
			} else {
				newUserChannel = null;
			}
		}
        return result;
	}
	
	/**
	 * Steps forward through categories by value, wrapping at the end. Example: values [-88, -90,
	 * -91, 5] and cid 5 give -88; an unknown cid gives the second value. With no categories cid
	 * comes back unchanged.
	 */
	public int getNextCid(int cid) {
		if(lock != null) {
			synchronized (lock) {
				if(categories!= null && categories.size() != 0) {
					int index = 0;
			        for (index = 0; index< categories.size(); index++) {
			        	if (((Category)categories.get(index)).value == cid)
			        		break;
			        	}
			        	// unknown category: continue from the first one
			        	if(index >= categories.size()) index=0;
			        	index++;
			        	if(index >= categories.size()) index=0;
			        	cid = ((Category)categories.get(index)).value;
				}
			}
		}
		return cid;
	}
	
	/**
	 * Channels of category cid in list order; channel becomes the current item only if it belongs
	 * to cid.
	 */
	public PlayList getPlayList(int cid, LiveChannel channel) {
		PlayList result = null;
		if(lock != null) {
			synchronized (lock) {
				if(channels != null) {
					ArrayList channelList = new ArrayList();
			        for(LiveChannel item : (ArrayList<LiveChannel>)channels) {
			            if (item.isInCateogry(cid))
			                channelList.add(item);
			        }
			        if(channel != null && channel.isInCateogry(cid)) {
			        	result = new PlayList(channelList, channel);
			        } else {
			        	result = new PlayList(channelList, (LiveChannel)null);
			        }
				}
			}
		}
		return result;
	}
	
	/**
	 * Filters by channel.cid, resetting the channel's category first when it is not in its own
	 * cid; a null channel yields every channel.
	 */
	public PlayList getPlayList(LiveChannel channel) {
		PlayList result = null;
		if(lock != null) {
			synchronized (lock) {
				if(channels != null) {
					if (channel != null &&!channel.isInCateogry(channel.cid)) {
						channel.resetCategory();
					}
					ArrayList channelList = new ArrayList();
			        for(LiveChannel item : (ArrayList<LiveChannel>)channels) {
			            if (channel == null || item.isInCateogry(channel.cid))
			                channelList.add(item);
			        }
			        if(channel != null) {
			        	result = new PlayList(channelList, channel);
			        } else {
			        	result = new PlayList(channelList, (LiveChannel)null);
			        }
				}
			}
		}
		return result;
	}
	
	/**
	 * Steps backward, wrapping to the end. An unknown cid leaves index at size, so size - 1 is
	 * used and the last category's value is returned. Example: [-88, -90, -91, 5] and cid -88 give
	 * 5.
	 */
	public int getPrevCid(int cid) {
		if(lock != null) {
			synchronized (lock) {
				if(categories!= null && categories.size() != 0) {
					int index = 0;
			        for (index= 0; index< categories.size(); index++) {
			        	if (((Category)categories.get(index)).value == cid)
			        		break;
			        	}
			        	index--;
			        	if(index < 0) 
			        		index = categories.size() -1;
			        	cid = ((Category)categories.get(index)).value;
				}
			}
		}
		return cid;
	}
	
	public boolean hasCacheSource(String channelId) {
		return getCachedSource(channelId) != null;
	}
	
	/**
	 * Re-reads userlive.json and replaces the user channels inside channels and the -88 category
	 * at the head of categories. An empty or missing file changes nothing, while a file with no
	 * titled entries removes the existing user channels and their category. newUserChannel is only
	 * picked when user channels were already loaded.
	 */
	public void initUserLiveData()
	{
        String json = Utility.readFile(getUserDataFilePath());
        if (!Utility.stringIsEmpty(json)) {
        	ArrayList newUserChannels = new ArrayList();
        	Object obj = Utility.parseJSONObject(json);
            if(obj != null && obj instanceof JSONObject) {
                try
                {
            		JSONArray listArray = ((JSONObject)obj).getJSONArray("list");
            		JSONObject itemObj = null;
            		if(listArray != null) {
            			for(int i=0,l=listArray.length();i<l;i++) {
            				itemObj = listArray.getJSONObject(i);
            				if(itemObj != null) {
            					LiveChannel item = new LiveChannel(itemObj);
            					item.cid = -88;
            					if (!Utility.stringIsEmpty(item.title)) {
            						newUserChannels.add(item);
            					}
            				}
            			}
            		}
                }
    		    catch (Exception e) {
    		    	LogHelper.logError("UserCustomLiveChannel json error: " + e.getMessage(), LogCategory.common);
    				e.printStackTrace();
    			}
            }

            if(lock != null) {
            	synchronized (lock) {
            		if (newUserChannels.size() > 0) {
            			if (userChannels != null && userChannels.size() > 0) {
	            			for (int i = 0; i < newUserChannels.size(); i++) {
	            				LiveChannel item = (LiveChannel) newUserChannels.get(i);
	            				if (!userChannels.contains(item)) {
	            					newUserChannel = item;
	            					break;
	            				}
	            			}
            			} else {
            				newUserChannel = null;
            			}
            		}
            		if(channels != null && userChannels != null && userChannels.size() > 0) {
            			// Old user entries are removed from channels before new ones are appended,
            			// so repeated reads do not duplicate them.
            			channels.removeAll(userChannels);
            			userChannels.clear();
                 }
            		if (categories != null && categories.size() > 0) {
            			Category category = (Category)categories.get(0);
                		if (category.value == -88) {
                			categories.remove(0);
                		}
            		}
            		if (newUserChannels.size() > 0 && userChannels != null) {
            			if (categories != null) {
            				Category categroy = categories.size() > 0 ? (Category)categories.get(0) : null;
            				if (categroy == null || categroy.value != -88) {
            					Context context = Utility.getContext();
            					categories.add(0, new Category(context.getString(R.string.livechannel_usercustom), -88));
            				}
            			}
            			userChannels.addAll(newUserChannels);
            			channels.addAll(userChannels);
            		}
            	}
            }
        }
	}
	
	/**
	 * Returns false once the manager is destroyed.
	 */
	public boolean isFavorited(String channelId) {
		synchronized (lock) {
			if (favorites == null)
				return false;
			return favorites.contains(channelId);
		}
	}
	
	public void refresh() {
		loadData(false);
	}
	
	/**
	 * Removes the id and rewrites the whole comma-joined config list.
	 */
	public void removeFavoritedChannel(LiveChannel channel) {
		if (lock != null) {
			synchronized (lock) {
				if (favorites != null) {
					if (favorites.contains(channel.channelId)) {
						favorites.remove(channel.channelId);
						int l = favorites.size();
						String[]favArray = new String[l];
						for (int i = 0; i < l; i++) {
							favArray[i] = String.valueOf(favorites.get(i));
						}
						ServerSettings.setConfig("config_livechannel_fav", Utility.joinString(favArray, ","));
					}
				}
			}
		}
	}
	
	/**
	 * Stores id##cid##title for loadLastChannel and getLastSavedLiveChannelTitle, plus the
	 * per-category entry that getFirstChannel reads; a channel with an empty id is ignored.
	 */
	public void saveLastLiveChannel(LiveChannel channel) {
		if (!Utility.stringIsEmpty(channel.channelId)) {
			lastChannel = channel;
			ServerSettings.setConfig("config_lastlivechannel", String.format("%s##%d##%s", channel.channelId, channel.cid, channel.title));
			ServerSettings.setConfig("config_lastlivechannel_" + String.valueOf(channel.cid), channel.channelId);
			ObserverManager.getInstance().notify("notify_lastlivechannel_changed", null, channel.title);
		}
	}

	public void setDecodeType(int decodeType) {
		if (lock != null) {
			synchronized (lock) {
				if (channels != null && channels.size() > 0) {
					for (LiveChannel item : (ArrayList<LiveChannel>)channels) {
						item.setDecodeType(-1);
					}
				}
				if (lastChannel != null) {
					lastChannel.setDecodeType(-1);
				}
			}
		}
	}
	
	/**
	 * Passes the sort type to each channel's own sorter under the lock, and to lastChannel as
	 * well.
	 */
	public void sortLiveChannelSources(int type) {
		if (lock != null) {
			synchronized (lock) {
				if (channels != null && channels.size() > 0) {
					for (LiveChannel item : (ArrayList<LiveChannel>)channels) {
						item.sortLiveChannelSources(type);
					}
				}
				if (lastChannel != null) {
					lastChannel.sortLiveChannelSources(type);
				}
			}
		}
	}
}
