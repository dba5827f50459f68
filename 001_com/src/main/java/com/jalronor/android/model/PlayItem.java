/*
 * Represents one playable video: its path, title, resume position, decode choice and an ordered
 * list of alternative PlaySource entries, with most source methods locking on that list.
 * Constructors set the item type (Local, Http or Download) from their input and seed the list with
 * the starting path. The selection methods move sourceIndex and copy the chosen source's url,
 * pageUrl and vd into videoPath, pageUrl and currentVd, so those fields track the current source.
 * getBestSourceIndex ranks sources by experience score, while isMusic and getDecodeType derive
 * values lazily from stored media info, file records or settings.
 */
package com.jalronor.android.model;

import android.content.Context;

import com.moliexercise.android.R;
import com.belnovio.android.model.LockArrayList;
import com.belnovio.android.net.share.DeviceContent;
import com.belnovio.android.net.share.SambaDeviceContent;
import com.belnovio.android.util.Utility;
import com.jalronor.android.database.MediaFiles;
import com.jalronor.android.database.VideoFileDao;
import com.jalronor.android.settings.ServerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PlayItem implements java.io.Serializable{
	public static final String kPlayItemCreatorName = "PI_CREATOR";
    public boolean isFirtError = true;
    // 0 = music, 1 = not music, -1 = not yet determined
    private int musicState = -1;

    public enum PlayItemType {Unknown, Local, Http, Download}

    public PlayItemType playItemType = PlayItemType.Unknown;

    public enum PlayItemSubType {None, Upnp, Live, Samba, Weibo, Browser, CloudStorage, WebVideo }

    public enum PlayItemResetType {SwitchSource, SwitchSourceAuto, SwitchSourceToNext, SwitchSourceWithIndex, ReconnectSource, RetrySource, Subtitle}

    public PlayItemSubType playItemSubType = PlayItemSubType.None;

    public static final int DECODE_UNKNOWN = -1;
    public static final int DECODE_HW = 0;
    public static final int DECODE_SW = 1;
    /**
     * videoPath is overwritten whenever a source is selected and set to null by clearSources, so
     * it reflects the current source rather than the path the item was built with.
     */
    public String videoPath, subTitle, title, pageUrl;
    /**
     * position is the stored resume point that getPostion may replace with 0; downloadId is what
     * isMusic uses to look up the Downloading record.
     */
    public int position, downloadId;
    /**
     * Holds one of the DECODE_* values; DECODE_UNKNOWN makes getDecodeType resolve the value from
     * the source, a recent file record or settings.
     */
    protected int decodeType;
    public boolean isSupportHW() {
    	return true;
    }
    /**
     * Also serves as the lock for the source methods; list order defines the indexes used by
     * sourceIndex and the 1-based numbers in the name arrays.
     */
    protected LockArrayList<PlaySource> sources = new LockArrayList<PlaySource>();
    /**
     * -1 means no current source, so getCurrentSource returns null even though constructors have
     * already added one source.
     */
    public int sourceIndex = -1;
    public boolean isSubTitleReady = false;
    /**
     * vd of the selected source, -1 until one is chosen; toMap exports it.
     */
    public int currentVd = -1;
    /**
     * Each instance gets a new random id, replaced only by resetSessionId.
     */
    public String sessionId = UUID.randomUUID().toString();
    public int duration;
    public String parserDuration;

    public PlayItem() {
        decodeType = DECODE_UNKNOWN;
    }

    public PlayItem(String path, String title, int position, int decodeType) {
        this.videoPath = path;
        this.title = title;
        this.position = position;
        this.decodeType = decodeType;
        if (path != null) {
			if (path.toLowerCase(Locale.getDefault()).startsWith("http")) {
				playItemType = PlayItemType.Http;
			} else {
				playItemType = PlayItemType.Local;
			}
			sources.add(new PlaySource(videoPath));
		}

    }

    /**
     * Download items always use software decoding; any dlType other than Weibo or netdisk is
     * treated as Browser.
     */
    public PlayItem(Downloading downloading) {
        videoPath = downloading.getM3u8FilePath();
        position = downloading.playPosition;
        subTitle = "";
        decodeType = DECODE_SW;
        title = downloading.name;
        pageUrl = downloading.referrer;
        downloadId = downloading.id;
        playItemType = PlayItemType.Download;
        if (downloading.dlType == Downloading.TYPE_WEIBO) {
	        playItemSubType = PlayItemSubType.Weibo;
        } else if (downloading.dlType == Downloading.TYPE_NETDISK) {
            playItemSubType = PlayItemSubType.CloudStorage;
        }else {
            playItemSubType = PlayItemSubType.Browser;
        }
        sources.add(new PlaySource(videoPath));
    }

    /**
     * Unlike the four-argument constructor, this one adds a source even when url is null.
     */
    public PlayItem(String url, PlayItemType playType) {
    	this.videoPath = url;
    	decodeType = DECODE_UNKNOWN;
    	playItemType = playType;
        sources.add(new PlaySource(videoPath));
    }

    public PlayItem(FileItem fileItem) {
        this.videoPath = fileItem.FilePath;
        this.position = fileItem.PlayPosition;
        this.subTitle = fileItem.subtitle;
        decodeType = DECODE_UNKNOWN;
        this.title = Utility.getVideoName(fileItem.FilePath);
        playItemType = PlayItemType.Local;
        sources.add(new PlaySource(videoPath));
    }

    public void resetSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Only content type 1 produces an item; every other type returns null, so callers must check.
     * Samba content gets the Samba subtype and all other device content Upnp.
     */
    public static PlayItem createPlayItem(DeviceContent deviceContent) {
        PlayItem playItem = null;
        if (deviceContent.getContentType() == 1) {
            playItem = new PlayItem(deviceContent.getResource(),
                    PlayItemType.Http);
            playItem.playItemSubType = ((deviceContent instanceof SambaDeviceContent) ? PlayItemSubType.Samba
                    : PlayItemSubType.Upnp);
            playItem.title = deviceContent.getContentTitle();
        }
        return playItem;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o != null && o instanceof PlayItem) {
            PlayItem other = (PlayItem) o;
            isEqual = other.subTitle != null && subTitle != null ? subTitle
                    .equals(other.subTitle) : true;
            isEqual = videoPath != null && other.videoPath != null ? isEqual
                    && videoPath.equals(other.videoPath) : isEqual;
            isEqual = title != null && other.title != null ? isEqual
                    && title.equals(other.title) : isEqual;
        }
        return isEqual;
    }

    /**
     * True whenever videoPath is empty, for example after clearSources.
     */
    public boolean isForParser() {
        return Utility.stringIsEmpty(videoPath);
    }

    /**
     * Invalid only when path, page url and source list are all empty; any one of them is enough to
     * keep the item.
     */
    public boolean isInvalid() {
        return Utility.stringIsEmpty(videoPath) && Utility.stringIsEmpty(pageUrl) && (sources == null || sources.size() == 0);
    }

    /**
     * On first call tries media info XML from the local databases (VideoFileDao, then MediaFiles)
     * or from the download record, and falls back to the file extension; the answer is cached in
     * musicState so later calls skip the lookups, and setIsMusic can override it.
     */
    public boolean isMusic() {
        boolean ret = true;
        if(musicState < 0){
	        String mediaInfo = null;
	        if(isLocal()){
	            FileItem file = VideoFileDao.findFile(videoPath);
	            if(file == null){
	            	file = MediaFiles.findFileByPath(videoPath);
	            }
	            if(file != null){
	            	mediaInfo = file.MediaInfo;
	            }
	        }else if(isDownloading()){
                Downloading d = Downloading.getDownloadingById(downloadId);
	            if(d != null){
	                mediaInfo = d.mediaInfo;
	            }
	        }
	        if(mediaInfo != null){
	            Document doc = Utility.getDocument(mediaInfo);
	            if(doc != null){
	                Node videoNode = Utility.getNode(doc, "video");
	                Node audioNode = Utility.getNode(doc, "audio");
	                // Here ret means "not music": an audio node without a video node gives ret
	                // false, which is stored as musicState 0, i.e. music.
	                if(videoNode == null && audioNode != null){
	                		ret = false;
	                }else{
	                    ret = true;
	                }
		            musicState = ret ? 1 : 0;	
	            }
	        }
        }
        // Also reached when media info existed but could not be parsed; here ret means "music", so
        // a music extension stores 0.
        if(musicState < 0) {
	        ret = Utility.isMusicExt(
	        		Utility.getExtension(videoPath)
				);
            musicState = ret ? 0 : 1;	
        }
        return musicState == 0;
    }

    public void setIsMusic(boolean ret) {
        musicState = ret ? 0 : 1;	
    }

    public boolean isURL() {
        return (playItemType == PlayItemType.Http);
    }

    public boolean isLocal() {
        return (playItemType == PlayItemType.Local);
    }
    
    public boolean isDownloading(){
    	return (playItemType == PlayItemType.Download);
    }
    
    /**
     * An explicit decodeType is returned unchanged. For DECODE_UNKNOWN the current source's decode
     * wins if it is not -1; otherwise local items use the decode saved on their recent file
     * record, and everything else, or a local item without a record, uses the play decode setting.
     */
    public int getDecodeType() {
        int d = decodeType;
        if (decodeType == DECODE_UNKNOWN) {
            PlaySource ps = getCurrentSource();
            d = ps == null ? -1 : ps.getDecodeType();
            if (d != -1) {
            	return d;
            }
            if(isLocal()){
	            FileItem file = VideoFileDao.findRecentFile(videoPath);
	            d = file == null ? ServerSettings.getPlayDecode() : file.Decode;
            }else{
            	d = ServerSettings.getPlayDecode();
            }
        } else if (decodeType == DECODE_UNKNOWN) {
            d = ServerSettings.getDefaultDecode();
        }
        return d;
    }
    
    /**
     * Resolves DECODE_UNKNOWN through getDecodeType first, so an unknown item can still report
     * software decoding.
     */
    public boolean isSoftDecode(){
    	return getDecodeType() == DECODE_SW;
    }
    
    /**
     * An empty title falls back to a name derived from videoPath.
     */
    public String getTitle(){
    	return Utility.stringIsEmpty(title) ? Utility.getVideoName(videoPath) :title;
    }
    

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }
    
    /**
     * For URL items the path is decoded before the subtitle path is built and the result is
     * encoded again; local paths go through convertSubTitle instead.
     */
    public String getSubTitleFullPath(){
    	if(isURL()){
    		return Utility.encodeURIComponent(Utility.getSubTtileFullPath(Utility.decode(videoPath), subTitle));
    	}else{
    		return Utility.convertSubTitle(Utility.getSubTtileFullPath(videoPath, subTitle));
    	}
    }

    public String getCurrenSourcePageUrl(){
        PlaySource ps = getCurrentSource();
        return ps != null ? ps.pageUrl : null;
    }

    public String getSessionId() {
        return sessionId;
    }
    
    /**
     * Appending does not change sourceIndex; the new source becomes current only through one of
     * the selection methods.
     */
    public void addSource(PlaySource source){
    	synchronized (sources) {
			sources.add(source);
		}
    }
    
    /**
     * Resetting index and path together makes getCurrentSource return null and isForParser return
     * true.
     */
    public void clearSources(){
    	synchronized (sources) {
    		sources.clear();
    		sourceIndex = -1;
    		videoPath = null;
    	}
    }
    
    /**
     * Relies on indexOf, so the source must already be in the list; otherwise nothing changes.
     */
    public void setSource(PlaySource source){
    	synchronized (sources) {
    		int index = sources.indexOf(source);
    		if(index >= 0){
    			this.sourceIndex = index;
    	        this.videoPath = source.url;
    	        this.pageUrl = source.pageUrl;
    	        currentVd = source.vd;
    		}
		}
    }
    
    /**
     * Returns null when no source is selected or the index is out of range.
     */
    public PlaySource getCurrentSource(){
        PlaySource source = null;
    	synchronized (sources) {
			if(sources != null && sourceIndex >= 0 && sourceIndex < sources.size()){
				source = (PlaySource) sources.get(sourceIndex);
			}
		}
        return source;
    }
    
    /**
     * Starts from the current index, or 0 if that is out of range, and checks the next
     * maxSourceSize sources with wrap-around for the highest score above 10. Example: scores [20,
     * 30, 15], current 0, max 2 visits indexes 1 and 2 and returns 1 because 30 beats 20; if index
     * 0 scored 40 it returns 0. The field itself is not changed.
     */
    public int getBestSourceIndex(int maxSourceSize) {
    	synchronized (sources) {
    		int bestSourceIndex = -1;
    		int sourceIndex = (this.sourceIndex >= 0 && this.sourceIndex < sources.size()  ? this.sourceIndex : 0);
    		if(sources == null || sources.size() < 2){
    			bestSourceIndex = sourceIndex;
    		}else{
    			// The starting bar of 10 means sources scoring 10 or less are never picked, the
    			// same threshold hasValidSource uses.
    			long bestExperence = 10;
    			long currentExperence = ((PlaySource) sources.get(sourceIndex)).mExperence.getScore();
    			for (int i = 0; i < maxSourceSize; i++) {
    				int index = (sourceIndex + 1 + i) % (sources.size());
    	            long experence = ((PlaySource) sources.get(index)).mExperence.getScore();
    				if(experence > bestExperence) {
    					bestExperence = experence;
    					bestSourceIndex = index;
    				}
    			}
    			// Keeps the current source when nothing beat the bar, when the scan wrapped back
    			// to the start, or when the best found is no better than the current score.
    			if(bestSourceIndex < 0 || bestSourceIndex == sourceIndex || bestExperence <= currentExperence) {
    				bestSourceIndex = sourceIndex;
    			}
    		}
			return bestSourceIndex;
		}
    }
    
    /**
     * Wraps to 0 after the last source and moves from -1 to 0; unlike setSourceIndex it leaves
     * pageUrl and currentVd unchanged.
     */
    public void nextSource() {
        synchronized (sources) {
            if (sources != null && sources.size() != 0) {
                sourceIndex = (sourceIndex + 1) % sources.size();
                videoPath = ((PlaySource) sources.get(sourceIndex)).url;
            }
        }
    }
    
    /**
     * Selects the first source with the given vd and returns true; with no match it returns false
     * and leaves all state unchanged.
     */
    public boolean setSourceUrl(int vd){
    	synchronized (sources) {
            if (sources != null && sources.size() > 0) {
                for (int i = 0, len = sources.size(); i < len; i++) {
                    PlaySource ps = (PlaySource) sources.get(i);
                    if(ps != null && ps.vd == vd){
                        this.sourceIndex = i;
                        this.pageUrl = ps.pageUrl;
                        videoPath = ps.url;
                        currentVd = ps.vd;
                        return true;
                    }
                }
            }
            return false;
		}
    }

    /**
     * Gives "-" plus the definition name only when definitions are supported and vd lies within
     * the array; for example vd 1 with a three-entry array gives "-" + videoDefinition[1], and a
     * larger vd gives "".
     */
    private static String sourceNameSuffix(boolean definitionSupport, String[] videoDefinition, int vd){
        return definitionSupport && videoDefinition != null && videoDefinition.length != 0 && videoDefinition.length > vd ? "-" + videoDefinition[vd] : "";
    }

    /**
     * videoPath is set even when no source matches; a match needs the same url ignoring case and
     * the same vd, and the first match wins. Without a match sourceIndex, pageUrl and currentVd
     * keep their old values.
     */
    public void setSourceUrl(String url, int vd) {
    	synchronized (sources) {
    		videoPath = url;
            if (sources != null && sources.size() > 0) {
                for (int i = 0, len = sources.size(); i < len; i++) {
                    PlaySource ps = (PlaySource) sources.get(i);
                    if (ps != null && ps.url.equalsIgnoreCase(url) && ps.vd == vd) {
                        sourceIndex = i;
                        pageUrl = ps.pageUrl;
                        currentVd = vd;
                        break;
                    }
                }
            }
		}
    }
    
    /**
     * Same as the two-argument form but matches on url alone, taking vd from the first source
     * whose url matches.
     */
    public void setSourceUrl(String url){
    	synchronized (sources) {
    		videoPath = url;
            if (sources != null && sources.size() > 0) {
                for (int i = 0, len = sources.size(); i < len; i++) {
                    if (((PlaySource)sources.get(i)).url.equalsIgnoreCase(url)) {
                        sourceIndex = i;
                        this.pageUrl = ((PlaySource)sources.get(i)).pageUrl;
                        this.currentVd = ((PlaySource)sources.get(i)).vd;
                        break;
                    }
                }
            }
		}
    }

    /**
     * An out-of-range index is ignored entirely rather than clamped.
     */
    public void setSourceIndex(int sourceIndex) {
    	synchronized (sources) {
            if(sources != null && sourceIndex >=0 && sourceIndex < sources.size()) {
                this.sourceIndex = sourceIndex;
                PlaySource source = (PlaySource) sources.get(this.sourceIndex);
                if(source != null){
                	this.videoPath = source.url;
                    this.pageUrl = source.pageUrl;
                    currentVd = source.vd;
                }
            }
		}
    }
    
    public int getSourceSize(){
    	synchronized (sources) {
			return sources.size();
		}
    }
    
    /**
     * True if any source scores above 10, regardless of which one is current.
     */
    public boolean hasValidSource(){
    	synchronized (sources) {
            for(Object s: sources){
            	if(((PlaySource)s).mExperence.getScore() > 10){
            		return true;
            	}
            }
			return false;
		}
    }

    /**
     * Returns a copy so callers can iterate without holding the lock; the PlaySource objects
     * themselves are shared.
     */
    public ArrayList getSources() {
        synchronized (sources) {
            return new ArrayList(sources);
        }
    }
    
    /**
     * Simply the positions 0 to size-1, in list order.
     */
    public ArrayList getSourceIndexArray(){
    	synchronized (sources) {
	        ArrayList<Integer> sourceIndexs = new ArrayList<Integer>();
	        if(sources != null){
	        	for(int i = 0, len = sources.size(); i < len; i++){
	        		sourceIndexs.add(i);
	        	}
	        }
	        return sourceIndexs;
		}
    }
    
    /**
     * Builds one label per non-null source, numbered by list position from 1; live channels append
     * the definition suffix. Without a context the list is empty.
     */
    public ArrayList getSourceName1Array(){
    	synchronized (sources) {
	    	ArrayList<String> sourceNames = new ArrayList<String>();
	        Context context = Utility.getContext();
	        if(sources != null && context != null){
	            String[] videoDefinition = null;
	            boolean definitionSupport = false;
	            if(this instanceof LiveChannel){
	                videoDefinition = context.getResources().getStringArray(R.array.videodefinition);
	                definitionSupport = true;

	            }
	        	for(int i = 0, len = sources.size(); i < len; i++){
	        		PlaySource ps = (PlaySource)sources.get(i);
	        		if(ps != null){
		            	sourceNames.add(String.format(context.getString(R.string.format_videosource1),(i + 1) + sourceNameSuffix(definitionSupport, videoDefinition, ps.vd)));
	        		}
	        	}
	        }
	        return sourceNames;
		}
    }
    
    /**
     * Source titles in list order, using "" where a title is missing.
     */
    public ArrayList getSourceName2Array(){
    	synchronized (sources) {
	    	ArrayList<String> sourceNames = new ArrayList<String>();
	        if(sources != null){
	        	for(int i = 0, len = sources.size(); i < len; i++){
	        		PlaySource ps = (PlaySource)sources.get(i);
	        		if(ps != null){
		            	sourceNames.add(Utility.stringIsEmpty(ps.title) ? "" : ps.title);
	        		}
	        	}
	        }
	        return sourceNames;
		}
    }
    
    
    /**
     * decode is reported as 1 for software and 0 otherwise, after resolving DECODE_UNKNOWN through
     * getDecodeType.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("videoPath", videoPath);
        map.put("title", title);
        map.put("decode", isSoftDecode() ? 1 : 0);
        map.put("pageUrl", pageUrl);
        map.put("vd", currentVd);
        map.put("sessionId", sessionId);
        return map;
    }
    
    /**
     * Live channels pass number-plus-definition and title as separate arguments to
     * format_videosource2; other items pass one argument to format_videosource1 with the title
     * joined by "-", so source 2 titled "HD" gives "2-HD".
     */
    public ArrayList getSourceNameArray(){
    	synchronized (sources) {
	    	ArrayList<String> sourceNames = new ArrayList<String>();
	        Context context = Utility.getContext();
	        if(sources != null && context != null){
	            String[] videoDefinition = null;
	            boolean definitionSupport = false;
	            if(this instanceof LiveChannel){
	                videoDefinition = context.getResources().getStringArray(R.array.videodefinition);
	                definitionSupport = true;

	            }
	        	for(int i = 0, len = sources.size(); i < len; i++){
	        		PlaySource ps = (PlaySource)sources.get(i);
	        		if(ps != null){
	        			if(definitionSupport) {
	        				sourceNames.add(String.format(context.getString(R.string.format_videosource2),((i + 1) + sourceNameSuffix(definitionSupport, videoDefinition, ps.vd)), ps.title == null ? "" : ps.title));
	        			} else {
	        				sourceNames.add(String.format(context.getString(R.string.format_videosource1), 
	        						(i + 1) 
	        						+ sourceNameSuffix(definitionSupport, videoDefinition, ps.vd) 
	        						+ (Utility.stringIsEmpty(ps.title) ? "" : ("-" + ps.title))
	        					)
	        				);
	        			}
	        		}
	        	}
	        }
	        return sourceNames;
		}
    }

    public boolean isLive(){
        return playItemSubType == PlayItemSubType.Live;
    }
    
    /**
     * Returns 0 when the start-style setting is AllFromBeginning, or OnlyMusicFromBeginning and
     * the item is music; otherwise the stored position. Short-circuiting means isMusic and its
     * lookups run only under the music-only style.
     */
    public int getPostion(){
    	int style = ServerSettings.getConfigInt("config_playstartstyle", 0);
    	return style == PlayList.PlayStartStyle.OnlyMusicFromBeginning.ordinal() && isMusic() 
    			|| style == PlayList.PlayStartStyle.AllFromBeginning.ordinal() ? 
    					0 : position;
    }
}
