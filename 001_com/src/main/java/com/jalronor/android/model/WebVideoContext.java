/*
 * Keeps one shared holder for the video, video info and navigation collection now shown, and tells
 * registered observers which of them changed through a type code. The load methods build request
 * URLs from ServerSettings and pass them to WebDataApi with a callback object and the matching
 * type code, and results come back through OnLoadContextListener. It also keeps per-type filter
 * condition lists behind soft references and records when a video was opened from search.
 */
package com.jalronor.android.model;

import android.database.Observable;
import android.util.SparseArray;

import com.belnovio.android.util.Utility;
import com.jalronor.android.StatHelper;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.settings.ServerSettings;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class WebVideoContext extends Observable{
	public interface OnLoadContextListener {
		void OnLoadError(int errorCode, String errorString);

		void OnLoadSuccess(Object result);
	}

	public static final int kWebVideoContextType = 0;
	public static final int kWebVideoInfoContextType = 1;
	public static final int kWebVideoNavContextType = 2;
	public static final int kWebVideoItemContextType = 3;
	public static final int kWebVideoFilterContextType = 4;
	public static final int kWebVideoUpgradeAttentionAndRecentlyContextType = 5;
	
	/**
	 * Shared instance used by callers and by the videoId overload of getEpisodeList; the class
	 * keeps its public default constructor, so any other instance has its own state and observers.
	 */
	public static final WebVideoContext shareInstance = new WebVideoContext();
	
	private WebVideoInfo currentWebVideoInfo;
	private WebVideo currentWebVideo;
	private WebVideoCollection currentWebVideoNav;
	
	private SparseArray filterConditionCache;
	private int videoIdFromSearch;
	
	public WebVideoCollection getCurrentWebVideoNav() {
		return currentWebVideoNav;
	}
	
	public void setCurrentWebVideoNav(WebVideoCollection currentWebVideoNav) {
		this.currentWebVideoNav = currentWebVideoNav;
		notifyChanged(kWebVideoNavContextType);
	}

	public WebVideoInfo getCurrentWebVideoInfo() {
		return currentWebVideoInfo;
	}

	public void setCurrentWebVideoInfo(WebVideoInfo currentWebVideoInfo) {
		this.currentWebVideoInfo = currentWebVideoInfo;
		notifyChanged(kWebVideoInfoContextType);
		
	}
	
	public WebVideo getCurrentWebVideo() {
		return currentWebVideo;
	}

	public void setCurrentWebVideo(WebVideo currentWebVideo) {
		this.currentWebVideo = currentWebVideo;
		notifyChanged(kWebVideoContextType);
	}
	
	/**
	 * Walks observers from the last registered to the first while holding the observer list lock;
	 * each registered observer must be a CurrentWebVideoObserver, or the cast throws
	 * ClassCastException.
	 */
	public void notifyChanged(int type){
		synchronized(mObservers){
			for (int i = mObservers.size() - 1; i >= 0; i--) {
				CurrentWebVideoObserver observer = (CurrentWebVideoObserver)mObservers.get(i);
				observer.onCurrentWebVideoChanged(type);
			}
		}
	}
	
	public void getEpisodeList(WebVideoInfo info, WebVideoCollection nav, OnLoadContextListener listener, boolean isRefresh) {
		if(info == null) {
			if(listener != null) {
				listener.OnLoadError(6, "invalid input paramaters");
			}
			return;
		}

		// A null nav gives an empty URL, which is passed to WebDataApi as it is.
		String url = nav != null ? ServerSettings.getSourceListUrl(nav.getCollectionId()) : "";
		WebDataApi.requestItemList(url, new WebVideoItemCallback(this, listener, info, nav), kWebVideoItemContextType, isRefresh);
		
	}
	/**
	 * Acts only when videoId matches the shared current video and navId names a collection of its
	 * info; otherwise it returns with no callback at all. Results go to an EpisodeListNotifier
	 * built with index.
	 */
	public void getEpisodeList(int videoId, final int index, int navId, boolean isRefresh)
	{
		WebVideo webVideo = shareInstance.getCurrentWebVideo();
		WebVideoInfo videoInfo = null;
		if(webVideo != null && webVideo.id == videoId)
		{
			videoInfo = webVideo.getVideoInfo();
			if(videoInfo != null)
			{
				WebVideoCollection nav = null;
				nav = videoInfo.getNavById(navId);		
				if(videoInfo != null && nav != null)
				{					
					shareInstance.getEpisodeList(videoInfo, nav,new EpisodeListNotifier(this, index), isRefresh);
				}
			}
		}
	}
	
	public void getEpisodeList(WebVideoInfo info, OnLoadContextListener listener, boolean isRefresh) {
		if(info == null) {
			if(listener != null) {
				listener.OnLoadError(6, "invalid input paramaters");
			}
			return;
		}

		String url = "";
		WebVideoCollection nav = info.getWebVideoCollection();
		if(nav != null) {
			url = ServerSettings.getSourceListUrl(nav.getCollectionId());
		}
		// The early return happens only when a listener is given; with no listener the empty URL
		// is still requested.
		if(Utility.stringIsEmpty(url) && listener != null) {
			listener.OnLoadError(65535, "request url is null");
			return;
		}
		WebDataApi.requestItemList(url, new WebVideoCollectionCallback(this, listener, nav), kWebVideoItemContextType, isRefresh);
		
	}
	
	public void getWebVideoInfo(final int videoId, final OnLoadContextListener listener, boolean isRefresh) {
		WebDataApi.requestIntro(ServerSettings.getVideoIntroUrl(videoId), new WebVideoInfoCallback(this, listener), kWebVideoInfoContextType, isRefresh);
	}
	
	public void getUpgradeAttentionAndRecentlyVideoList(final Integer[] ids, final OnLoadContextListener listener, String mediaType) {
        // Null or empty id arrays return at once without telling the listener.
        if(ids == null || ids.length == 0) return;
        
        String url = ServerSettings.getVideoUrl(ids);
        WebDataApi.requestWebVideo(url, new WebVideoRefreshCallback(this, listener, mediaType), kWebVideoUpgradeAttentionAndRecentlyContextType);
    }
	
	public void getTvFilterList(int type, OnLoadContextListener listener) {
		WebDataApi.requestFilter(ServerSettings.getTvFilterUrl(type), new FilterRequestCallback(this, listener, type), kWebVideoFilterContextType);
	}
	
	public ArrayList getCurrentFilterCondition(int type){
		ArrayList lst = null;
		
		// Returns null when nothing was cached for the type or the garbage collector cleared the
		// soft reference, so callers must be ready to request the list again.
		if(filterConditionCache != null){
			SoftReference itemRef = (SoftReference) filterConditionCache.get(type);
			if(itemRef != null){
				lst = (ArrayList) itemRef.get();
			}
		}
		
		return lst;
	}
	
	public void setCurrentFilterCondition(int type,ArrayList list){
		// A null list is ignored, leaving any earlier entry for the type in place; the map is
		// created on first use.
		if(list != null){
			if(filterConditionCache == null){
				filterConditionCache = new SparseArray();
			}
			filterConditionCache.put(type, new SoftReference(list));
		}
	}

	public int getVideoIdFromSearch() {
		return videoIdFromSearch;
	}

	public void setVideoIdFromSearch(int videoIdFromSearch) {
		this.videoIdFromSearch = videoIdFromSearch;
		// Every value is stored, but only positive ids are logged and counted as a view from
		// search.
		if(this.videoIdFromSearch > 0){
			Utility.LogD("my", "ViewVideoFromSearch " +String.valueOf(this.videoIdFromSearch));
			StatHelper.recordCounts("ViewVideoFromSearch", new String[]{"video"}, new String[]{String.valueOf(this.videoIdFromSearch)});
		}
	}
}
