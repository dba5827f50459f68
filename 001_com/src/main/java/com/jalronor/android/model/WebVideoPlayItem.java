/*
 * Holds the parsed sources of a web video, keeps WebVideoSource entries ordered by sort id as they
 * arrive, and chooses the current source by site name and definition. The inherited sources list
 * is shared state and is guarded by synchronizing on the list itself. Selection updates
 * sourceIndex, pageUrl, videoPath and currentVd together. isForParser empties the list when
 * nothing has been added for ten minutes, so the item asks to be parsed again. toMap adds the
 * web-video ids and titles to the parent map.
 */
package com.jalronor.android.model;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class WebVideoPlayItem extends PlayItem implements WebVideoUrlParserManager.IUrlParserManagerSource{
	public int collectionId;
	public String collectionTitle = "";
	public int videoId;
	public String webVideoTitle = "";
	public int statId;
	public int episodeId;
	public int episode;
	public String episodeTitle = "";
	public String episodeDesc;
	public String ad_bottom;
	/**
	 * Epoch milliseconds of the latest addSource call. It starts at zero, so the first isForParser
	 * check always treats the sources as stale.
	 */
	private long lastSourceAddTime = 0;
	public boolean needRequestEpisodeList = false;
	
	public WebVideoPlayItem() {
		playItemType = PlayItemType.Http;
		playItemSubType = PlayItemSubType.WebVideo;
	}

	@Override
	public boolean isForParser() {
		synchronized (sources) {
			//如果超过10分钟没有添加视频源，则清空当前视频源，重新解析
			if (System.currentTimeMillis() - lastSourceAddTime > 600000) {
				sources.clear();
				sourceIndex = -1;
				currentVd = -1;
				videoPath = null;
				pageUrl = null;
			}
			// True means no playable path is set, so the item still needs parsing.
			return Utility.stringIsEmpty(videoPath);
		}
	}

	@Override
	public int getWebVideoId() {
		return videoId;
	}

	@Override
	public String getVideoTitle() {
		return title;
	}

	@Override
	public int getEpisodeId() {
		return episodeId;
	}

	@Override
	public int getEpisode() {
		return episode;
	}

	@Override
	public int getCollectionId() {
		return collectionId;
	}
	
	@Override
	public Map toMap() {
		Map playMap = super.toMap();
		playMap.put("vid", videoId);
		playMap.put("cid", collectionId);
		// Comes from the current source, or is 0 when that source is not a WebVideoSource.
		playMap.put("mid", getCurrentMediaId());
		playMap.put("eid", episodeId);
		playMap.put("videoTitle", webVideoTitle);
		playMap.put("collectionTitle", collectionTitle);
		playMap.put("episodeTitle", episodeTitle);
		return playMap;
	}

	@Override
	public void addSource(PlaySource source) {
		if (source instanceof WebVideoSource) {
			// Finds the first WebVideoSource whose sort id is less than or equal to the new one,
			// which keeps sort ids descending and puts a newer equal id ahead of older ones. For
			// example, adding 5 to sort ids [9,5,2] inserts at index 1.
			int sortpoi = -1;
			synchronized (sources) {
				for(int i=0, count = sources.size(); i < count; i++) {
					PlaySource item = sources.get(i);
					if (item instanceof WebVideoSource &&
						((WebVideoSource)item).getSortId() <= ((WebVideoSource)source).getSortId()) {
						sortpoi = i;
						break;
					}
				}
				if (sortpoi >= 0) {
					sources.add(sortpoi, source);
					// Inserting shifts the later entries, so the current path and definition are
					// applied again through setSourceUrl.
					if (!Utility.stringIsEmpty(videoPath) && currentVd >= 0) {
						setSourceUrl(videoPath, currentVd);
					}
				} else {
					// No lower or equal sort id was found, so the source goes to the end.
					sources.add(source);
				}
			}
		} else {
			// Other source types are appended without ordering.
			sources.add(source);
		}
		// Set for every source type, which restarts the ten-minute window.
		lastSourceAddTime = System.currentTimeMillis();
	}

	public void setSourceUrlWithSiteNameAndVd(String siteName, int vd, boolean findSiteName, boolean findVd, boolean findValid) {
		PlaySource source = null;
		int sidx = -1;
		synchronized (sources) {
			// Only the first branch whose flags hold runs. The general getPlaySource lookup is the
			// fallback when that branch finds nothing.
			if (findSiteName && vd > 0) {
				source = WebVideoSourceOrder.getPlaySourceWithVD(sources, siteName, vd);
			} else if (findVd && !Utility.stringIsEmpty(siteName)) {
				source = WebVideoSourceOrder.getPlaySourceWithSiteName(sources, siteName, vd);
			} else if (findValid) {
				source = WebVideoSourceOrder.getPlaySourceWithValid(sources, siteName, vd);
			}
			if (source == null) {
				source = WebVideoSourceOrder.getPlaySource(sources, siteName, vd);
			}
			if (source != null) {
				sidx = sources.indexOf(source);
			}
			// If no source is found, index 0 is selected.
			sidx = (sidx < 0 ? 0 : sidx);
		}
		setSourceIndex(sidx);
	}

	/**
	 * Needs an exact match on both site name and vd. On a match it sets the index, page URL, path
	 * and definition and returns true. Otherwise it changes nothing and returns false.
	 */
	public boolean setSourceUrlbySiteSource(String siteName, int vd) {
		synchronized (sources) {
			if (sources != null && sources.size() > 0) {
				int size = sources.size();
				for(int i=0; i < size; i++) {
					PlaySource source = sources.get(i);
					if (source != null && source instanceof WebVideoSource) {
						WebVideoSource websource = (WebVideoSource) source;
						if (websource.getSiteName() != null) {
							if (websource.getSiteName().equals(siteName) && vd == websource.vd) {
								this.sourceIndex = i;
								this.pageUrl = websource.pageUrl;
								this.videoPath = websource.url;
								this.currentVd = websource.vd;
								return true;
							}
						}
					}
				}
			}
			return false;
		}
	}

	public int getCurrentMediaId() {
		PlaySource source = getCurrentSource();
		if (source != null && source instanceof WebVideoSource) {
			return ((WebVideoSource)source).getId();
		} else {
			return 0;
		}
	}

	public String getCurrentSiteName() {
		PlaySource source = getCurrentSource();
		if (source != null && source instanceof WebVideoSource) {
			return ((WebVideoSource)source).getSiteName();
		} else {
			return null;
		}
	}

	/**
	 * Returns distinct, non-empty site names, ordered by SourceSiteComparator for this item.
	 */
	public ArrayList getSiteNameArray() {
		synchronized (sources) {
			ArrayList result = new ArrayList();
			for (PlaySource item : sources) {
				if (item instanceof WebVideoSource) {
					WebVideoSource websource = (WebVideoSource)item;
					String siteName = websource.getSiteName();
					if (!Utility.stringIsEmpty(siteName) && !result.contains(siteName)) {
						result.add(siteName);
					}
				}
			}
			Collections.sort(result, new SourceSiteComparator(this));
			return result;
		}
	}

	public VideoDefinition getCurrentVideoDefinition() {
		PlaySource source = getCurrentSource();
		if (source != null && source instanceof WebVideoSource) {
			return ((WebVideoSource)source).getParseResolution();
		} else {
			return VideoDefinition.VideoDefinition_None;
		}
	}
	public ArrayList getVideoDefinitionArray() {
		synchronized (sources) {
			ArrayList result = new ArrayList();
			// Without an application context the list is returned empty.
			if (Utility.getContext() == null) {
				return result;
			}
			for (PlaySource item : sources) {
				if (item instanceof WebVideoSource) {
					WebVideoSource websource = (WebVideoSource)item;
					VideoDefinition definition = websource.getParseResolution();
					if (definition != VideoDefinition.VideoDefinition_None) {
						// Definitions are merged before the duplicate check, so values that merge
						// to the same definition appear only once.
						definition = VideoDefinition.merge(definition);
						if (result.contains(definition)) {
							continue;
						}
						result.add(definition);
					}
				}
			}
			Comparator comparator = new DefinitionComparator(this);
			Collections.sort(result, comparator);
			return result;
		}
	}
}
