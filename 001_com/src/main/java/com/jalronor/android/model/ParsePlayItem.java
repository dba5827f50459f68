/*
 * Represents one playable item with two kinds of sources: ready WebVideoSource entries in the
 * inherited sources list, and UrlParserItem entries in parseSources that hold page URLs still to
 * be parsed. getIParseSources hands the second list to WebVideoUrlParserManager. The site-name and
 * definition lists are derived from the ready sources, and setSourceUrlWithSiteNameAndVd uses
 * WebVideoSourceOrder to pick the current source by site and definition. Methods that read or
 * choose among sources lock on the sources list.
 */
package com.jalronor.android.model;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The episode and id getters ignore the sources and return fixed values.
 */
public class ParsePlayItem extends PlayItem implements WebVideoUrlParserManager.IUrlParserManagerSource{
    
    /**
     * Holds UrlParserItem entries whose pages have not yet yielded a media URL.
     */
    protected ArrayList parseSources = new ArrayList();
    
    /**
     * Leaves both source lists empty.
     */
    public ParsePlayItem(String title) {
            this.title = title;
    }
    
    public ParsePlayItem(String title, String url) {
        this.title = title;
        UrlParserItem item = new UrlParserItem(title, url);
        parseSources.add(item);
    }
    
    public ParsePlayItem(String title, String pageUrl, String siteName, String siteUrl) {
        this.title = title;
        // The trailing 0 is the definition slot, which the JSON constructor fills from each
        // entry's vd.
        UrlParserItem item = new UrlParserItem(title, pageUrl, siteName, siteUrl, true, 0);
        parseSources.add(item);
    }
    
    /**
     * Expects a "title" string and a "media" array of objects. A null or empty object leaves every
     * field unset.
     */
    public ParsePlayItem(JSONObject object){
        if(object == null || object.length() == 0){
            return;
        }
        try{
            if(object.has("title")){
                title = object.getString("title");
            }
            
            if(object.has("media")){
                JSONArray mediaArray = object.getJSONArray("media");
                
                // An empty media array returns with only the title set.
                if(mediaArray == null || mediaArray.length() <= 0){
                    return;
                }
                
                int count = mediaArray.length();
                
                for(int i = 0; i < count; i++){
                    Object element = mediaArray.get(i);
                    
                    // Non-object elements are skipped; a null element also fails the instanceof
                    // test.
                    if(element == null || !(element instanceof JSONObject)){
                        continue;
                    }
                    
                    JSONObject sourceObject = (JSONObject)element;
                    try{
                    
                    String title = null;
                    
                    if(sourceObject.has("title")){
                        title = sourceObject.getString("title");
                    }
                    
                    String pageUrl = null;
                    
                    if(sourceObject.has("pageUrl")){
                        pageUrl = sourceObject.getString("pageUrl");
                    }
                    
                    String mediaUrl = null;
                    
                    if(sourceObject.has("mediaUrl")){
                        mediaUrl = sourceObject.getString("mediaUrl");
                    }
                    
                    String siteName = null;
                    
                    if(sourceObject.has("siteName")){
                        siteName = sourceObject.getString("siteName");
                    }
                    
                    siteName = Utility.checkNullString(siteName);
                    
                    String siteUrl = null;
                    
                    if(sourceObject.has("siteUrl")){
                        siteUrl = sourceObject.getString("siteUrl");
                    }
                    
                    siteUrl = Utility.checkNullString(siteUrl);
                    
                    int vd = 0;
                    if(sourceObject.has("vd")){
                        vd = Utility.parseInt(sourceObject.get("vd"));
                    }
                    
                    // A media URL wins over a page URL, and an entry with neither is dropped. For
                    // example, {"pageUrl":"p","mediaUrl":"m"} becomes only a WebVideoSource that
                    // keeps "p" as its page URL, while {"title":"t","pageUrl":"p","vd":2} becomes
                    // a UrlParserItem carrying title "t" and definition 2.
                    if(!Utility.stringIsEmpty(mediaUrl)){
                        WebVideoSource source = new WebVideoSource(pageUrl, mediaUrl, siteName, siteUrl, 0, vd, 0);
                        sources.add(source);
                    }
                    else if(!Utility.stringIsEmpty(pageUrl)){
                        UrlParserItem item = new UrlParserItem(title, pageUrl, siteName, siteUrl, true, vd);
                        parseSources.add(item);
                    }
                    }
                    catch(Exception ex){
                        // An entry whose values cannot be read is skipped.
                        continue;
                    }
                }
            }
        }
        catch(Exception ex){
            // An unreadable media field leaves both lists empty.
            sources.clear();
            // Entries accepted before the failure are discarded as well.
            parseSources.clear();
        }
    }
    /**
     * Returns 0; none of these getters is derived from the sources.
     */
    @Override
    public int getCollectionId() {
        return 0;
    }
    @Override
    public int getEpisode() {
        return 0;
    }
    @Override
    public int getEpisodeId() {
        return 0;
    }
    @Override
    public String getVideoTitle() {
        return null;
    }
    @Override
    public int getWebVideoId() {
        return 0;
    }
    
    /**
     * Collects the distinct non-empty site names of WebVideoSource entries, ignoring other source
     * types. Sources from sites A, B, A give [A, B], which is then reordered by
     * SiteOrderComparator.
     */
    public ArrayList getSiteNameArray() {
        ArrayList siteArray = null;
        synchronized (sources) {
            siteArray = new ArrayList();
            Iterator iterator = sources.iterator();
            while (iterator.hasNext()) {
                PlaySource source = (PlaySource) iterator.next();
                if (source instanceof WebVideoSource) {
                    String siteName = ((WebVideoSource) source).getSiteName();
                    if (!Utility.stringIsEmpty(siteName)) {
                        if (!siteArray.contains(siteName)) {
                            siteArray.add(siteName);
                        }
                    }
                }
            }
            // Sorting happens inside the lock, so the list matches one consistent view of the
            // sources.
            Collections.sort(siteArray, new SiteOrderComparator(this));
        }
        return siteArray;
    }

    /**
     * Returns null when there is no current source or it is not a WebVideoSource.
     */
    public String getCurrentSiteName() {
        PlaySource source = this.getCurrentSource();
        if(source != null && source instanceof WebVideoSource){
            WebVideoSource webVideoSource = (WebVideoSource)source;
            return webVideoSource.getSiteName();
        }
        return null;
    }

    /**
     * Non-web or missing sources report VideoDefinition_None instead of null.
     */
    public VideoDefinition getCurrentVideoDefinition() {
        PlaySource source = this.getCurrentSource();
        if(source != null && source instanceof WebVideoSource){
            WebVideoSource webVideoSource = (WebVideoSource)source;
            return webVideoSource.getParseResolution();
        }
        return VideoDefinition.VideoDefinition_None;
    }
    

    /**
     * Returns an empty list when Utility.getContext() is null. Each parsed resolution other than
     * None is passed through VideoDefinition.merge before the duplicate check, so two raw
     * definitions that merge to the same value appear once. The result is sorted by
     * DefinitionOrderComparator.
     */
    public ArrayList getVideoDefinitionArray() {
        ArrayList videoDefinitionArray = null;
        synchronized (sources) {
            videoDefinitionArray = new ArrayList();
            if (Utility.getContext() != null) {
                Iterator iterator = sources.iterator();
                while (iterator.hasNext()) {
                    PlaySource source = (PlaySource) iterator.next();
                    if (source instanceof WebVideoSource) {
                        VideoDefinition videoDefinition = ((WebVideoSource) source).getParseResolution();
                        if(videoDefinition != VideoDefinition.VideoDefinition_None){
                            videoDefinition = VideoDefinition.merge(videoDefinition);
                            if (!videoDefinitionArray.contains(videoDefinition)) {
                                videoDefinitionArray.add(videoDefinition);
                            }
                        }
                    }
                }
            }
            Collections.sort(videoDefinitionArray, new DefinitionOrderComparator(this));
        }
        return videoDefinitionArray;
    }

    /**
     * Tries one targeted lookup: by definition when strictMode is set and videoDefinition is
     * positive, otherwise by site when matchSiteName is set and the name is non-empty, otherwise
     * by validity when requireValid is set. If that lookup is skipped or finds nothing,
     * getPlaySource is the fallback. For example, strictMode with videoDefinition 0 skips the
     * first branch and moves on to site matching.
     */
    public void setSourceUrlWithSiteNameAndVd(String siteName, int videoDefinition, boolean strictMode, boolean matchSiteName, boolean requireValid){
        int index = -1;
        synchronized(this.sources){
            PlaySource source = null;
            if(strictMode && videoDefinition > 0){
                source = WebVideoSourceOrder.getPlaySourceWithVD(this.sources, siteName, videoDefinition);
            }
            else if(matchSiteName && !Utility.stringIsEmpty(siteName)){
                source = WebVideoSourceOrder.getPlaySourceWithSiteName(this.sources, siteName, videoDefinition);
            }
            else if(requireValid){
                source = WebVideoSourceOrder.getPlaySourceWithValid(this.sources, siteName, videoDefinition);
            }
            
            if(source == null){
                source = WebVideoSourceOrder.getPlaySource(this.sources, siteName, videoDefinition);
            }
            if(source != null){
                index = this.sources.indexOf(source);
            }
            
            // A source that is not found (index -1) selects the first source.
            if(index < 0){
                index = 0;
            }
        }
        // Called after the lock is released.
        this.setSourceIndex(index);
    }

    /**
     * Returns the list itself, so a caller's changes alter this item's pending parse sources.
     */
    public ArrayList getIParseSources(){
        return parseSources;
    }
}
