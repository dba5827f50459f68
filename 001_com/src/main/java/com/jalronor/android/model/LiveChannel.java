/*
 * Builds a live channel from a JSON object: its categories, its ad texts and a list of
 * LiveChannelSource entries kept in channelSources. setSources fills the inherited sources list,
 * either from a new list or from the parsed channelSources. It orders the list with
 * sortLiveChannelSources according to the config_live_playpriority setting, then picks sourceIndex
 * and videoPath. Sorting either uses one priority comparator, or splits sources into a
 * within-limit group and the rest, sorting each and writing them back through fillSources.
 * isInCateogry checks a few negative category ids by rule, and toMap adds the channel and current
 * source ids to the parent's map.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChannel extends PlayItem {
	public LiveChannel() {
	}

	public String channelId = "";
	public String icon;
	public String province;
	public int cid;
	public int num;
	public String ad_subtitle;
	public String ad_bottom;
	public String ad_num;
	
	protected ArrayList categories = new ArrayList();
	
	/**
	 * Sources parsed from JSON in array order; setSources copies them into sources only when
	 * sources is empty and no new list is given.
	 */
	protected final ArrayList channelSources = new ArrayList();

	public long sourceKey = 0L;

	/**
	 * Sorts one group, then writes it over sources starting at index and returns the next free
	 * slot. A group of 3 at index 0 returns 3; a null group returns index unchanged. isAsc chooses
	 * the comparator.
	 */
	private int fillSources(int index, ArrayList sources, boolean isAsc) {
		// Writes in place with set, so this.sources must already hold at least index +
		// sources.size() entries.
		if (sources != null && this.sources != null) {
			if (sources.size() > 1) {
				if (isAsc) {
					Collections.sort(sources, new LiveChannelVdComparator(this));
				} else {
					Collections.sort(sources, new LiveChannelOriginalIndexComparator(this));
				}
			}
			int count = sources.size();
			for (int i = 0; i < count; i++) {
				this.sources.set(index + i, (PlaySource) sources.get(i));
			}
			index += count;
		}
		return index;
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality depends only on channelId.
		if (o == null || !(o instanceof LiveChannel)) {
			return false;
		}
		return ((LiveChannel) o).channelId.equals(channelId);
	}
	
	public String getCurrentSourceId() {
		LiveChannelSource source = (LiveChannelSource) getCurrentSource();
		return source != null ? source.sourceId : "";
	}
	
	@Override
	public int getDecodeType() {
		// Without an explicit decode type, the current source's type wins unless it is -1.
		// Otherwise the config_playlive_decode setting is used, with the live default as its
		// fallback.
		if(decodeType == DECODE_UNKNOWN)
		{
			PlaySource source = getCurrentSource();
			int t = -1;
			if(source != null)
			      t = source.getDecodeType();
			if(t != -1)
				return t;
			return ServerSettings.getConfigInt("config_playlive_decode", ServerSettings.getDefaultDecodeLive());
		}
		if(decodeType == DECODE_UNKNOWN)
		{
			return ServerSettings.getDefaultDecodeLive();
			
		}
		return decodeType;
	}
	
	public boolean isCustomChannel() {
		return cid == -88;
	}

	public boolean isInCateogry(int cid) {

		// Three negative ids are checked by rule instead of by list membership: -91 matches the
		// configured province, -90 asks LiveChannelManager for favorites, and -88 matches only
		// channels whose own cid is -88.
		if (cid == -91) {
			return !Utility.stringIsEmpty(province)
					&& province.equalsIgnoreCase(ServerSettings.getProvince());
		} else if (cid == -90) {
			return LiveChannelManager.getInstance().isFavorited(channelId);
		} else if (cid == -88) {
			return this.cid == -88 ? true : false;
		} else {
			// cid is autoboxed to Integer, so contains compares it with the stored Integer values.
			return categories != null && categories.contains(cid);
		}
	}

	public void resetCategory() {
		if (categories.size() > 0) {
			// Restores cid to the first parsed category; an empty list leaves cid as it is.
			this.cid = (Integer) categories.get(0);
		}
	}
	
	public void resetSourceKey() {
		// Stamps the current time in milliseconds as the source key.
		this.sourceKey = System.currentTimeMillis();
	}
	
	public LiveChannel(JSONObject jChannel) {
		if (jChannel != null) {
			try {
				this.channelId = String.valueOf(jChannel
						.get("channelId"));
				if (jChannel.has("title")) 
					this.title = jChannel.getString("title");

				if (jChannel.has("icon")) {
					this.icon = jChannel.getString("icon");
				}

				if (jChannel.has("province")) {
					this.province = jChannel.getString("province");
				}
				if (jChannel.has("category")) {
					String allCidsStr = jChannel.getString("category");

					// A value like "3,0,7" yields categories [3, 7]: entries parsed as 0 are
					// dropped, and the first kept one becomes cid.
					String[] cidList = allCidsStr.split(",");
					for (String tmpCidStr : cidList) {
						int tmpCid = Utility.parseInt(tmpCidStr);
						if (tmpCid != 0)
							categories.add(Integer.valueOf(tmpCid));

					}
				}
				if (categories.size() > 0) {
					this.cid = (Integer) categories.get(0);
				}

				if (jChannel.has("list")) {
					JSONArray jSources = jChannel.getJSONArray("list");
					if (jSources != null) {
						int count = jSources.length();
						for (int i = 0; i < count; i++) {
							JSONObject jSource = jSources.getJSONObject(i);
							if (jSource != null && jSource.has("url")) {
								LiveChannelSource source = new LiveChannelSource(
										jSource);
								// originalIndex is the position in the JSON array, counting
								// entries skipped for lacking a url.
								source.originalIndex = i;
								channelSources.add(source);
							} 
						}
						sortLiveChannelSources(ServerSettings.getConfigInt("config_live_playpriority", 0));
					}
                }
				if (jChannel.has("num")) {
					this.num = Utility.parseInt(jChannel.get("num"));
				}
                if (jChannel.has("ad")) {
                    JSONObject ad = jChannel.getJSONObject("ad");
                    if(ad.has("ad_subtitle"))
                        this.ad_subtitle = ad.getString("ad_subtitle");
                    if(ad.has("ad_bottom"))
                        this.ad_bottom = ad.getString("ad_bottom");
                    if(ad.has("ad_num"))
                        this.ad_num = ad.getString("ad_num");
                }
			} catch (Exception e) {
				// Any parse failure stops reading the remaining fields, but the play item type
				// fields below are still set.
				e.printStackTrace();
			}
		}

		this.playItemType = PlayItemType.Http;
		this.playItemSubType = PlayItemSubType.Live;
	}

	public void setSources(ArrayList sourceList) {
		setSources(sourceList, false, false);
	}

	/**
	 * A non-empty list replaces sources. A null or empty list only fills from channelSources
	 * when sources is empty.
	 */
	public void setSources(ArrayList sourceList, boolean keepCurrentSource,
			boolean retainCurrentUrlAndIndex) {
		synchronized (sources) {
			boolean changed = false;
			if (sourceList != null && sourceList.size() > 0) {
				//Save Experence Info
				for (PlaySource s:(ArrayList<PlaySource>)sourceList)
				{
					if (s instanceof LiveChannelSource) {
				    	String sourceId1 = ((LiveChannelSource)s).sourceId;
			    		PlaySource oldSource = null;
				    	// Experience carries over from an old source with the same non-empty
				    	// sourceId, so replacing the list keeps scores already collected.
				    	if (sources != null && !Utility.stringIsEmpty(sourceId1)) {
				    		for (PlaySource ps1 : (Iterable<PlaySource>) sources) {
				    			if (ps1 instanceof LiveChannelSource && sourceId1.equals(((LiveChannelSource)ps1).sourceId)) {
				    				oldSource = ps1;
				    				break;
				    			}
				    		}
				    	}
				    	if (oldSource != null) {
				    		s.mExperence = oldSource.mExperence;
				    	}
					}
				}
				// The old list is cleared only after the experience copy, which needs the old
				// entries.
				sources.clear();
				sources.addAll(sourceList);
				changed = true;
			} else {
				if (sources.size() == 0) {
					sources.addAll(channelSources);
					changed = true;
				}
			}
			if (changed && !sources.isEmpty()) {
				sortLiveChannelSources(ServerSettings.getConfigInt("config_live_playpriority", 0));
				// The selection is reset unless the caller asks to keep it and the old index still
				// fits. With retainCurrentUrlAndIndex, setSourceUrl is given the previous
				// videoPath before the score-based pick runs.
				if (!keepCurrentSource || sourceIndex < 0
						|| sourceIndex >= sources.size()) {
					sourceIndex = -1;
					if (videoPath != null  && retainCurrentUrlAndIndex) {
						setSourceUrl(videoPath);
					}
				}
				
				if (sourceIndex < 0) {
					// pick the first source whose experience score exceeds 10
					for (int i = 0; i < sources.size(); i++) {
						if (((PlaySource) sources.get(i)).mExperence.getScore() > 10L) {
							sourceIndex = i;
							break;
						}
					}
				}
				if (sourceIndex < 0) {
					// sources is non-empty here, so index 0 is valid.
					sourceIndex = 0;
				}
				// After any change, videoPath follows the chosen source. For example, scores [3,
				// 12, 20] with no kept index pick index 1.
				videoPath = ((PlaySource) sources.get(sourceIndex)).url;
			}
		}
	}
	
	public void sortLiveChannelSources(int playpriority) {
		if (sources == null || sources.size() <= 1) {
			return;
		}
		// Mode 1 sorts the whole list with one comparator; modes 0 and 2 split it, and any other
		// value leaves the order as it is.
		if (playpriority == 1) {
			Collections.sort(sources, new LiveChannelPriorityComparator(this));
		} else if (playpriority == 0 || playpriority == 2) {
			ArrayList priority1 = null;
			ArrayList priority0 = null;
			int priorityMax = 0;
			if (playpriority == 0) {
				priorityMax = ServerSettings.getConfigInt("config_live_playpriority_close", 2);
			} else {
				priorityMax = ServerSettings.getConfigInt("config_live_playpriority_vd", 10);
			}
			
			for (PlaySource source : (Iterable<PlaySource>) sources) {
				if (source != null && source instanceof LiveChannelSource) {
					// With mode 0 and the default limit 2, priorities 1, 5 and -1 split into [1],
					// sorted by the vd comparator, and [5, -1], sorted by the original-index
					// comparator.
					if (((LiveChannelSource)source).priority >= 0 && ((LiveChannelSource)source).priority <= priorityMax) {
						if (priority1 == null) {
							priority1 = new ArrayList();
						}
						priority1.add(source);
					} else {
						if (priority0 == null) {
							priority0 = new ArrayList();
						}
						priority0.add(source);
					}
				}
			}
			
			int index = 0;
			// The within-limit group goes first, and fillSources returns the slot where the second
			// group starts.
			index = fillSources(index, priority1, true);
			index = fillSources(index, priority0, false);

		}
	}
	
	@Override
	public Map toMap() {
		Map param = super.toMap();
		param.put("channelId", channelId);
		param.put("sourceId", getCurrentSourceId());
		return param;
	}
}
