/*
 * Models one web page that can be resolved into a playable stream at a given video definition,
 * together with its site, media id, decode type and a parsing status. Sources are built directly
 * or from a JSON payload through parserItems, which turns each entry into one source per listed
 * definition and sorts them by a definition-derived sort key. The vd, pageUrl, url and decodeType
 * fields belong to PlaySource and are shared with the ordering code that picks a source to play.
 * getPaserMessage maps the status to a localized progress string.
 */
package com.jalronor.android.model;

import android.content.Context;

import com.moliexercise.android.R;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.IParseSource;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebVideoSource extends PlaySource implements IParseSource{
	public enum WebVideoSourceStatus {None, SwitchSource, UrlParsing, Failed, Success}

	private String siteName = "";
	private String siteUrl = "";
	private int sortId;
	private WebVideoSourceStatus parserStatus = WebVideoSourceStatus.None;
	private int id;

	/**
	 * Copies the page, site and decode data from the parser item; url, sortId and status keep
	 * their defaults.
	 */
	public WebVideoSource(UrlParserItem info, int vd){
		pageUrl = info.getPageUrl();
		siteName = info.getSiteName();
		siteUrl = info.getSiteUrl();
		id = info.getMediaId();
		this.vd = vd;
		decodeType = info.getDecodeType();
	}
	
	private WebVideoSource(String pageUrl, String siteName, String siteUrl, int id, int vd, int decodeType){
		this.pageUrl = pageUrl;
		this.siteName = siteName;
		this.siteUrl = siteUrl;
		this.id = id;
		this.vd = vd;
		this.decodeType = decodeType;
	}
	
	public WebVideoSource(String pageUrl, String playUrl, String siteName, String siteUrl, int id, int vd, int decodeType){
		this(pageUrl, siteName, siteUrl, id, vd, decodeType);
		url = playUrl;
	}

	public WebVideoSource(String pageUrl, String playUrl, String siteName, String siteUrl, int id, int vd, int decodeType, WebVideoSourceStatus status){
		this(pageUrl, siteName, siteUrl, id, vd, decodeType);
		url = playUrl;
		parserStatus = status;
	}

	/**
	 * Only keys that are present are read. A null or empty object, or a failure partway through,
	 * leaves the remaining fields at their defaults, and vd is never read here.
	 */
	public WebVideoSource(JSONObject js){
		if (js != null && js.length() > 0) {
			try {
				if (js.has("pageUrl"))
					pageUrl = js.getString("pageUrl");
				if (js.has("siteName"))
					siteName = js.getString("siteName");
				if (js.has("siteUrl"))
					siteUrl = js.getString("siteUrl");
				if (js.has("mId")) {
					id = Utility.parseInt(js.get("mId"));
				}
				if (js.has("decodeType")) {
					decodeType = Utility.parseInt(js.get("decodeType"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null for a null or empty object and an empty list when "list" is missing or empty.
	 * Otherwise it returns the sources sorted by SortIdComparator with includeVD false.
	 */
	public static ArrayList parserItems(JSONObject object){
		if (object == null || object.length() == 0)
			return null;
		ArrayList items = new ArrayList();
		try{
			JSONArray list = null;
			if (object.has("list"))
				list = object.getJSONArray("list");
			if (list == null || list.length() == 0)
				return items;
			int length = list.length();
			for (int i = 0; i < length; i++) {
				Object obj = list.get(i);
				if (obj != null && obj instanceof JSONObject) {
					JSONObject source = (JSONObject) obj;
					// An entry with a "vd" array yields one source per element, each parsed again
					// from the same JSON. An entry without it is added once, keeping its default
					// vd and a sortId of 0.
					if (source.has("vd")) {
						JSONArray vds = source.getJSONArray("vd");
						if (vds != null && vds.length() > 0) {
							int count = vds.length();
							for (int j = 0; j < count; j++) {
								int vd = Utility.parseInt(vds.get(j));
								WebVideoSource webSource = new WebVideoSource(source);
								webSource.vd = vd;
								// This must run after vd is assigned, because getSortIdByVd reads
								// vd.
								webSource.sortId = webSource.getSortIdByVd();
								items.add(webSource);
							}
						}
					} else {
						items.add(new WebVideoSource(source));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		sortWebVideoSourceItems(items,false);
		return items;
	}

	public static void sortWebVideoSourceItems(ArrayList playSource,
			boolean includeVD) {
		Collections.sort(playSource, new SortIdComparator(includeVD));
	}

	public int getId() {
		return id;
	}

	@Override
	public VideoDefinition getParseResolution() {
		// Negative definitions map to None instead of being passed to valueOfInt.
		return vd < 0 ? VideoDefinition.VideoDefinition_None : VideoDefinition
				.valueOfInt(vd);
	}

	@Override
	public String getParseSource() {
		return pageUrl;
	}

	public WebVideoSourceStatus getParserStatus() {
		return parserStatus;
	}

	public String getPaserMessage() {
		// The prepare text is the fallback, so a status of None yields it.
		int id = R.string.webvideourlparser_prepare;
		Context ctx = Utility.getContext();
		String status = ctx.getString(id);
		if (parserStatus == WebVideoSourceStatus.SwitchSource) {
			id = R.string.webvideourlparser_switchsource;
			status = ctx.getString(id);
		} else if (parserStatus == WebVideoSourceStatus.UrlParsing) {
			id = R.string.webvideourlparser_urlparsing;
			status = ctx.getString(id);
		} else if (parserStatus == WebVideoSourceStatus.Failed) {
			id = R.string.webvideourlparser_failed;
			status = ctx.getString(id);
		} else if (parserStatus == WebVideoSourceStatus.Success) {
			id = Utility.isTV() ? R.string.webvideourlparser_success
					: R.string.webvideourlparser_success_phone;
			status = ctx.getString(id);
		}
		return status;
	}

	public String getPlayUrl() {
		return url;
	}

	/**
	 * Steps one definition up or down from vd, and any result below SD or above 4K becomes None.
	 * Raising from 4K or lowering from SD therefore gives None.
	 */
	public VideoDefinition getResolution(boolean raise) {
		int vd1 = vd;
		if (raise)
			vd1++;
		else
			vd1--;
		if (vd1 < VideoDefinition.VideoDefinition_SD.ordinal()
				|| vd1 > VideoDefinition.VideoDefinition_4K.ordinal()) {
			return VideoDefinition.VideoDefinition_None;
		} else
			return VideoDefinition.valueOfInt(vd1);
	}

	public String getSiteName() {
		return siteName;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public int getSortId() {
		return sortId;
	}

	/**
	 * Rotates three definitions for sorting: BluRay takes 1080P's ordinal, 720P takes BluRay's,
	 * and 1080P takes 720P's. Every other vd is its own sort key.
	 */
	public int getSortIdByVd() {
		int vd2 = vd;
		if (vd == VideoDefinition.VideoDefinition_BluRay.ordinal()) {
			vd2 = VideoDefinition.VideoDefinition_1080P.ordinal();
		} else if (vd == VideoDefinition.VideoDefinition_720P.ordinal()) {
			vd2 = VideoDefinition.VideoDefinition_BluRay.ordinal();
		} else if (vd == VideoDefinition.VideoDefinition_1080P.ordinal()) {
			vd2 = VideoDefinition.VideoDefinition_720P.ordinal();
		}
		return vd2;
	}

	public int getSourceSiteImgId(){
		return AppHelper.getSiteIconResId(siteUrl);
	}
	
	public int getVd() {
		return vd;
	}

	/**
	 * Exact, case-sensitive match on siteUrl; a null siteUrl never matches.
	 */
	public boolean isSameSiteSource(String site){
		if(this == null || siteUrl == null)
			return false;
		return siteUrl.equals(site);
	}
	
   /**
    * True only when siteName matches exactly and vd is equal, with no definition merging.
    */
   public boolean isSameSourceType(String siteName, int vd){
	   return this != null && this.siteName != null && this.siteName.equals(siteName) && this.vd == vd;
   }
	
	public void setId(int id) {
		this.id = id;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public void setParserStatus(WebVideoSourceStatus parserStatus) {
		this.parserStatus = parserStatus;
	}

	public void setPlayUrl(String playUrl) {
		this.url = playUrl;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public void setVd(int vd) {
		this.vd = vd;
	}
}
