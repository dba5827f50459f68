/*
 * Entry points for syncing favourites and watch history with the server. Each method wraps its
 * arguments in a task and hands it to Utility.runInBackgroundAsync, so callers return at once
 * while the tasks post under the UserDataSync class lock. getIdKey chooses the JSON id key those
 * tasks send.
 */
package com.jalronor.android;

import com.belnovio.android.util.Utility;
import com.jalronor.android.model.VideoBaseHistory;
import com.jalronor.android.model.VideoDataType;

public class UserDataSync {
    /**
     * TopicId for playlists, VideoId for every other type, null included.
     */
    public static String getIdKey(final VideoDataType type) {
    	String key = "VideoId";
    	if(type == VideoDataType.VodPlayList)
    		key = "TopicId";
    	return key;
    }
	
	public static void addFav(final int id, final VideoDataType type) {
	    Utility.runInBackgroundAsync(new AddFavTask(type, id));
	}

	public static void addHistory(final VideoBaseHistory history, final VideoDataType type) {
        Utility.runInBackgroundAsync(new AddHistoryTask(type, history));
	}
	
	public static void removeFav(final int id, final VideoDataType type) {
        Utility.runInBackgroundAsync(new RemoveFavTask(type, id));
	}
	
	public static void clearHistory(final VideoDataType type) {
        Utility.runInBackgroundAsync(new ClearHistoryTask2(type));
	}
	
	public static void removeHistory(final int id, final VideoDataType type) {
        Utility.runInBackgroundAsync(new RemoveHistoryTask(type, id));
	}
}
