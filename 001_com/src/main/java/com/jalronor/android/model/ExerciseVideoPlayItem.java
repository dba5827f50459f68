/*
 * Holds one exercise video: descriptive text, timed sections with calories and repetition counts,
 * and position-keyed messages. It can be filled in full by the JSON constructor, or created from
 * id and title and then completed later through initData, which also reads media sources. The
 * section list drives the progress figures (getKcal, getTimes, the current and next section), and
 * save turns the played position into a history record through InvokeMethod.
 */
package com.jalronor.android.model;

import android.util.SparseArray;

import com.belnovio.android.util.JsonHelper;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVideoPlayItem extends ParsePlayItem {
	public int id;
	public String desc;
	public String goal;
	public String info_image;
	public int realDuration;
	public boolean hasMark = false;
    /**
     * Set by the JSON constructor and by initData, and left false by the id/title constructor, so
     * hasInited tells whether details still need loading.
     */
    private boolean inited = false;
    
	/**
	 * Field initializers run after super(info) returns, so sections and messages already exist
	 * when the body fills them. A null info leaves every field at its default.
	 */
	public ExerciseVideoPlayItem(JSONObject info) {
		super(info);
		inited = true;
		if(info == null)
			return;
		
		id = JsonHelper.getInt(info, "id", 0);
		desc = JsonHelper.getString(info, "desc", null);
		goal = JsonHelper.getString(info, "goal", null);
		info_image = JsonHelper.getString(info, "info_image", null);
		realDuration = JsonHelper.getInt(info, "duration", 0);

		JSONArray items = JsonHelper.getChildArray(info, "items");
		if(items != null && items.length() > 0) {
			int count = items.length();
			for(int i = 0; i < count; ++i) {
				ExerciseVideoSection item = new ExerciseVideoSection(JsonHelper.getJsonObjectAt(items, i));
				sections.add(item);
			}
		}
		
		JSONArray point_items = JsonHelper.getChildArray(info, "points");
		if(point_items != null){
			for(int i=0;i<point_items.length();i++){
				JSONObject point_item = JsonHelper.getJsonObjectAt(point_items, i);
				if(point_item != null){
					int pos = JsonHelper.getInt(point_item, "pos", 0);
					String msg = JsonHelper.getString(point_item, "msg", null);
					// Points with a negative pos or an empty msg are dropped. A repeated pos keeps
					// the last message.
					if(pos >= 0 && !Utility.stringIsEmpty(msg)){
						messages.put(pos, msg);
					}
				}
			}
		}
                        
        // True only when videoinfo.hasmark equals 1.
        hasMark = JsonHelper.getInt(JsonHelper.getChildObject(info, "videoinfo"), "hasmark", 0) == 1;
	}
	
	public ExerciseVideoPlayItem(int id, String title) {
		super(title);
		this.id = id;
	}

    public boolean hasInited() {
    	return inited;
    }
    
    /**
     * Appends to sections and messages rather than replacing them, so each call adds to what is
     * already there. The title is taken from the JSON only if none is set yet.
     */
    public void initData(JSONObject info) {
    	inited = true;
    	if(info == null)
    		return;
    	
        id = JsonHelper.getInt(info, "id", 0);
        
        if(Utility.stringIsEmpty(title))
        	title = JsonHelper.getString(info, "title", null);
        
    	desc = JsonHelper.getString(info, "desc", null);
		goal = JsonHelper.getString(info, "goal", null);
		info_image = JsonHelper.getString(info, "info_image", null);
		realDuration = JsonHelper.getInt(info, "duration", 0);

		JSONArray items = JsonHelper.getChildArray(info, "items");
		if(items != null && items.length() > 0) {
			int count = items.length();
			for(int i = 0; i < count; ++i) {
				ExerciseVideoSection item = new ExerciseVideoSection(JsonHelper.getJsonObjectAt(items, i));
				sections.add(item);
			}
		}
		
		JSONArray point_items = JsonHelper.getChildArray(info, "points");
		if(point_items != null){
			for(int i=0;i<point_items.length();i++){
				JSONObject point_item = JsonHelper.getJsonObjectAt(point_items, i);
				if(point_item != null){
					int pos = JsonHelper.getInt(point_item, "pos", 0);
					String msg = JsonHelper.getString(point_item, "msg", null);
					if(pos >= 0 && !Utility.stringIsEmpty(msg)){
						messages.put(pos, msg);
					}
				}
			}
		}
                        
		// Each media entry with a mediaUrl becomes a direct WebVideoSource. An entry with only a
		// pageUrl becomes a UrlParserItem in parseSources. An entry with neither is skipped.
		JSONArray sources_items = JsonHelper.getChildArray(info, "media");
		if(sources_items != null && sources_items.length() > 0) {
			int count = sources_items.length();
			for(int i=0;i<count;i++){
				JSONObject source_item = JsonHelper.getJsonObjectAt(sources_items, i);
				String name = JsonHelper.getString(source_item, "title", null);
				String pageUrl = JsonHelper.getString(source_item, "pageUrl", null);
				String url = JsonHelper.getString(source_item, "mediaUrl", null);
				String siteName = Utility.checkNullString(JsonHelper.getString(source_item, "siteName", null));
				String siteUrl = Utility.checkNullString(JsonHelper.getString(source_item, "siteUrl", null));
				int vdtype = JsonHelper.getInt(source_item, "vd", 0);
				if(!Utility.stringIsEmpty(url)){
					WebVideoSource source = new WebVideoSource(pageUrl, url, siteName, siteUrl, 0, vdtype, 0);
					sources.add(source);
				}
				else if(!Utility.stringIsEmpty(pageUrl)){
					UrlParserItem parseItem = new UrlParserItem(name, pageUrl, siteName, siteUrl, true, vdtype);
					parseSources.add(parseItem);
				}
			}
		}
        
        hasMark = JsonHelper.getInt(JsonHelper.getChildObject(info, "videoinfo"), "hasmark", 0) == 1;
    }
	
	/**
	 * Maps a position to its message; getMsg returns null where no point was given.
	 */
	private SparseArray messages = new SparseArray();
	public String getMsg(int pos){
		return (String) messages.get(pos);
	}
	
	private ArrayList<ExerciseVideoSection> sections = new ArrayList<ExerciseVideoSection>();
	
	/**
	 * Uses the first section's start, in list order, as the point where exercise begins; with no
	 * sections it returns 0.
	 */
	public int getStartPos(){
		if(sections!=null&&sections.size()>0){
			return sections.get(0).start;
		}else{
			return 0;
		}
	}
	public int getSectionCount(){
		return sections.size();
	}
	
	public void save()
	{
		// Converts position by dividing by 1000. For example, position 95000 gives 95, and with a
		// start of 20 the recorded Duration is 75. Nothing is saved unless both values are
		// positive.
		int pos = position/1000;
		if(pos>0){
			int duration = pos - getStartPos();
			if (duration>0) {
				Map map=new HashMap();
				map.put("LightExerciseId", id);
				map.put("LightExerciseTitle", title);
				map.put("Duration", duration);
				map.put("Times", getTimes(pos));
				// Formatting with Locale.US keeps the decimal point a dot, so Float.parseFloat can
				// read the two-decimal rounded value back.
				map.put("Calorie", Float.parseFloat(String.format(Locale.US, "%.2f", getKcal(pos))));
				// PlayTime is the current Unix time in seconds.
				map.put("PlayTime", (int)(System.currentTimeMillis()/1000));
				map.put("Trace", "");
				InvokeMethod.insertLightExerciseHistory(map);
			}
		}
	}
	
	public float getTotalKcal() {
		float kcal = 0;
		for (ExerciseVideoSection section:sections) {
			kcal+=section.kcal;
		}
		return kcal;
	}
	
	/**
	 * Sections that end by pos count in full, a section containing pos counts pro rata, and later
	 * sections count nothing. For example, start 10, end 30, kcal 4 and pos 20 give 10*4/20 = 2. A
	 * zero-length section never divides by zero here, because it is caught by the first branch
	 * once start < pos.
	 */
	public float getKcal(int pos) {
		float kcal = 0;
		for (ExerciseVideoSection section:sections) {
			if(section.end<=pos){
				kcal+=section.kcal;
			}else if(section.start<pos){
				kcal+=(pos-section.start)*section.kcal/(section.end-section.start);
			}
		}
		return kcal;
	}
	
	public int getTotalTimes() {
		int times = 0;
		for (ExerciseVideoSection section:sections) {
			times+=section.times;
		}
		return times;
	}
	
	/**
	 * Follows the same rule as getKcal but in int arithmetic, so partial counts are truncated. For
	 * example, times 15 over 10 to 30 at pos 20 gives 150/20 = 7.
	 */
	public int getTimes(int pos) {
		int times = 0;
		for (ExerciseVideoSection section:sections) {
			if(section.end<=pos){
				times+=section.times;
			}else if(section.start<pos){
				times+=(pos-section.start)*section.times/(section.end-section.start);
			}
		}
		return times;
	}
	
	/**
	 * Returns the section with the largest start at or before pos, or null if all start later;
	 * with equal starts the first one in the list wins.
	 */
	public ExerciseVideoSection getCurrentSection(int pos){
		ExerciseVideoSection section = null;
		for (ExerciseVideoSection s:sections) {
			if(s.start<=pos){
				if(section == null || s.start > section.start){
					section = s;
				}
			}
		}
		return section;
	}
	
	/**
	 * Returns the section with the smallest start strictly after pos, or null if none exists.
	 */
	public ExerciseVideoSection getNextSection(int pos){
		ExerciseVideoSection section = null;
		for (ExerciseVideoSection s:sections) {
			if(s.start>pos){
				if(section == null || s.start < section.start){
					section = s;
				}
			}
		}
		return section;
	}
	
	/**
	 * Returns a random value from 0 up to, but not including, the current section's strength, so
	 * repeated calls at the same pos differ.
	 */
	public float getStrength(int pos) {
		float strength = 0;
		ExerciseVideoSection section = getCurrentSection(pos);
		if(section == null)
			strength = 0;
		else {
			Random rand = new Random();
			strength = section.strength*rand.nextFloat();
		}
		return strength;
	}
}
