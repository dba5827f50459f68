/*
 * Describes one page URL to be resolved into playable video sources, and acts as the parse source
 * for them, always reporting SD resolution. parserUrlParserItem reads one JSON entry and creates
 * one WebVideoSource per "vd" value, each pointing back at this item. parserUrlParser does the
 * same for every entry in a "list" array. Items from the same site can be attached with
 * mergeSameSiteUrlParserItem; after that, getMergeSameSiteSources and
 * isAllMergeWebVideoSourceParserFailed treat their sources together with this item's own.
 * getallWebVideoSourceItems flattens the sources of a whole list into one sorted list.
 */
package com.jalronor.android.model;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrlParserItem implements IParseSource {
	/**
	 * Set by parserUrlParser from the response's "ad" object, and only when that text is
	 * non-empty.
	 */
	public String ad_bottom;
	private String pageUrl;
	private String siteName = "";
	private String siteUrl = "";
	public String mTitle = "";
	public int mVd = 0;
	private int mediaId;
	public int decodeType;
	/**
	 * Defaults to true; the parser never changes it.
	 */
	private boolean childSourceMutable = true;
	/**
	 * WebVideoSource entries for this page. The parser fills this list, but it may be null for
	 * items made by the constructors.
	 */
	private ArrayList sourceItems;
	/**
	 * Other UrlParserItems attached by mergeSameSiteUrlParserItem; null until the first merge.
	 */
	private ArrayList sameSiteItems;
	
	public UrlParserItem(){};
	
	public UrlParserItem(String title, String url){
		mTitle = title;
		pageUrl = url;
	};
	
	public UrlParserItem(String title, String pageUrl, String siteName,
			String siteUrl, boolean mChildSourceCanMutable, int vd) {
		super();
		this.mTitle = title;
		this.pageUrl = pageUrl;
		this.siteName = siteName;
		this.siteUrl = siteUrl;
		this.childSourceMutable = mChildSourceCanMutable;
		mVd = vd;
	}

	public UrlParserItem(String pageUrl, String siteName,
			boolean mChildSourceCanMutable) {
		super();
		this.pageUrl = pageUrl;
		this.siteName = siteName;
		this.childSourceMutable = mChildSourceCanMutable;
	}
	
	public UrlParserItem(String pageUrl, String siteName,
			boolean mChildSourceCanMutable, int vd) {
		super();
		this.pageUrl = pageUrl;
		this.siteName = siteName;
		this.childSourceMutable = mChildSourceCanMutable;
		mVd = vd;
	}

	public int getDecodeType() {
		return decodeType;
	}

	public int getMediaId() {
		return mediaId;
	}

	public ArrayList getMergeSameSiteSources() {
		// With nothing merged, the item's own list is returned as is, so changes to the result
		// also change sourceItems.
		ArrayList mergedSourceItems = sourceItems;
		if (sameSiteItems != null && sameSiteItems.size() > 0) {
			mergedSourceItems = new ArrayList();
			if (sourceItems != null) {
				mergedSourceItems.addAll(sourceItems);
			}
			// Only each merged item's own sources are added, not those of items merged into it.
			for (Object object : sameSiteItems) {
				UrlParserItem urlParser = (UrlParserItem) object;
				if (urlParser != null) {
					if (urlParser.sourceItems != null && urlParser.sourceItems.size() > 0) {
						mergedSourceItems.addAll(urlParser.sourceItems);
					}
				}
			}
		}
		return mergedSourceItems;
	}

	public String getPageUrl() {
		return pageUrl;
	}
	
	@Override
	public VideoDefinition getParseResolution() {
		return VideoDefinition.VideoDefinition_SD;
	}
	
	@Override
	public String getParseSource() {
		return pageUrl;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public int getSourceSiteImgId() {
		return AppHelper.getSiteIconResId(siteUrl);
	}

	public ArrayList getWebVideoSourceItems() {
		return sourceItems;
	}

	public boolean hasSameSiteUrlParserItem() {
		return sameSiteItems != null && sameSiteItems.size() > 0;
	}

	/**
	 * True only when this item's sources and every merged item's sources have all failed.
	 */
	public boolean isAllMergeWebVideoSourceParserFailed() {
		
		if (!isAllSelfWebVideoSourceParserFailed())
			return false;
		
		if (sameSiteItems == null || sameSiteItems.size() <= 0)
			return true;
		
		for (Object object : sameSiteItems) {
			UrlParserItem urlParserItem = (UrlParserItem) object;
			if (urlParserItem != null && !urlParserItem.isAllSelfWebVideoSourceParserFailed()) {
				return false;
			}
		}
		return true;
	}

	public boolean isAllSelfWebVideoSourceParserFailed() {
		// Having no sources counts as all failed.
		if (sourceItems == null || sourceItems.size() <= 0)
			return true;

		for (Object object : sourceItems) {
			WebVideoSource videoSource = (WebVideoSource) object;
			// Null entries are skipped; any non-null source whose status is not Failed makes the
			// answer false.
			if (videoSource != null && videoSource.getParserStatus() != WebVideoSource.WebVideoSourceStatus.Failed)
				return false;
		}
		return true;
	}

	public boolean isChildSourceCanMutable() {
		return childSourceMutable;
	}

	public void mergeSameSiteUrlParserItem(UrlParserItem urlParser) {
		// A null argument is ignored; the same item can be added more than once.
		if (urlParser != null) {
			if (sameSiteItems == null) {
				sameSiteItems = new ArrayList();
			}
			sameSiteItems.add(urlParser);
		}
	}
	
	public void setDecodeType(int value) {
		decodeType = value;
	}
	
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
	
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}
	
	public void setWebVideoSourceItems(ArrayList items) {
		sourceItems = items;
	}
	
	public void setmChildSourceCanMutable(boolean mChildSourceCanMutable) {
		this.childSourceMutable = mChildSourceCanMutable;
	}

	public void setmMediaId(int mediaId) {
		this.mediaId = mediaId;
	}
	
	public static ArrayList getallWebVideoSourceItems(ArrayList urlParserItems) {
		// Returns null for a null or empty input, but an empty list when the items simply have no
		// sources.
		if (urlParserItems == null || urlParserItems.size() == 0)
			return null;
		
		ArrayList<WebVideoSource> allSourceItems = new ArrayList<WebVideoSource>();
		// The raw list is cast without a check, so any element that is not a UrlParserItem throws
		// ClassCastException here.
		for (UrlParserItem urlParserItem : (ArrayList<UrlParserItem>)urlParserItems) {
			if (urlParserItem != null && urlParserItem.sourceItems != null && urlParserItem.sourceItems.size() != 0) {
				allSourceItems.addAll(urlParserItem.sourceItems);
			}
		}
		
		// Sorting is skipped when there is at most one source.
		if (allSourceItems.size() > 1)
			WebVideoSource.sortWebVideoSourceItems(allSourceItems, false);
		
		return allSourceItems;
	}
	
	public static ArrayList parserUrlParser(JSONObject jsonObject)
	{		
		// A null or empty object gives null, while a missing or empty "list" gives an empty list.
		if (jsonObject != null && jsonObject.length() != 0) {	
			ArrayList<UrlParserItem> urlParserItems = new ArrayList<UrlParserItem>();
			try {
				JSONArray jsonArray = null;
				String ad_bottom = null;
				
				if (jsonObject.has("list")) {
					jsonArray = jsonObject.getJSONArray("list");
				}
				
				if (jsonObject.has("ad")) {
					JSONObject ad_object = JsonHelper.getChildObject(jsonObject, "ad");
					if (ad_object != null) {
						ad_bottom = JsonHelper.getString(ad_object, "ad_bottom", null);
					}
				}
				
				if (jsonArray != null && jsonArray.length() != 0) {
					int length = jsonArray.length();
					for (int i = 0; i < length; ++i)
					{
						UrlParserItem item = null;
						Object obj = jsonArray.get(i);
						if (obj != null && obj instanceof JSONObject) {
							item = parserUrlParserItem((JSONObject)obj);
							if (item != null) {
								// The shared ad text is copied onto every parsed item.
								if (!Utility.stringIsEmpty(ad_bottom)) {
									item.ad_bottom = ad_bottom;
								}
								urlParserItems.add(item);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return urlParserItems;
		}
		return null;
	}
	
	public static UrlParserItem parserUrlParserItem(JSONObject jsonObject)
	{
		UrlParserItem urlParserItem = null;
		try {
			if (jsonObject != null) {
				urlParserItem = new UrlParserItem();
				String pageUrl = null;	
				String siteName = null;
				String siteUrl = null;
				int mId = 0;
				// -1 marks a missing "decodeType"; a missing "mId" gives 0.
				int decode_type = -1;
				
				if (jsonObject.has("pageUrl"))
					pageUrl = jsonObject.getString("pageUrl");
				if (jsonObject.has("siteName"))
					siteName = jsonObject.getString("siteName");
				if (jsonObject.has("siteUrl"))
					siteUrl = jsonObject.getString("siteUrl");
				if (jsonObject.has("mId")) {
					Object mIdObj = jsonObject.get("mId");
					if (mIdObj != null) {
						mId = Utility.parseInt(mIdObj);
					}
				}
				if (jsonObject.has("decodeType")) {
					Object decodeTypeObj = jsonObject.get("decodeType");
					if (decodeTypeObj != null) {
						decode_type = Utility.parseInt(decodeTypeObj);
					}
				}
				// Missing keys are set as null, replacing the "" defaults of siteName and siteUrl.
				urlParserItem.setPageUrl(pageUrl);
				urlParserItem.setSiteName(siteName);
				urlParserItem.setSiteUrl(siteUrl);
				urlParserItem.setmMediaId(mId);
				urlParserItem.setDecodeType(decode_type);
				
				ArrayList sourceItems = new ArrayList();
				// A "vd" array such as [1, 2] gives two sources whose sort ids come from their vd
				// values, sorted because there is more than one; an empty array gives no sources
				// at all.
				if (jsonObject.has("vd")) {
					JSONArray jsonArray = jsonObject.getJSONArray("vd");					
					if (jsonArray != null && jsonArray.length() > 0) {
						int length = jsonArray.length();
						for (int i = 0; i < length; ++i) {
							Object obj = jsonArray.get(i);
							int vd = Utility.parseInt(obj);

							WebVideoSource source = new WebVideoSource(urlParserItem, vd);
							source.setSortId(source.getSortIdByVd());
							sourceItems.add(source);
						}
						if (sourceItems.size() > 1)
							WebVideoSource.sortWebVideoSourceItems(sourceItems, false);
					}
				}
				else {
					// Without a "vd" key, the item still gets one source with vd 0.
					sourceItems.add(new WebVideoSource(urlParserItem, 0));
				}
				urlParserItem.setWebVideoSourceItems(sourceItems);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any error, such as "vd" not being an array, drops the whole item, and
			// parserUrlParser then skips it.
			urlParserItem = null;
		}
		return urlParserItem;
	}

}
