/*
 * Picks one of several candidate play sources from a preferred site and definition, ranked by
 * comma-separated order lists taken from server settings or app resources, where a lower position
 * means higher priority. initData must run first: it builds siteOrderIndex, sourceOrderIndex from
 * "site_vd" entries, and a position span per merged definition. getPlaySource then tries, in
 * order, an exact site and definition match, the best rank inside the preferred span, the same
 * with the server-configured definition, the nearest rank around that span, and finally the first
 * element. The static maps are read and rebuilt only inside synchronized static methods.
 */
package com.jalronor.android.model;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import com.moliexercise.android.R;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WebVideoSourceOrder {
	/**
	 * Keys are the trimmed "site_vd" entries, and values are their positions among the accepted
	 * entries.
	 */
	private static HashMap sourceOrderIndex = new HashMap();
	/**
	 * Maps a merged definition to a Pair holding the lowest and highest positions of its entries;
	 * initData's second pass can lower the first value.
	 */
	private static SparseArray definitionRanges = new SparseArray();
	private static HashMap siteOrderIndex = new HashMap();
	/**
	 * These hold the last parsed config strings, and the maps are rebuilt only when a fetched
	 * config differs from them.
	 */
	private static String sourceOrderConfig = null;
	private static String siteOrderConfig = null;

	/**
	 * Returns the exact position of the site_vd entry when it is known, else the highest position
	 * of vd's merged definition, else 9999, so unlisted sources rank last. The key uses the raw
	 * vd, so the entry must name the same value the source carries.
	 */
	private static synchronized int getSourceOrder(String siteName, int vd) {
		if (!Utility.stringIsEmpty(siteName) && vd > 0) {
			Integer v = (Integer) sourceOrderIndex.get(siteName + "_"
					+ String.valueOf(vd));
			if (v != null)
				return v;
		}
		if (vd > 0) {
			Pair range = getDefinitionRange(vd);
			if (((Integer) range.second) >= 0)
				return (Integer) range.second;
		}
		return 9999;
	}

	private static synchronized Pair getDefinitionRange(int vd) {
		vd = VideoDefinition.merge(vd);
		// Definitions that are not present come back as (-1, -1), which callers treat as having no
		// range.
		Pair range = (Pair) definitionRanges.get(vd, new Pair(-1, -1));
		return range;
	}

	public static PlaySource getPlaySource(final List playUrls,
			String perferedSite, int preferedVD) {
		if (playUrls == null || playUrls.size() == 0)
			return null;
		PlaySource result = null;
		// First try, used only with a non-empty site and a positive vd: the first WebVideoSource
		// in list order whose site equals the preferred one and whose merged definition equals the
		// preferred one.
		if (!Utility.stringIsEmpty(perferedSite) && preferedVD > 0) {
			for (Iterator i = playUrls.iterator(); i.hasNext();) {
				Object o = i.next();
				if (o == null || !(o instanceof WebVideoSource))
					continue;
				PlaySource item = (PlaySource) o;
				if (VideoDefinition.merge(item.vd) == VideoDefinition
						.merge(preferedVD)) {
					if (perferedSite.equals(((WebVideoSource) item)
							.getSiteName()))
						return item;
				}
			}
		}
		if (preferedVD > 0) {
			Pair curRange = getDefinitionRange(preferedVD);
			if (((Integer) curRange.first) >= 0
					&& ((Integer) curRange.second) >= 0) {
				// Among sources no higher than the preferred definition whose rank falls inside
				// its span, the lowest rank wins. On a tie the earlier item stays, since only a
				// strictly smaller rank replaces it. Example: ranks 4 and 2 within span (0, 5)
				// pick the rank-2 item.
				int min = -1;
				for (Iterator i = playUrls.iterator(); i.hasNext();) {
					Object o = i.next();
					if (o == null || !(o instanceof WebVideoSource))
						continue;
					PlaySource item = (PlaySource) o;
					if (VideoDefinition.merge(item.vd) > VideoDefinition
							.merge(preferedVD))
						continue;
					int order = getSourceOrder(
							((WebVideoSource) item).getSiteName(), item.vd);
					if (order < ((Integer) curRange.first)
							|| order > ((Integer) curRange.second))
						continue;
					if (min < 0) {
						min = order;
						result = item;
					} else if (order < min) {
						min = order;
						result = item;
					}
				}
				if (result != null)
					return result;
			}
		}
		// A missing or None server setting is treated as HD2.
		int prefVideoDefi = ServerSettings.getConfigInt(
				"config_videodefinition", VideoDefinition.VideoDefinition_None
						.ordinal());
		if (prefVideoDefi == VideoDefinition.VideoDefinition_None.ordinal())
			prefVideoDefi = VideoDefinition.VideoDefinition_HD2.ordinal();
		if (preferedVD != prefVideoDefi) {
			// 前面的匹配失败后，尝试服务器配置的首选分辨率
			Pair pair = getDefinitionRange(prefVideoDefi);
			if (((Integer) pair.first) >= 0 && ((Integer) pair.second) >= 0) {
				result = null;
				int min = -1;
				for (Iterator i = playUrls.iterator(); i.hasNext();) {
					Object o = i.next();
					if (o == null || !(o instanceof WebVideoSource))
						continue;
					PlaySource item = (PlaySource) o;
					if (VideoDefinition.merge(item.vd) > VideoDefinition
							.merge(prefVideoDefi))
						continue;
					int order = getSourceOrder(
							((WebVideoSource) item).getSiteName(), item.vd);
					if (order < ((Integer) pair.first)
							|| order > ((Integer) pair.second))
						continue;
					if (min < 0) {
						min = order;
						result = item;
					} else if (order < min) {
						min = order;
						result = item;
					}
				}
				if (result != null)
					return result;
			}
			// From here on, the nearest-rank search uses the server definition instead of the
			// caller's.
			preferedVD = prefVideoDefi;
		}
		if (preferedVD > 0) {
			Pair curRange = getDefinitionRange(preferedVD);
			if (((Integer) curRange.first) >= 0
					&& ((Integer) curRange.second) >= 0) {
				// Sources ranked above the span's lower bound compete for the smallest rank, and
				// the rest, if below the upper bound, compete for the largest. The first group
				// wins if it is not empty. Definitions are not filtered here, and unlisted sources
				// (rank 9999) count as above the bound. Example: span (3, 6) with ranks 1, 2 and
				// 9999 picks the 9999 item.
				int minGrater = -1, maxLesser = -1;
				PlaySource maxItem = null;
				for (Iterator i = playUrls.iterator(); i.hasNext();) {
					Object o = i.next();
					if (o == null || !(o instanceof WebVideoSource))
						continue;
					PlaySource item = (PlaySource) o;
					int order = getSourceOrder(
							((WebVideoSource) item).getSiteName(), item.vd);
					if (order > ((Integer) curRange.first)) {
						if (minGrater < 0) {
							minGrater = order;
							result = item;
						} else if (order < minGrater) {
							minGrater = order;
							result = item;
						}
					} else if (order < ((Integer) curRange.second)) {
						if (maxLesser < 0) {
							maxLesser = order;
							maxItem = item;
						} else if (order > maxLesser) {
							maxLesser = order;
							maxItem = item;
						}
					}
				}
				if (result != null)
					return result;
				if (maxItem != null)
					return maxItem;
			}
		}
		// Reached when no rank search found anything; the element returned may not be a
		// WebVideoSource.
		return (PlaySource) playUrls.get(0);
	}

	public static PlaySource getPlaySourceWithSiteName(List playUrls,
			String prefSiteName, int prefDefi) {
		if (playUrls == null || playUrls.size() == 0)
			return null;
		// Narrows the list to sources whose site name matches ignoring case. Because getPlaySource
		// returns an element for any non-empty list, the full list is searched only when no site
		// matches.
		if (Utility.stringIsEmpty(prefSiteName) == false) {
			ArrayList list = new ArrayList();
			for (Iterator i = playUrls.iterator(); i.hasNext();) {
				Object o = i.next();
				if (o == null || !(o instanceof WebVideoSource))
					continue;
				PlaySource item = (PlaySource) o;
				String sitename = ((WebVideoSource) item).getSiteName();
				if (prefSiteName.equalsIgnoreCase(sitename)) {
					list.add(item);
				}
			}
			PlaySource item = getPlaySource(list, prefSiteName, prefDefi);
			if (item != null)
				return item;
		}
		return getPlaySource(playUrls, prefSiteName, prefDefi);
	}

	public static PlaySource getPlaySourceWithVD(List playUrls,
			String perferedSite, int preferedVD) {
		if (playUrls == null || playUrls.size() == 0)
			return null;
		// Narrows the list to sources of the same merged definition, and the full list is searched
		// only when none match.
		if (preferedVD > 0) {
			ArrayList list = new ArrayList();
			for (Iterator i = playUrls.iterator(); i.hasNext();) {
				Object o = i.next();
				if (VideoDefinition.merge(preferedVD) == VideoDefinition.merge(((PlaySource)o).vd)) {
					list.add(o);
				}
			}
			PlaySource item = getPlaySource(list, perferedSite, preferedVD);
			if (item != null)
				return item;
		}
		return getPlaySource(playUrls, perferedSite, preferedVD);
	}

	public static PlaySource getPlaySourceWithValid(List playUrls, String siteName, int preferedVD) {
		if(playUrls == null || playUrls.size() == 0)
			return null;
		// Keeps only sources whose experience score exceeds 10. If none are left the result is
		// null, with no fallback to the full list.
		ArrayList list = new ArrayList();
		for(Iterator i = playUrls.iterator(); i.hasNext();) {
			PlaySource ps = (PlaySource) i.next();
			if(ps.mExperence.getScore() > 10)
				list.add(ps);
		}
		return getPlaySource(list, siteName, preferedVD);
	}
	
	/**
	 * Unknown or empty sites get 9999, the same last-place value that getSourceOrder uses.
	 */
	public static synchronized int getSiteIndex(String site) {
		if (!Utility.stringIsEmpty(site)) {
			Integer v = (Integer) siteOrderIndex.get(site);
			if (v != null)
				return v;
		}
		return 9999;
	}

	/**
	 * Without force, each section is re-read on every call; with force, a section is re-read only
	 * while its maps are empty. In both cases the maps are rebuilt only when the fetched string
	 * differs from the last one parsed, and nothing happens without an application context.
	 */
	public static synchronized void initData(boolean force) {
		Context ctx = Utility.getContext();
		if (ctx == null)
			return;
		if (!force || siteOrderIndex.size() <= 0) {
			String siteOrder = ServerSettings.getConfig("webvideositeorder",
					ctx.getString(R.string.webvideosite_order));
			if (!Utility.stringIsEmpty(siteOrder)
					&& !siteOrder.equals(siteOrderConfig)) {
				siteOrderConfig = siteOrder;
				siteOrderIndex.clear();
				// Positions count only non-empty entries, so "a,,b" gives a position 0 and b
				// position 1.
				String[] items = siteOrder.split(",");
				if (items != null) {
					int index = 0;
					for (String item : items) {
						item = item.trim();
						if (!Utility.stringIsEmpty(item)) {
							siteOrderIndex.put(item, index);
							index++;
						}
					}
				}
			}
		}
		if (!force || sourceOrderIndex.size() <= 0
				|| definitionRanges.size() <= 0) {
			String sourceOrder = ServerSettings.getConfig(
					"webvideosourceorder",
					ctx.getString(R.string.webvideosource_order));
			if (!Utility.stringIsEmpty(sourceOrder)
					&& !sourceOrder.equals(sourceOrderConfig)) {
				String[] items = sourceOrder.split(",");
				if (items != null) {
					sourceOrderConfig = sourceOrder;
					sourceOrderIndex.clear();
					definitionRanges.clear();
					ArrayList vds = new ArrayList();
					int index = 0;
					for (String item : items) {
						item = item.trim();
						if (Utility.stringIsEmpty(item))
							continue;
						// Entries that do not split into exactly two parts on "_" are skipped and
						// take no position; the whole trimmed entry is the key.
						String[] subItems = item.split("_");
						if (subItems == null || subItems.length != 2)
							continue;
						sourceOrderIndex.put(item, index);
						int vd = Utility.parseInt(subItems[1]);
						vd = VideoDefinition.merge(vd);
						Pair range = (Pair) definitionRanges.get(vd);
						int min = -1, max = -1;
						if (range != null) {
							min = (Integer) range.first;
							max = (Integer) range.second;
						}
						// Widens the merged definition's span to include this position. Example:
						// entries at positions 0, 1 and 2 with merged definitions A, B and A give
						// A the span (0, 2) and B the span (1, 1).
						if (min < 0)
							min = index;
						else
							min = Math.min(min, index);
						if (max < 0)
							max = index;
						else
							max = Math.max((Integer) range.second, index);
						definitionRanges.put(vd, new Pair(min, max));
						if (!vds.contains(vd))
							vds.add(vd);
						index++;
					}
					// 每个清晰度的下限扩展到更低清晰度的最小序号
					for (Integer vd : (ArrayList<Integer>) vds) {
						// Continuing the example, if A's merged value is smaller than B's, B
						// becomes (0, 1), so a range search for B also accepts A's top-ranked
						// entries, while A keeps (0, 2).
						Pair range = (Pair) definitionRanges.get(vd);
						int min = (Integer) range.first;
						for (Integer vd2 : (ArrayList<Integer>) vds) {
							if (vd2 < vd) {
								Pair range2 = (Pair) definitionRanges.get(vd2);
								min = Math.min(min, (Integer) range2.first);
							}
						}
						if (min != (Integer) range.first)
							definitionRanges.put(vd, new Pair(min, range.second));
					}
				}
			}
		}
	}
}
