/*
 * Runs one playback session at a time. It takes a play item or play list, gets playable sources
 * for it (fetching exercise details, running URL parsers, or loading live channel sources), then
 * builds a BasePlayer in createPlayer and reacts to that player's callbacks and to observer
 * notifications. Each constructor call makes the new manager the static instance and releases the
 * previous one. The usual path is attach, then startPlayer or setPlayList, then setPlayItem,
 * onCurrentPlayItemReady, playPlayItem and createPlayer; source switches and retries go through
 * resetPlayItem and playWithSource. createPlayer calls closePlayer before anything else, and
 * closePlayer saves position and history, sends the QoS and play-log reports, and drops the
 * per-player monitor and statistics.
 */
package com.jalronor.android.view.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.moliexercise.android.R;
import com.belnovio.android.session.CdnEventType;
import com.belnovio.android.model.LockHashMap;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.player.Anchor3JNILib;
import com.belnovio.android.player.BasePlayer;
import com.belnovio.android.player.NativePlayer;
import com.belnovio.android.player.OnPlayerEventListener;
import com.belnovio.android.player.PlayerConst;
import com.belnovio.android.player.PlayerStateMonitor;
import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.player.PlaybackStats;
import com.belnovio.android.player.SystemPlayer;
import com.belnovio.android.plugin.IParseResult;
import com.belnovio.android.plugin.IUIPluginCallback;
import com.belnovio.android.plugin.P2PPlayerPluginManager;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.AnalyticsHelper;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.LogCategory;
import com.jalronor.android.LogHelper;
import com.jalronor.android.LogLevel;
import com.jalronor.android.StatHelper;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.database.MediaFiles;
import com.jalronor.android.database.VideoFileDao;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.FileItem;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.LiveChannelManager;
import com.jalronor.android.model.LiveChannelSource;
import com.jalronor.android.model.ParsePlayItem;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayItem.PlayItemResetType;
import com.jalronor.android.model.PlayItem.PlayItemSubType;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.PlayList.PlayListStyle;
import com.jalronor.android.model.PlayListProvider;
import com.jalronor.android.model.PlaySource;
import com.jalronor.android.model.VodPlayListHistory;
import com.jalronor.android.model.WebPlayHistory;
import com.jalronor.android.model.WebVideo;
import com.jalronor.android.model.WebVideoContext;
import com.jalronor.android.model.WebVideoPlayItem;
import com.jalronor.android.model.WebVideoPlayList;
import com.jalronor.android.model.WebVideoSource;
import com.jalronor.android.model.WebVideoUrlParserManager;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.widget.ButtonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPlayerEventListener because createPlayer passes this manager as the listener of
 * every BasePlayer it builds. Implements MRObserver to receive the six topics the constructor
 * registers; notify dispatches them by name.
 */
public class PlayerManager implements OnPlayerEventListener, MRObserver {

    public static final String TAG = PlayerManager.class.getSimpleName();
    
    /**
     * Points at the most recently constructed manager. Each constructor replaces it after
     * releasing the old one, and release clears it only while it still points at the manager being
     * released.
     */
    private static PlayerManager sInstance = null;
    /**
     * The active player, or null between closePlayer and the next createPlayer. Most accessors
     * below return a fixed default while it is null, such as 0, null, -1 or 1.0.
     */
    BasePlayer player = null;
    /**
     * Built fresh for each player in createPlayer. closePlayer detaches it from the player before
     * Close, then calls clearState and drops it.
     */
    PlayerStateMonitor timeoutController = null;
    /**
     * Per-player statistics created in createPlayer. closePlayer turns them into the QoS JSON log
     * and the play-log query, then sets this to null.
     */
    PlaybackStats qosStats = null;
    /**
     * Set just before the monitor and player are built. onPlayerPlay subtracts it from the current
     * time to get the startup delay it reports.
     */
    private long playStartTime;
    /**
     * Handed to the monitor's setBufferFactor before being incremented. The first player gets 1,
     * the second 2, and so on for the manager's lifetime.
     */
    private int playerSequence = 1;
    /**
     * Set by a user pause and cleared by play and before the fresh creates in playPlayItem and
     * playWithSource. While set, reconnect and switchPlaySource do nothing, and pauseAfterReady
     * pauses instead of playing.
     */
    public boolean pauseRequested;
    /**
     * Set by attach and cleared by release. Status changes, the UI position used in
     * savePlayPosition and forwarded messages all go through it, and most uses check it for null
     * first.
     */
    PlayerControl listener;
    
    /**
     * Reset to 0 just before the subtitle chooser dialog opens; the dialog's listeners receive
     * this manager.
     */
    int subtitleChoice = 0;
    /**
     * Cleared before each create in the play, switch, restart and recreate paths and set by
     * onMediaOpen or markMediaOpened. pauseAfterReady does nothing until it is true, and
     * onMediaOpen uses it to tell a first failed open from a later one.
     */
    boolean mediaOpened = false;
    /**
     * Passed to every createPlayer call and returned by isSeekable. The only assignment is in
     * recreatePlayer, which sets it to false.
     */
    private boolean seekable;
    
    private boolean playError = false;
 
    /**
     * Raised by onMediaEnd before it moves to the next item, so the savePlayPosition run by the
     * following closePlayer records the finished item as position -1. savePlayPosition lowers it
     * again.
     */
    private boolean mediaEnded = false;
    /**
     * True from onPlayerPlay until onPlayerClose. isPlayerReady requires it, so rate, track,
     * subtitle, step and seek-preview calls are ignored before the player reports that it is
     * playing.
     */
    private boolean playing = false;
  

    /**
     * a play list with a series of video items
     */
    PlayListProvider playList = null;

    /**
     * the current playing item
     */
    PlayItem currentItem = null;

    /**
     * the current playing item's source
     */
    private PlaySource currentSource = null;

    /**
     * the start play item passed in through attach
     */
    private PlayItem startItem = null;

    /**
     * Site name of the last WebVideoSource that was played. setPlayItem uses it to pick the same
     * site on the next item, and handleParserSuccess uses it to choose which parsed source becomes
     * the play URL.
     */
    String siteName = null;
    /**
     * Definition value paired with siteName; -1 when the last source was not a web source.
     * setPlayItem reuses the pair only when this is above 0.
     */
    int siteDefinition = -1;
    /**
     * Site chosen through setSiteName. setDefinition and the automatic web source switches pass it
     * on when they select a source.
     */
    String pendingSiteName = null;
    /**
     * Ordinal of the last VideoDefinition given to setDefinition, -1 until then. setSiteName and
     * the automatic web switches select sources with it.
     */
    int definitionIndex = -1;
    
    /**
     * application context
     */
    Context context = null;

    /**
     * anchor parser
     */
    private Anchor3JNILib anchor;
    
    /**
     * UI Message Handler
     */
    private Handler handler = null; 
    
    /**
     * source attempts, twice the source count of the current item
     */
    int maxSourceAttempts = 0;
    
    /**
     * Reset to 5 by each decode switch and each branch of playWithSource.
     */
    private int switchSourceDelay = 5;

    /**
     * error code to be ignored
     */
    private int errorIgnoreCode = -1004;
    
    /**
     * in reconnecting state
     */
    private boolean reconnecting = false;
    
    /**
     * map for items whose parsing has been started
     */
    LockHashMap parsedItems = new LockHashMap();
    
    /**
     * PlayerManager had been released
     */
    private boolean released = false;
    
    /**
     * Value returned by isPlaying. play, a resumed startPlayer and onPlayerPlay set it; pause,
     * pauseAfterReady and onPlayerClose clear it.
     */
    private boolean started = false;

    /**
     * Progress tracker built in the constructor with this manager. attach gives it the listener,
     * onPlayerPlay starts it, onPlayerClose resets it, onMediaEnd reads its stall flag, and
     * release releases it and drops it.
     */
    private PlayProgressTracker watchHelper = null;

    /**
     * When not null, this marks the context as an Activity. The brightness code casts the context
     * only under that check.
     */
    PlayerUpdateListener activityCallback = null;
    /**
     * View that receives the surface in onCreateSurfaceView, is bound to this manager in
     * onPlayerPlay and is reset in onPlayerClose.
     */
    PlayerView playerView = null;
    
    /**
     * The old instance's release closes its player and removes its observers before this manager
     * takes the static slot, so only one manager listens for the shared topics at a time.
     */
    public PlayerManager(Context context, PlayerUpdateListener activityCallback, PlayerView playerView){
        
        if(sInstance!=null){
            sInstance.release();
            sInstance = null;
        }
        sInstance = this;
        
        this.context = context;
        this.activityCallback = activityCallback;
        this.playerView = playerView;
        this.watchHelper = new PlayProgressTracker(this);
        
        // Registers for the six topic names that notify dispatches on. release undoes all of them
        // with one removeObserver call.
        ObserverManager.getInstance().addObserver("notify_playevent",this);
        ObserverManager.getInstance().addObserver("notify_livechannellist_changed", this);
        ObserverManager.getInstance().addObserver("notify_episodelist_changed", this);
        ObserverManager.getInstance().addObserver("notify_onabouttoplaynext_parser", this);
        ObserverManager.getInstance().addObserver("notify_pup_parseurl", this);
        ObserverManager.getInstance().addObserver("notify_player_brightness_changed", this);
        
        // The saved brightness is applied only when an activity callback was given, because that
        // is the only case in which the context is cast to Activity.
        if(this.activityCallback != null){
            BrightnessController.getInstance().applySavedBrightness((Activity) this.context);
        }
     
        // Created last. sendMessage posts to it, onCreateSurfaceView sends the surface message
        // through it, and release removes everything still queued on it.
        this.handler = new PlayerMessageHandler(this);
    }
    
    /**
     * Finishes the statistics with code 1. onMediaOpen calls this when an open fails before any
     * open succeeded, and notify calls it for event 305 when arg2 is 1 or equals errorIgnoreCode.
     * Normal ends use code 0 instead.
     */
    private void handleOpenFailure() {
        if (this.qosStats != null) {
            this.qosStats.finish(1);
        }
    }
    
    /**
     * Builds the session JSON that createPlayer stores as the statistics tag and that getQosJson
     * later extends. It returns null when there is no current item or no statistics. The object
     * holds sessionId, the device model, decodetype (HW for decode type 0, SW otherwise) and, for
     * live or web items, sourcetype and a mid object. Other item types get no sourcetype. The
     * catch is empty, so a throw partway returns the object filled up to that point.
     */
    private Object buildPlayInfo(){
        JSONObject jo = null;
        if(currentItem == null || qosStats == null) return jo;
        
        try
        {
            jo = new JSONObject();
            jo.put("sessionId", currentItem.sessionId);  
            jo.put("model", android.os.Build.MODEL);
            if(currentItem.getDecodeType()==0)
                jo.put("decodetype", "HW");
            else
                jo.put("decodetype", "SW");
            
            // For a live channel, mid carries cid, the source url, the LiveChannelSource sid and
            // the encoded region, with empty strings where a value is missing.
            if(this.currentItem instanceof LiveChannel)
            {
                LiveChannel liveItem = (LiveChannel)this.currentItem;
                jo.put("sourcetype", "live");
                JSONObject midObj = new JSONObject();
                midObj.put("cid", liveItem.channelId);
                if( liveItem.getCurrentSource()!=null && liveItem.getCurrentSource().url!=null)
                    midObj.put("url", liveItem.getCurrentSource().url);
                else
                    midObj.put("url", "");
                if(liveItem.getCurrentSource()!=null && ((LiveChannelSource)liveItem.getCurrentSource()).sourceId!=null)
                    midObj.put("sid", ((LiveChannelSource)liveItem.getCurrentSource()).sourceId);
                else
                    midObj.put("sid", "");
                midObj.put("region", ServerSettings.getEncodedIpInfo());
                jo.put("mid", midObj);
            }
            else if(this.currentItem instanceof WebVideoPlayItem)
            {
                WebVideoPlayItem videoItem = (WebVideoPlayItem)this.currentItem;
                jo.put("sourcetype","vod");
                JSONObject midObj = new JSONObject();
                String srcUrl = videoItem.getCurrenSourcePageUrl();
                if(srcUrl==null)
                    srcUrl = "";
                midObj.put("PageUrl", srcUrl);
                
                if(videoItem.videoPath!=null)
                    midObj.put("url", videoItem.videoPath);
                else
                    midObj.put("url", "");

                midObj.put("sid", ""+ ((WebVideoSource)videoItem.getCurrentSource()).getId());
                midObj.put("vd", ""+ ((WebVideoSource)videoItem.getCurrentSource()).getVd());
                midObj.put("site", ((WebVideoSource)videoItem.getCurrentSource()).getSiteName());
                midObj.put("region", ServerSettings.getEncodedIpInfo());
                jo.put("mid", midObj);
            }
        }
        catch (Exception e)
        {
        }
        return jo;
    }
    
    /**
     * Reads the tag JSON that createPlayer stored and adds the statistics under "QoS" and any P2P
     * log under "LiveParser" (closePlayer sets it as the extra). The tag object is changed in
     * place. The result is "" when there are no statistics or no tag, or when anything throws.
     */
    private String getQosJson(){
        if(qosStats == null) return "";
        
        JSONObject jo = null;
        
        try
        {
            jo = (JSONObject) qosStats.getTag();

            if(jo != null)
            {
                Object qosjo = qosStats.toJson();
                if(qosjo!= null)
                    jo.put("QoS", qosjo);
                
                Object p2pstat = qosStats.getExtra();
                if(p2pstat != null)
                    jo.put("LiveParser", p2pstat);
            
                return jo.toString();
            }
        }
        catch (Exception e)
        {
            
        }
       
        
        return "";
    }
    
    /**
     * Dereferences listener without a check. Its callers, startPlayer and recreatePlayer, return
     * early while listener is null.
     */
    final void markPlayError() {
        playError = true;
        listener.onStatusChanged(PlayerStatus.PlayError);
    }
    
    /**
     * Position comes from the listener, which is the UI's view of playback, while duration comes
     * from the player. A value of 0 or below leaves the stored one alone; for example a UI
     * position of 0 after a failed open keeps the item's earlier resume point.
     */
    private void savePlayPosition(){
        
        if(this.player == null || this.listener == null || this.currentItem == null)
            return;
        
        int position = this.listener.getPosition();
        int duration = this.player.GetDuration();
        
        if(position > 0)
            this.currentItem.position = position;
        if(duration > 0)
            this.currentItem.duration = duration;
        
        // After a media end, every item except an exercise item gets position -1. Lowering the
        // flag here means only the first save after an end is affected.
        if(this.mediaEnded)
        {
            if(this.currentItem != null && !(this.currentItem instanceof ExerciseVideoPlayItem))
                this.currentItem.position = -1;
            this.mediaEnded = false;
        }
    }
    
    /**
     * Replays the play list's current item. It returns false when there is no list or the list has
     * no current item, and otherwise hands off to setPlayItem with parser marks cleared.
     */
    final boolean playCurrentItem(){        
        boolean ret = false;
        
        PlayItem item = null;
        if(this.playList != null){
            item = this.playList.getCurrentItem();

            // Moving between live channels copies cid from the outgoing channel object to the
            // incoming one before the switch.
            if(this.currentItem!=null && item!=null && this.currentItem instanceof LiveChannel && item instanceof LiveChannel){
                ((LiveChannel)item).cid = ((LiveChannel)this.currentItem).cid;
            }
        }
        
        if(item == null)
            return ret;
        
        setPlayItem(item, false, true);
        ret = true;
        
        return ret;
    }

    /**
     * Needs a context and a non-empty video path; otherwise it returns false and builds nothing. A
     * true result means createPlayer was called, not that a player exists, because
     * BasePlayer.Create may still return null.
     */
    final boolean playPlayItem() {
        boolean ret = false;
        
        if(this.context == null) 
            return ret;

        Utility.LogD("Trace", "PlayerManager playPlayItem"); 
        
        if (Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager playPlayItem");
        }
        
        if(this.currentItem != null && !Utility.stringIsEmpty(this.currentItem.videoPath)) {
            
            // BeginPlay is reported under the item's current session id. closePlayer and
            // setPlayItem later report EndPlay under the same id and then reset it.
            StatHelper.reportPlay(currentItem.getSessionId(), CdnEventType.BeginPlay, currentItem, playList);
            
            if(this.currentItem.isLocal()) {
                VideoFileDao.saveRecentFile(this.currentItem.videoPath, this.currentItem.subTitle,this.currentItem.getDecodeType());
            }
            
            // Keeps the site and definition of the source about to play. setPlayItem and
            // handleParserSuccess use them to pick the same source type on the next item.
            PlaySource source = this.currentItem.getCurrentSource();
            if(source != null && source instanceof WebVideoSource){
                this.siteName = ((WebVideoSource) source).getSiteName();
                this.siteDefinition = source.vd;
            } else {
                this.siteName = null;
                this.siteDefinition = -1;
            }
            
            //create player
            pauseRequested = false;
            this.mediaOpened = false;
            // Starts from getPostion, the item's stored resume point.
            this.createPlayer(this.context, this.currentItem.videoPath, this.currentItem.getSubTitleFullPath(), 
                    this.currentItem.getPostion(),pauseRequested, this.currentItem.isSoftDecode(), this, 
                    this.seekable, this.getPlayerSourceType(),this.currentItem.isDownloading(),
                    ServerSettings.getTempPath());
            
            AnalyticsHelper.onEvent(this.context, "Play", 
                    (!this.currentItem.isSoftDecode() ? "Play_HW" : "Play_SW") );
            
            this.anchor = Anchor3JNILib.getInstance();
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Runs once an item has a play URL, either straight from setPlayItem or from the parser and
     * live-source callbacks. It acts only while no player exists, so a second ready signal for an
     * item that is already playing does nothing. It settles the subtitle first, then calls
     * playPlayItem.
     */
    final void onCurrentPlayItemReady(){
        
        Utility.LogD("Trace", "PlayerManager onCurrentPlayItemReady");
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager onCurrentPlayItemReady");
        }
        
        if(this.currentItem != null && !Utility.stringIsEmpty(this.currentItem.videoPath) && this.player == null){
            
            if(this.listener != null) {
                this.listener.onStatusChanged(PlayerStatus.PlayItemReady);
                
                // Non-live titles get the source's site and definition text appended, so the
                // opening tip shows which source is being tried.
                String title = this.currentItem.getTitle();
                if (!(this.currentItem instanceof LiveChannel)) {
                    PlaySource source = this.currentItem.getCurrentSource();
                    if(source != null){
                        title += source.getPlaySouceSiteVdTitle();
                    }
                }

                this.listener.onStatusTip(PlayerStatus.Opening, title);
            }
          
            // An item that already names a subtitle skips the lookup and the chooser.
            if(!Utility.stringIsEmpty(this.currentItem.subTitle)){
                playPlayItem();
            }
            else{
                String[] subtitles = null;
                FileItem recentFile = null;
                // URL items ask the play list for subtitles matching the decoded video path. Local
                // items reuse the subtitle recorded for a recent file and scan beside the video
                // only when there is no such record.
                if(this.currentItem.isURL()){
                    subtitles = (this.playList == null)?null:this.playList.getSubTitles(Utility.decode(this.currentItem.videoPath));
                }
                else if(this.currentItem.isLocal()){
                    //use the subtitle of a recent file record, else look for subtitle files beside the video
                    recentFile = VideoFileDao.findRecentFile(this.currentItem.videoPath);                    
                    if(recentFile == null){
                        subtitles = Utility.getSubTitles(this.currentItem.videoPath,this.context.getString(R.string.setting_subtitle_title));
                    }
                    else{
                        this.currentItem.isSubTitleReady = true;
                    }
                }
                
                // A found recent record sets isSubTitleReady, which skips the chooser. Two or more
                // candidates open a dialog whose listeners take over from here, while a single
                // candidate plays at once without the dialog.
                if(subtitles != null && subtitles.length > 0 && !this.currentItem.isSubTitleReady)
                {
                    subtitleChoice = 0;
                    if(subtitles.length>=2){
                        Utility.showDialog(new ButtonDialog(this.context).setTitle(R.string.dialog_play_title)
                                .setItems(subtitles, new SelectIndexClickListener(this))
                                .setPositiveButton(R.string.ok, new SubTitleClickListener(this,subtitles))
                                .show(new ClearSubTitleClickListener(this)));
                    }
                    else{
                        playPlayItem();
                    }
                }
                else{
                    // Copies the recent file's subtitle onto the item before playing, so the
                    // player opens with the same subtitle as last time.
                    if(recentFile != null){
                        this.currentItem.subTitle = recentFile.subtitle;
                        this.currentItem.isSubTitleReady = true;
                    }
                    playPlayItem();
                }   
            }
        }
    }

    /**
     * Returns 0 for a local file that MediaFiles classifies as music and 1 for everything else;
     * createPlayer passes the value on to BasePlayer.Create.
     */
    private int getPlayerSourceType() {
        return (this.currentItem != null && this.currentItem.isLocal() && MediaFiles.isMusicFile(this.currentItem.videoPath))?0:1;
    }
    
    /**
     * Score of the current source's experience record, or 0 when there is no item or no current
     * source. trySourceIndex reads it after moving the index, so it always scores whichever source
     * is selected at that moment.
     */
    private static long getExperienceTime(PlayItem item) {
        if (item == null || item.getCurrentSource() == null) {
            return 0;
        }
        return item.getCurrentSource().mExperence.getScore();
    }
    
    /**
     * Null before the first manager is constructed and after release of the current one.
     */
    public static PlayerManager getInstance(){
        return sInstance;
    }

    /**
     * Builds a player for the given path after closePlayer has cleared the old one. When hardware
     * decode is unsupported it switches to soft decode and records decode type 1 on the item. It
     * configures and starts a fresh monitor, takes the currentSource snapshot, creates the player,
     * attaches it to the monitor, then starts new statistics tagged with buildPlayInfo. Without a
     * context or current item it stops right after closing.
     */
    private void createPlayer(Context context, String videoPath, String subTitle, int pos, boolean pause,
            boolean softDecode, OnPlayerEventListener listener, boolean seekable, int playerSourceType,
            boolean downloading, String tmpDir) {
        Utility.LogD("Trace", "PlayerManager createPlayer");
        closePlayer(false);
        if (context == null || this.currentItem == null) {
            return;
        }
        if (!softDecode && SystemPlayer.isHardwareDecodeUnsupported()) {
            this.currentItem.setDecodeType(1);
            softDecode = true;
        }

        boolean bLive = false;
        int maxsrc = 1;
        // Live channels give the monitor their source count as threshold and mark it as in
        // playback; every other item uses threshold 1.
        if (this.currentItem instanceof LiveChannel) {
            maxsrc = ((LiveChannel) this.currentItem).getSourceSize();
            bLive = true;
        }

        this.playStartTime = System.currentTimeMillis();

        this.timeoutController = new PlayerStateMonitor();
        if (this.timeoutController != null) {
            this.timeoutController.setBufferFactor(this.playerSequence);
            // Config values are in seconds and multiplied by 1000. With the defaults 15, 10, 15, 4
            // and 20, a live item gets startup 15000 ms, preload 10000 ms and timeout 15000 ms. A
            // VOD item overrides timeout to 15*4*1000 = 60000 ms, preload to 10*4*1000 = 40000 ms,
            // and sets max buffer to 20*15*1000 = 300000 ms.
            int parserTimeout = ServerSettings.getConfigInt("config_parser_timeout", 15);
            int parsingTimeout = ServerSettings.getConfigInt("config_loading_timeout", 10);
            int bufferingTimeout = ServerSettings.getConfigInt("config_buffering_timeout", 15);
            int vodLoadingRatio = ServerSettings.getConfigInt("config_vod_buffering_ratio", 4);
            int zeroRatio = ServerSettings.getConfigInt("config_zerokb_playing_ratio", 20);
            this.timeoutController.setStartupMs((long) (parserTimeout * 1000));
            this.timeoutController.setPreloadMs((long) (parsingTimeout * 1000));
            this.timeoutController.setTimeoutMs((long) (bufferingTimeout * 1000));
            if(!bLive) {
                timeoutController.setTimeoutMs((long) (bufferingTimeout*vodLoadingRatio*1000));
                timeoutController.setMaxBufferMs(zeroRatio*bufferingTimeout*1000);
                timeoutController.setPreloadMs((long) (parsingTimeout*vodLoadingRatio*1000));
            }
            this.timeoutController.resetPriority();

            if (this.currentItem instanceof WebVideoPlayItem) {
                PlaySource source = this.currentItem.getCurrentSource();
                if (source != null) {
                    int vd = source.vd;
                    if (vd == 6 || vd == 4) {
                        ServerSettings.getConfigInt("config_1080p_bitrate", 600);
                    } else if (vd == 5 || vd == 3) {
                        ServerSettings.getConfigInt("config_720p_bitrate", 200);
                    } else if (vd == 2) {
                        ServerSettings.getConfigInt("config_480p_bitrate", 100);
                    } else if (vd == 1) {
                        ServerSettings.getConfigInt("config_320p_bitrate", 40);
                    } else {
                        ServerSettings.getConfigInt("config_320p_bitrate", 40);
                    }
                    this.timeoutController.resetTickInterval();
                }
            }
        }
        if (this.timeoutController != null) {
            timeoutController.setThreshold(maxsrc);
            timeoutController.setInPlayback(bLive);
            timeoutController.start();
        }
        // Incremented after the monitor has taken the old value, so the next player gets a factor
        // one higher.
        this.playerSequence++;

        // Taken before PlayStats.onPlayStart and the create, so getCurrentSource reports the
        // source this player opened even if the item's selection changes later. closePlayer clears
        // it only when it actually closes a player.
        this.currentSource = this.currentItem.getCurrentSource();
        PlayStats.onPlayStart(this);
        player = BasePlayer.Create(context, videoPath, subTitle, pos, pause, softDecode, listener, seekable, playerSourceType,
                downloading, tmpDir, bLive, null);
        if (this.timeoutController != null) {
            this.timeoutController.setPlayer(player);
        }
        // The statistics start and get their tag only when the item has a current source. Without
        // one they exist untagged, and getQosJson then returns "".
        this.qosStats = new PlaybackStats();
        if (this.qosStats != null && this.currentItem != null && this.currentItem.getCurrentSource() != null) {
            this.qosStats.begin(this.currentItem.getCurrentSource().mExperence);
            Object tag = this.buildPlayInfo();
            this.qosStats.setTag(tag);
        }
        
        if(this.listener != null){
            this.listener.onStatusChanged(PlayerStatus.PlayerCreated);
        }
        
        Utility.LogD("Trace", "PlayerManager createPlayer completed");
    }
    
    /**
     * Gets playable sources for a parse-type item. setPlayItem calls it for the current item,
     * notify calls it for a prefetched next item, and helper classes reach it through startParse.
     */
    private void parseItem(ParsePlayItem pitem){
        
        // Exercise items without details first fetch them. The other branches run only once the
        // item has been initialised. An item with direct sources and no pages still goes through the
        // parser manager, whose completion opens its first source.
        if(pitem instanceof ExerciseVideoPlayItem && !((ExerciseVideoPlayItem)pitem).hasInited()) {
            ExerciseVideoPlayItem vitem = (ExerciseVideoPlayItem)pitem;
            String url = ServerSettings.getExerciseDetailUrl(vitem.id);
    
            WebDataApi.requestStringCache(url, new ExerciseSourceRequestCallback(this,pitem),this.currentItem);
        }
        else if(pitem.getIParseSources().size() == 0 && pitem.getSourceSize() == 0){
            // An item with nothing to parse triggers a reopen on the UI thread only when it is the
            // current item; a prefetched next item is left as it is.
            if(pitem == this.currentItem){
                Utility.runInUIThread(new RetryOpenRunnable(this));
            }
        }
        else if(this.context != null){
            // The parser manager reports back through ParsePlayItemCallback, which holds this
            // manager and the item, so results can be matched to the item even after playback has
            // moved on.
            WebVideoUrlParserManager manager = new WebVideoUrlParserManager(
                new ParsePlayItemCallback(this,pitem),
                pitem
            );
            
            manager.setParserItems(pitem.getIParseSources());
            manager.parserUrlItems();
        }        
    }
    
    /**
     * Empties the item's sources first, so the list is rebuilt only from sources that
     * handleParserSuccess adds as the parser reports them.
     */
    private void parseWebVideoItem(WebVideoPlayItem item){
        if(item != null){
            if(Utility.DEBUG) {
                ObserverManager.getInstance().notify("notify_playerlog", null, "parserWebVideoPlayItem title="+item.title);
            }
            item.clearSources();
            
            WebVideoUrlParserManager manager = new WebVideoUrlParserManager(item);
            manager.setManagerCallback(new ParserCallback(this,manager,item));
            
            manager.startUrlParserManager();
        }
    }

    /**
     * Package-level entry so helper classes can start parsing without access to the private
     * method.
     */
    static void startParse(PlayerManager manager, ParsePlayItem item) {
        manager.parseItem(item);
    }

    /**
     * Stores the parse result on the source, titles it as site name plus the definition label
     * picked from the videodefinition string array by VideoDefinition.merge of the parsed
     * resolution ordinal, and adds it to the item. Nothing happens if any argument is null.
     */
    static void handleParserSuccess(PlayerManager manager, WebVideoPlayItem item, WebVideoSource source, IParseResult result) {
        if (item != null && source != null && result != null) {
            source.setData(result);
            source.title = source.getSiteName() + manager.context.getResources().getStringArray(R.array.videodefinition)[VideoDefinition.merge(source.getParseResolution()
                    .ordinal())];
            item.addSource(source);
            Utility.LogD("urlParserLog",
                    "handleParserSuccessHandle source.url = " + source.url + "source.title" + source.title);
            if (Utility.DEBUG) {
                ObserverManager.getInstance()
                        .notify("notify_playerlog", null,
                        "urlParserhandleParserSuccessHandle source.url=" + source.url + " source.title=" + source.title);
            }
            //the first parsed source matching the last site and definition becomes the play url
            if (Utility.stringIsEmpty(item.videoPath) && source.isSameSourceType(manager.siteName, manager.siteDefinition)) {
                // Only the first matching source sets the play URL, because videoPath is no longer
                // empty afterwards. The ready step is posted only if the item is still current; a
                // prefetched item just keeps its URL for later.
                item.setSourceUrl(source.url, source.getParseResolution().ordinal());
                if (manager.currentItem == item) {
                    Utility.runInUIThread(new PlayItemReadyRunnable(manager, item));
                }
            }
        }
    }
    
    /**
     * Always walks the list in Sequence style. autoPlay is true from onMediaEnd and false from the
     * prefetch check. Returns null without a list.
     */
    private PlayItem getNextItem(boolean autoPlay){
        PlayListStyle style = PlayListStyle.Sequence;

        if(this.playList == null)
            return null;
        
        PlayItem item = this.playList.getNext(style, autoPlay);
        return item;
    }
    
    /**
     * Releases the current player and settles what belongs to it: EndPlay report, saved position,
     * history by item type, P2P log, QoS JSON, the play-log request, then statistics and monitor.
     * fromStop is true for stop and stopPlayback, and chooses direct history writes and
     * notifications instead of background runnables. With no player the history part is skipped,
     * but the reporting and cleanup below still run with whatever statistics exist.
     */
    private void closePlayer(boolean fromStop){
        
        // EndPlay is sent and the session id renewed only on a stop with a live player. A switch
        // reports EndPlay in setPlayItem instead.
        if(this.currentItem != null && fromStop && player != null) {
            StatHelper.reportPlay(currentItem.getSessionId(), CdnEventType.EndPlay, currentItem, playList);
            this.currentItem.resetSessionId();
        }
        
        if(this.player != null && this.listener != null && this.currentItem != null){
            savePlayPosition();

            // Playback that never recorded a duration or position writes no history. Only a
            // stopped web video with a positive videoId starts PositionChangedRunnable with its
            // episode and list position.
            if(this.currentItem.duration <= 0 && this.currentItem.position <= 0){
                if(fromStop && this.currentItem instanceof WebVideoPlayItem && ((WebVideoPlayItem)this.currentItem).videoId > 0){
                    int episode = ((WebVideoPlayItem)this.currentItem).episode;
                    int pos = (this.playList == null)?0:this.playList.getCurrentPos();
                    new Thread(new PositionChangedRunnable(this, episode, pos)).start();
                }
            }
            //save history then clear player
            else if(this.currentItem != null && this.isWebVideoPlayList() && this.playList != null){
                
                WebVideoPlayList webPL = (WebVideoPlayList)this.playList;
                PlayList currentCollection = webPL.getPlayList(webPL.getIndex());
                
                //update collection history
                if(fromStop){
                    
                    if(this.currentItem instanceof WebVideoPlayItem) {
                        WebVideoPlayItem webPlayItem = (WebVideoPlayItem)currentItem;
                        if(currentCollection!=null)
                            VodPlayListHistory.insertHistory(webPL.getId(), currentCollection.getId(),
                                    webPlayItem.episodeId,this.currentItem.position, this.currentItem.duration);
                    }
                    else{
                        if(currentCollection!=null)
                            VodPlayListHistory.insertHistory(webPL.getId(), currentCollection.getId(),
                                    0, this.currentItem.position, this.currentItem.duration);
                    }   
                    
                    VodPlayListHistory history = new VodPlayListHistory();
                    history.id = webPL.getId();
                    if(currentCollection != null)
                        history.itemId = currentCollection.getId();
                    if(currentItem instanceof WebVideoPlayItem)
                        history.episodeId = ((WebVideoPlayItem)currentItem).getEpisodeId();
                    else
                        history.episodeId = 0;
                    
                    ObserverManager.getInstance().notify("notify_fliptopic_playitem_recent", null,
                            history);
                }
                else{
                    new Thread(new PlayHistoryRunnable(this,currentCollection,webPL)).start();
                }
            }//end if this.playList is WebVideoPlayList
            else if(this.currentItem != null && this.currentItem instanceof WebVideoPlayItem && ((WebVideoPlayItem)this.currentItem).videoId > 0){
                WebVideoPlayItem pitem = (WebVideoPlayItem)this.currentItem;
                int pos = (this.playList == null)?0:this.playList.getCurrentPos();
                
                if(fromStop){
                    WebPlayHistory.insertHistory(pitem.videoId, pitem.videoPath, 
                            pitem.position, pitem.duration, 
                            pitem.collectionId, pitem.episode, pitem.episodeId, 
                            pitem.episodeTitle, pitem.episodeDesc);
                    
                    new Thread(new EpisodePositionRunnable(this,pitem,pos)).start();
                }
                else{
                    new Thread(new InsertWebHistoryRunnable(this,pitem)).start();
                }
            }//end else if current item is WebVideoPlayItem
            else if(this.currentItem != null && this.currentItem.position != 0 && (this.currentItem.isLocal() || this.currentItem.isDownloading()))
            {
                String videoPath = this.currentItem.videoPath;
                int position = this.currentItem.position;
                int fileId = this.currentItem.downloadId;
                int duration = this.currentItem.duration;
                new Thread(new UpdatePlayPositionRunnable(this, fileId, position, duration, videoPath)).start();
            }
            else if(this.currentItem != null && this.currentItem instanceof ExerciseVideoPlayItem)
            {
                if(fromStop){
                    ((ExerciseVideoPlayItem) this.currentItem).save(); 
                }
            }
        }
        
        // The monitor loses its player reference before Close, so it no longer holds the player
        // being closed.
        if(this.timeoutController != null) this.timeoutController.setPlayer(null);
        
        if(player != null)
        {
            // PlayStats.onPlayStop runs while currentSource still holds the snapshot; it is
            // cleared only after that call.
            player.Close();
            PlayStats.onPlayStop(this);
            currentSource= null;
        }
        player = null;
        
        JSONObject pstats = null;
        // The P2P log is attached as extra statistics only when the item's current source is a P2P
        // source. getQosJson then writes it out as "LiveParser".
        P2PPlayerPluginManager manager = PluginFactory.single().getP2PPlugin();
        if(manager != null)
        {
            if(currentItem != null && currentItem.videoPath != null && manager.isP2PPlaySource(currentItem.getCurrentSource()))
            {
                pstats = manager.getP2PLog();
                if (pstats != null && qosStats != null) {
                    qosStats.setExtra(pstats);
                    Utility.LogD("p2plog", pstats.toString());
                }
            }
        }
        
        // The QoS JSON is logged at warning level in the qos category before the statistics are
        // dropped below.
        String qosjson = this.getQosJson();
        if(qosjson != null && qosjson.length() > 0)
            LogHelper.log(qosjson, LogLevel.warning_level, LogCategory.qos);
        
        // Builds the play-log query from sessionId, dec, then st=live with cid, sid, rg and
        // cid_up, or st=vod with sid, vd, position, duration, site and rg, followed by the
        // statistics report and the server arguments, each joined with "&". Nothing is built
        // without both a current item and statistics.
        StringBuilder sb = new StringBuilder();
        String logstr = null;
        if(currentItem != null && qosStats != null){
            sb.append("sessionId=");
            sb.append(currentItem.sessionId);
            if(currentItem!=null)
            {
                sb.append("&dec=");
                if(currentItem.getDecodeType()==0)
                    sb.append("HW");
                else
                    sb.append("SW");
                
                if(currentItem instanceof LiveChannel){
                    LiveChannel liveItem = (LiveChannel)currentItem;
                    sb.append("&st=live");
                    
                    sb.append("&cid=");
                    if(liveItem.channelId != null && liveItem.channelId.length() > 0)
                        sb.append(liveItem.channelId);
                    
                    if(liveItem.getCurrentSource()!=null && ((LiveChannelSource)liveItem.getCurrentSource()).sourceId!=null) {
                        sb.append("&sid=");
                        sb.append(((LiveChannelSource)liveItem.getCurrentSource()).sourceId);
                    }
                    else
                        sb.append("&sid=");
                    
                    sb.append("&rg=");
                    String ipinfo = ServerSettings.getEncodedIpInfo();
                    if(ipinfo != null && ipinfo.length() > 0)
                        sb.append(Uri.encode(ipinfo));
                    
                    // cid_up is the channel's uptime as LiveChannelManager reports it.
                    long uptime = LiveChannelManager.getInstance().getLiveChannelUpTime(liveItem.channelId);
                    sb.append("&cid_up=");
                    sb.append(uptime);
                }
                else if(currentItem instanceof WebVideoPlayItem){
                    WebVideoPlayItem videoItem = (WebVideoPlayItem)currentItem;
                    sb.append("&st=vod");
                    
                    sb.append("&sid=");
                    sb.append(((WebVideoSource)videoItem.getCurrentSource()).getId());
                    sb.append("&vd=");
                    sb.append(((WebVideoSource)videoItem.getCurrentSource()).getVd());
                    
                    int position = videoItem.position;
                    sb.append("&position=");
                    sb.append(position);
                    
                    int duration = videoItem.duration;
                    sb.append("&duration=");
                    sb.append(duration);
                    
                    sb.append("&site=");
                    sb.append(Uri.encode(((WebVideoSource)videoItem.getCurrentSource()).getSiteName()));
                    
                    sb.append("&rg=");
                    sb.append(Uri.encode(ServerSettings.getEncodedIpInfo()));
                }
            }
            String report = qosStats.buildReport();
            if(report != null && report.length() > 0){
                sb.append("&");
                sb.append(report);
            }
            String parameters = ServerSettings.getArguments();
            if(parameters != null && parameters.length() > 0){
                sb.append("&");
                sb.append(parameters);
            }
            logstr= sb.toString();
        }
        
        // The query is appended with "&" when the configured URL already has a "?" after its first
        // character, and with "?" otherwise. For example "h/log?a=1" becomes
        // "h/log?a=1&sessionId=…". No request is sent when the URL or the query is empty.
        String playlogUrl = ServerSettings.getConfig("config_play_log_url");
        if(logstr != null && logstr.length() > 0 && playlogUrl != null && playlogUrl.length() > 0)
        {
            
            if(playlogUrl.indexOf("?")>0)
                playlogUrl += "&";
            else
                playlogUrl += "?";
            playlogUrl += logstr;
            
            Map<String, String> requestHeaders = new HashMap<String, String>();
            if(this.qosStats != null && this.currentItem != null){
                if(this.currentItem instanceof LiveChannel){
                    LiveChannel liveItem = (LiveChannel)this.currentItem;
                    String src = "";
                    // For live items, M-Playing-Url starts as the source URL and is replaced by
                    // the P2P log's parsedURL when there is one. A missing key raises
                    // JSONException, which is caught, leaving the source URL in place.
                    if(liveItem.getCurrentSource()!=null && liveItem.getCurrentSource().url!=null)
                        src = liveItem.getCurrentSource().url;
                    
                    JSONObject parserStats = (JSONObject) this.qosStats.getExtra();
                    if(parserStats != null){
                        try
                        {
                            src = (String)parserStats.get("parsedURL");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        if(src == null)
                            src = "error://unknown";
                    }
                    
                    if(liveItem.getCurrentSource()!=null && liveItem.getCurrentSource().url!=null)
                        requestHeaders.put("M-Source-Url", liveItem.getCurrentSource().url);
                    requestHeaders.put("M-Playing-Url", src);
                }
                else if(this.currentItem instanceof WebVideoPlayItem){
                    // Web items send the page URL as M-Source-Url and the play URL as
                    // M-Playing-Url; other items send only the play URL.
                    WebVideoPlayItem webitem = (WebVideoPlayItem)this.currentItem;
                    String srcurl = webitem.getCurrenSourcePageUrl();
                    if(srcurl != null)
                        requestHeaders.put("M-Source-Url", srcurl);
                    if(webitem.videoPath != null)
                        requestHeaders.put("M-Playing-Url", webitem.videoPath);
                }
                else{
                    if(this.currentItem.videoPath != null)
                        requestHeaders.put("M-Playing-Url", this.currentItem.videoPath);
                }
            }
            
            // Sent asynchronously, so closing does not wait on the network.
            HttpRequest.asyncGetWithHeader(playlogUrl, requestHeaders);
        }
        // Both per-player objects are dropped here, so the next createPlayer always starts with a
        // new monitor and new statistics.
        if(this.qosStats != null)
        {
            PlaybackStats.touch();
            this.qosStats = null;
        }
        if(this.timeoutController != null) {
            this.timeoutController.clearState();
            this.timeoutController = null;
        }
    }

    /**
     * Package-level stop for helper classes; same effect as stop.
     */
    static void stopPlayback(PlayerManager manager) {
        manager.closePlayer(true);
    }

    /**
     * Only tells the listener the item is invalid; it does not close the player or change the
     * current item.
     */
    static void onCurrentPlayItemInvalid(PlayerManager manager) {
        Utility.LogD("Trace", "PlayerManager onCurrentPlayItemInvalid");
        if (Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null, "PlayerManager onCurrentPlayItemInvalid");
        }
        if (manager.listener != null) {
            manager.listener.onStatusChanged(PlayerStatus.PlayItemInvalid);
        }
    }

    /**
     * Looks for a source whose experience score is above 10, starting at start. Items with fewer
     * than two sources return false with the index unchanged. The walk goes downward when start is
     * below the current index and upward otherwise. Each probe sets the item's index, because
     * getExperienceTime scores whatever is selected, and on failure the index stays at the last
     * probe.
     */
    private boolean trySourceIndex(int start) {
        if (this.currentItem == null || this.currentItem.getSourceSize() < 2) {
            return false;
        }

        int step = start < this.currentItem.sourceIndex ? -1 : 1;
        int bestIndex = -1;
        long experience = 10,temp;
        
        //walk up to six sources from the requested index, take the first one scoring above 10
        for (int i=0; i<6; ++i) {
            // Indices wrap once across the ends. With 6 sources, current index 1 and start 4, the
            // upward probes are 4, 5, 0, 1, 2, 3.
            int index = step*i+start;
            if (index < 0) {
                index =  this.currentItem.getSourceSize() + index;
            } else if (index >= this.currentItem.getSourceSize()){
                index -= this.currentItem.getSourceSize();
            }
            
            this.currentItem.setSourceIndex(index);
            if ((temp = getExperienceTime(this.currentItem)) > experience) {
                experience = temp;
                bestIndex = index;
                break;
            }
        }

        if (bestIndex != -1 && experience > 0) {
            this.currentItem.setSourceIndex(bestIndex);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Package-level setter for helper classes; always returns true.
     */
    static boolean markMediaOpened(PlayerManager manager) {
        manager.mediaOpened = true;
        return true;
    }

    /**
     * Writes an error-level play log with code 256 and fields chosen by item type: channel and
     * source ids for live, video, season, episode and page URL for web, and just title and URL
     * otherwise. Nothing is logged without a current item.
     */
    static void reportPlayFailure(PlayerManager manager) {
        if (manager.currentItem != null) {
            if (manager.currentItem instanceof LiveChannel) {
                LiveChannel channel = (LiveChannel) manager.currentItem;
                LogHelper.logMap(new Object[]{"channelId", "title", "sourceId", "videoUrl", "code", "sessionId"},
                        new Object[]{channel.channelId, channel.title,
                        channel.getCurrentSourceId(), channel.videoPath,
                        Integer.valueOf(256), manager.currentItem.getSessionId()}, LogLevel.error_level,
                        LogCategory.play);
            } else if (manager.currentItem instanceof WebVideoPlayItem) {
                WebVideoPlayItem videoItem = (WebVideoPlayItem) manager.currentItem;
                LogHelper.logMap(new Object[]{"vid", "title", "season", "episode", "pageUrl", "videoUrl", "code",
                        "sessionId"},
                        new Object[]{Integer.valueOf(videoItem.videoId),
                        videoItem.title,
                        Integer.valueOf(videoItem.collectionId),
                        Integer.valueOf(videoItem.episode),
                        videoItem.getCurrenSourcePageUrl(),
                        videoItem.videoPath,
                        Integer.valueOf(256), manager.currentItem.sessionId}, LogLevel.error_level,
                        LogCategory.play);
            } else {
                LogHelper.logMap(new Object[]{"title", "videoUrl", "code", "sessionId"},
                        new Object[]{manager.currentItem.title, manager.currentItem.videoPath, Integer.valueOf(256),
                        manager.currentItem.sessionId},
                        LogLevel.error_level, LogCategory.play);
            }
        }
    }
    
    /**
     * The player's sample aspect ratio, or 1.0 when there is no player.
     */
    public final double getVideoSAR(){
        return (this.player != null)?this.player._videoSAR:1.0;
    }
    
    /**
     * Reports music only once the player is ready; before that it is false.
     */
    public final boolean isMusicPlaying(){
        return (this.player != null && isPlayerReady())?this.player.isMusic():false;
    }
    
    /**
     * Requires onPlayerPlay to have run for the current player. The control methods guarded by
     * this ignore calls made while the player is still opening.
     */
    public final boolean isPlayerReady(){
       return (this.currentItem != null && this.playing && this.player != null); 
    }
    
    /**
     * A NativePlayer counts as the software decoder.
     */
    public final boolean isSoftPlayer(){
        return (this.player != null && this.player instanceof NativePlayer);
    }
    
    public final boolean isWebVideoPlayList(){
        return (this.playList != null && this.playList instanceof WebVideoPlayList);
    }
    
    public final boolean isSeekable() {
        return seekable;
    }
    
    //player control adapter interface
    public final byte[] getAudioTracks(){
        return (this.player==null)?null:this.player.GetAudioTracks();
    }
    
    public final int getAudioTrack(){
        return (this.player==null)?0:this.player.GetAudioTrack();
    }
    
    public final byte[] getSubtitleTracks(){
        return (this.player==null)?null:this.player.GetSubtitleTracks();
    }
    
    public final int getSubtitleTrack(){
        return (this.player==null)?0:this.player.GetSubtitleTrack();
    }
    
    public final float getRate(){
        return (this.player==null)?1.0f:this.player.GetRate();
    }
    
    /**
     * Rate changes made before the player is ready are dropped, not queued.
     */
    public final void setRate(float rate){
        if(this.player!=null && isPlayerReady())
            this.player.SetRate(rate);
    }
    
    /**
     * Changes only the stored resume point; the running player does not seek. The next create
     * starts from this value.
     */
    public final void setPosition(int position){
        if(this.currentItem != null)
            this.currentItem.position = position;
    }
    
    /**
     * Posts to PlayerMessageHandler. After release the handler is null and messages are dropped.
     */
    public final void sendMessage(Message msg){
        if(this.handler!=null)
            this.handler.sendMessage(msg);
    }
    
    /**
     * Applies only to web and parse items and ignores a null definition. The source is picked by
     * the pending site name and the definition ordinal, the ordinal is stored for later site
     * switches, and the item restarts through SwitchSource.
     */
    public final void setDefinition(VideoDefinition vd){
        if(this.currentItem != null &&
                (this.currentItem instanceof WebVideoPlayItem || this.currentItem instanceof ParsePlayItem)){
            if(vd == null) return;
            
            if(this.currentItem instanceof WebVideoPlayItem)
                ((WebVideoPlayItem)this.currentItem).setSourceUrlWithSiteNameAndVd(this.pendingSiteName, 
                        vd.ordinal(), true,false,false);
            else
                ((ParsePlayItem)this.currentItem).setSourceUrlWithSiteNameAndVd(this.pendingSiteName, 
                        vd.ordinal(), true,false,false);
            this.definitionIndex = vd.ordinal();

            this.resetPlayItem(PlayItemResetType.SwitchSource, null);
        }
    }
    
    /**
     * Main path for changing the current item. In order, it may return early, clears parse marks
     * if asked, reports EndPlay and closes the old player, updates the listener status, records
     * history and counts by item type on background threads, and then routes the item. An offline
     * URL item gets a network error. Live channels fetch sources and return, parse items start
     * parsing and return, and the rest go on to onCurrentPlayItemReady.
     */
    public final void setPlayItem(PlayItem item, boolean forceUpdate, boolean cleanParser){
        
        if(item == null)
            return;
        
        // Returns early when the item is already current, or when both are live channels whose
        // channelId strings are equal. forceUpdate bypasses this, which is how a reconnect
        // replays the same item.
        if(!forceUpdate && this.currentItem != null && 
                (this.currentItem == item || (item instanceof LiveChannel && this.currentItem instanceof LiveChannel
                 && (((LiveChannel)this.currentItem).channelId == ((LiveChannel)item).channelId
                     || (((LiveChannel)this.currentItem).channelId != null
                         && ((LiveChannel)this.currentItem).channelId.equals(((LiveChannel)item).channelId))))))
            return;
        
        // onMediaEnd passes false here so the marks set by the prefetch in notify survive until
        // the parse check below.
        if(cleanParser)
            this.parsedItems.clear();
        
        if(this.currentItem != null)
        {
            // EndPlay goes out only when switching to a different item with a live player. A
            // forced replay of the same item keeps its session.
            if(this.currentItem != item && this.player != null){
                StatHelper.reportPlay(this.currentItem.getSessionId(), CdnEventType.EndPlay, this.currentItem, this.playList);
                this.currentItem.resetSessionId();
            }
            
            ObserverManager.getInstance().notify("notify_player_playlistpos_changed", null, null);
            
            // The old player is closed before the new item is taken, so closePlayer still saves
            // history against the outgoing item.
            closePlayer(false);
        }
            
        if(this.listener!=null && item != null){
            PlayerStatus status = PlayerStatus.Opening;
            if (this.listener != null) {
                this.listener.setDisplayMode(0);
                // Non-live items that still need parsing show Parsing instead of Opening.
                if(!(item instanceof LiveChannel) && item.isForParser())
                    status = PlayerStatus.Parsing;
                this.listener.onStatusChanged(status);
            }
        }
        
        // Inside a web playlist, collection history is saved in the background with both the
        // current collection and the incoming item.
        if(item != null && this.isWebVideoPlayList() && this.playList != null){  
            //store collection history before switch current item
            WebVideoPlayList webPL = (WebVideoPlayList)this.playList;
            PlayList currentCollection = webPL.getPlayList(webPL.getIndex());
            
            new Thread(new SavePlayListHistoryRunnable(this,currentCollection,webPL,item)).start();
            
            StatHelper.recordCounts("PlayVideo", new String[]{"video"}, new String[]{String.valueOf(webPL.getId())});
        }
        else {
            if (item != null && item instanceof LiveChannel) {
                LiveChannel liveChannel = (LiveChannel) item;
                // A live channel played without a list gets the channel list from
                // LiveChannelManager, giving getNext and getPreview something to walk.
                if (this.playList == null) {
                    this.playList = LiveChannelManager.getInstance().getPlayList(liveChannel);
                }
                new Thread(new SaveLastChannelRunnable(this, liveChannel)).start();
                
                StatHelper.recordCounts("PlayLive", new String[]{"channel"}, new String[]{String.valueOf(liveChannel.channelId)});
            } else if (item != null && item instanceof WebVideoPlayItem 
                    && ((WebVideoPlayItem) item).videoId > 0) {
                WebVideoPlayItem videoItem = (WebVideoPlayItem) item;
                new Thread(new SaveWebPlayHistoryRunnable(this, videoItem)).start();
                
                StatHelper.recordCounts("PlayVideo", new String[]{"video"}, new String[]{String.valueOf(videoItem.videoId)});
            } else if (item != null && item instanceof WebVideoPlayItem) {
                StatHelper.recordCounts("PlayVideo", new String[]{"video"}, new String[]{String.valueOf(((WebVideoPlayItem) item).statId)});
            } 
            else {
                StatHelper.recordCounts("PlayVideo", new String[]{"video"}, new String[]{String.valueOf(0)});
            }
        }
        
        this.anchor = Anchor3JNILib.getInstance();
        
        if(item != null) {
            //if this url, check network
            if(!Utility.checkNetwork() && item.isURL()){
                AppHelper.showNetworkError();
            }
            else{
                if(this.currentItem != null){
                    AnalyticsHelper.onEvent(this.context, "Play", "Play_Next");
                    PlaySource source = this.currentItem.getCurrentSource();
                    if(source != null && source instanceof WebVideoSource){
                        // Keeps the outgoing item's site and definition so the incoming web item
                        // can prefer the same site.
                        this.siteName = ((WebVideoSource) source).getSiteName();
                        this.siteDefinition = source.vd;
                    }
                }
                
                this.currentItem = item;
                
                PlayStats.clearInitFlag();
                
                // Twice the item's source count; an item with 3 sources gets 6.
                this.maxSourceAttempts = this.currentItem.getSourceSize()*2;
                
                if(this.listener != null)
                    this.listener.setPlayItem(this.currentItem);
                Utility.LogD("Debug", "playItemType: " + this.currentItem.playItemType.name() + "_" + this.currentItem.playItemSubType.name());
                AnalyticsHelper.onEvent(this.context, "PlaySourceType", this.currentItem.playItemType.name() + "_" + this.currentItem.playItemSubType.name());
                
                if(this.currentItem instanceof LiveChannel){
                    LiveChannel liveChannel = (LiveChannel)this.currentItem;
                    // Custom channels have their sources cleared and go straight on to
                    // onCurrentPlayItemReady. Other channels reset their source key and continue
                    // in LiveChannelSourcesCallback once the sources arrive.
                    if(liveChannel.isCustomChannel()){
                        liveChannel.setSources(null);
                    }
                    else{
                        liveChannel.resetSourceKey();
                        LiveChannelManager.getInstance().getLiveChannelSource(new LiveChannelSourcesCallback(
                            this,liveChannel.channelId,
                            liveChannel.sourceKey
                        ));
                        return;
                    }
                }
                else{ 
                    if(this.currentItem.isForParser()){
                        //update player listener with item parsing
                        if(this.listener != null && this.currentItem != null && !(this.currentItem instanceof LiveChannel))
                            this.listener.onStatusTip(PlayerStatus.Parsing,this.currentItem.getTitle());
                        
                        //parse unless parsing of this item has already been started
                        if(this.currentItem instanceof WebVideoPlayItem){
                            WebVideoPlayItem webItem = (WebVideoPlayItem)this.currentItem;
                                                        
                            // Parsing starts unless the item is already marked in parsedItems with
                            // true, which is what the prefetch in notify leaves behind. For
                            // example, a next episode prefetched 25 seconds before the end is not
                            // parsed a second time. The map is emptied afterwards either way.
                            if(!this.parsedItems.containsKey(webItem) || !((Boolean)this.parsedItems.get(webItem)).booleanValue()){
                                this.parseWebVideoItem(webItem);
                            }
                            this.parsedItems.clear();
                        }
                        else if(this.currentItem instanceof ParsePlayItem){
                            ParsePlayItem pitem = (ParsePlayItem)this.currentItem;
                            if(!this.parsedItems.containsKey(pitem) || !((Boolean)this.parsedItems.get(pitem)).booleanValue()){
                                this.parseItem(pitem);
                            }
                            this.parsedItems.clear();
                        }

                        return;
                    }
                    else{
                        this.parsedItems.clear();
                    }
                    
                    if(this.currentItem instanceof WebVideoPlayItem){
                        
                        WebVideoPlayItem webItem = (WebVideoPlayItem)this.currentItem;
                        
                        //already player created, no need to set source
                        if(this.player != null) 
                            return;
                        
                        //set current source with siteName and vd
                        if(!Utility.stringIsEmpty(this.siteName) && this.siteDefinition > 0){
                            webItem.setSourceUrlWithSiteNameAndVd(this.siteName, this.siteDefinition, false, false, false);
                        }
                    }
                }
                
                onCurrentPlayItemReady();
            }
        }
    }
    
    /**
     * A null list is ignored. Otherwise playback starts from the list's current item with parser
     * marks cleared.
     */
    public final void setPlayList(PlayListProvider playList){
            if(playList != null) {
            this.playList = playList;
                setPlayItem(this.playList.getCurrentItem(), false, true);
            }
    }
    
    /**
     * Must run before startPlayer, which refuses to start without a listener and a start item.
     * data may be a single item or a provider whose start item is used; any other type leaves
     * startItem unchanged. The listener is shown the start item before any player exists.
     */
    public final void attach(Object data, PlayerControl listener){
        this.listener = listener;
        if (this.watchHelper != null) {
            this.watchHelper.setStateListener(this.listener);
        }
        
        if(data != null){
            if(data instanceof PlayItem){
                this.startItem = (PlayItem)data;
            }
            else if(data instanceof PlayListProvider){
                PlayListProvider list = (PlayListProvider)data;
                this.startItem = list.getStartItem();
                this.playList = list;
            }
            
            //update caller status
            if(this.listener != null && this.startItem != null)
                this.listener.setPlayItem(this.startItem);
        }
    }
    
    /**
     * Only web and parse items accept a site change. The site is applied with the current
     * definitionIndex (-1 until setDefinition), kept as pendingSiteName for later switches, and
     * the item restarts through SwitchSource.
     */
    public final void setSiteName(String siteName){
        if(this.currentItem == null || !(this.currentItem instanceof WebVideoPlayItem || this.currentItem instanceof ParsePlayItem))
            return;
        
        if (this.currentItem instanceof WebVideoPlayItem)
            ((WebVideoPlayItem) this.currentItem).setSourceUrlWithSiteNameAndVd(siteName, this.definitionIndex, false,
                    true, false);
        else
            ((ParsePlayItem) this.currentItem).setSourceUrlWithSiteNameAndVd(siteName, this.definitionIndex, false,
                    true, false);
        this.pendingSiteName = siteName;
        
        this.resetPlayItem(PlayItemResetType.SwitchSource, null);
    }
    
    /**
     * A successful open with a player starts playback. A failure before any successful open
     * finishes the statistics with code 1, and a failure after one only keeps mediaOpened set.
     */
    public final void onMediaOpen(boolean isOK){
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager onMediaOpen: " + isOK);
        }
        
        if(this.player != null && isOK){
            this.mediaOpened=true;
            play();
        }
        else if (!this.mediaOpened){
            handleOpenFailure();
        }
        else{
            this.mediaOpened = true;
        }
    }
    
    public final void seekPreview(boolean start, int position){
        if(this.player!=null && isPlayerReady()){
            this.player.SeekPreview(start, position);
        }
    }
    
    /**
     * With reset, the play list's current item plays again. Otherwise offset 1 looks up the next
     * item and 2 the previous one, but these are only shown to the listener, not played. The
     * result is always true.
     */
    public final boolean playNeighbor(int offset,boolean reset){
        
        if(reset){
            playCurrentItem();
        }
        else{  
            PlayItem next = null;
            if(offset == 1 && this.playList != null){
                next = this.playList.getNext();
            }
            else if(offset == 2 && this.playList != null){
                next = this.playList.getPreview();
            }
            if (this.listener != null && next != null) {
                this.listener.setPlayItem(next);
            }
        }
        
        return true;
    }
    
    /**
     * Restarts the current item in the way type describes and returns false only when there is no
     * item or an automatic switch has nowhere to go. Manual switches count as onSwitch(1) and
     * automatic ones as onSwitch(0). After setting the status and closing the player, work
     * continues in playWithSource, directly or once live sources have loaded.
     */
    public final boolean resetPlayItem(PlayItemResetType type, Object param) {
        if (this.currentItem == null) {
            return false;
        }
        if (type == PlayItemResetType.SwitchSource || type == PlayItemResetType.SwitchSourceWithIndex) {
            if (this.qosStats != null) {
                this.qosStats.onSwitch(1);
            }
        } else if (type == PlayItemResetType.SwitchSourceAuto || type ==PlayItemResetType.SwitchSourceToNext) {
            if (this.qosStats != null) {
                this.qosStats.onSwitch(0);
            }
            // Automatic switches give up when the item has no valid source. Non-web items also
            // give up when the best of the first six candidates is the one already playing.
            if (!this.currentItem.hasValidSource()) return false;

            if (type == PlayItemResetType.SwitchSourceAuto
                        && (!(this.currentItem instanceof WebVideoPlayItem))
                        && this.currentItem.getBestSourceIndex(6) == this.currentItem.sourceIndex) {
                // current best source is the current one
                return false;
            }
        }

        Utility.LogD("Trace", "PlayerManager resetPlayItem "+type.name());
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager resetPlayItem "+type.name());
        }
        
        //set player status
        if (this.listener != null && type != PlayItemResetType.ReconnectSource) {
            PlayerStatus status = PlayerStatus.SwitchingDecode;
            if(type == PlayItemResetType.SwitchSourceWithIndex || type==PlayItemResetType.SwitchSourceAuto || type == PlayItemResetType.SwitchSource){
                status = PlayerStatus.SwitchingSource;
                this.listener.setDisplayMode(0);
            }
            else if(type == PlayItemResetType.RetrySource || type == PlayItemResetType.SwitchSourceToNext){
                status = PlayerStatus.Opening;
            }
            this.listener.onStatusChanged(status);
        }
        
        closePlayer(false);
        
        // A non-custom live channel whose sources are not cached loads them first. The callback
        // carries type and param so playWithSource can run with them afterwards.
        if(this.currentItem != null && this.currentItem instanceof LiveChannel && !((LiveChannel)this.currentItem).isCustomChannel()
            && !LiveChannelManager.getInstance().hasCacheSource(((LiveChannel)this.currentItem).channelId))
        {
            LiveChannelManager.getInstance().getLiveChannelSource(
                new LiveChannelSourceLoadedCallback(this,((LiveChannel)this.currentItem).channelId,
                    (((LiveChannel)this.currentItem).sourceKey),
                    type,param
                )
            );
        }
        else{
            this.playWithSource(type, param);
        }
        
        return true;
    }
    
    /**
     * Rebuilds the player with a different decoder at the item's current position. It does nothing
     * without a player or when the type is unchanged. Downloading items report HWNotSupport and
     * keep their current player. Unlike playWithSource, pauseRequested is kept, so a paused item
     * is rebuilt paused. Local files record the new decode type in their recent-file entry.
     */
    public final void switchDecodeType(int type){
        
        Utility.LogD("Trace", "PlayerManager conversionDecodingPlayer"); 
        
        if(this.currentItem == null || Utility.stringIsEmpty(this.currentItem.videoPath)){
            Utility.LogE(PlayerManager.TAG, "no playitem input, player activity should not start");
            return;
        }
        
        //nothing to do without a player or when the decode type is already set
        if(this.player == null || this.currentItem.getDecodeType() == type) return;
        
        if (this.currentItem.isDownloading()) {
            if (listener != null) {
                listener.onStatusChanged(PlayerStatus.HWNotSupport);
            }
            return;
        }
        
        closePlayer(false);
        
        if(this.listener != null)
            this.listener.onStatusChanged(PlayerStatus.SwitchingDecode);
        
        this.switchSourceDelay = 5;
        
        this.currentItem.setDecodeType(type);
        
        this.createPlayer(this.context, this.currentItem.videoPath, this.currentItem.getSubTitleFullPath(), 
                this.currentItem.position,
                this.pauseRequested,
                this.currentItem.isSoftDecode(),
                this,
                this.seekable,
                this.getPlayerSourceType(),
                this.currentItem.isDownloading(),
                ServerSettings.getTempPath());
        
        AnalyticsHelper.onEvent(this.context, "Play", this.currentItem.isSoftDecode()?"Play_SW":"Play_HW");
        
        if(this.currentItem.isLocal()) {
            VideoFileDao.saveRecentFile(this.currentItem.videoPath, this.currentItem.subTitle,this.currentItem.getDecodeType());
        }
    }
    
    /**
     * Passes the message straight to the listener on the calling thread instead of going through
     * the handler.
     */
    public final void sendToCallback(Message m){
        if (this.listener != null) {
            this.listener.handleMessage(m);
        }
    }
    
    /**
     * Second half of resetPlayItem. It expects the player to be closed already and returns at once
     * otherwise. It picks the source that type calls for and then creates a player at the item's
     * stored position. RetrySource and ReconnectSource skip source selection and reopen the
     * current source; after onMediaEnd's retry that means 10 seconds past the old point.
     */
    public final void playWithSource(PlayItemResetType type, Object param){
        if(this.currentItem == null || this.player != null) return;
        
        // Manual switches on web items take the new source's site and definition as the remembered
        // pair and copy the definition into currentVd.
        if((type == PlayItemResetType.SwitchSource || type == PlayItemResetType.SwitchSourceWithIndex)
            && this.currentItem instanceof WebVideoPlayItem){
            //update site name and vd
            PlaySource source = this.currentItem.getCurrentSource();
            if(source != null && source instanceof WebVideoSource){
                this.siteName = ((WebVideoSource) source).getSiteName();
                this.siteDefinition = source.vd;
                this.currentItem.currentVd = this.siteDefinition;
            }
            else{
                this.siteName = null;
                this.siteDefinition = -1;
            }
        }
        
        if(type == PlayItemResetType.SwitchSource){            
            this.switchSourceDelay = 5;
        }
        else if (type == PlayItemResetType.SwitchSourceWithIndex)
        {
            // param must be an Integer here. The result of trySourceIndex is ignored, so when no
            // source scores above 10 the index is left at the last probe and that source is
            // opened.
            int sourceIndex = (Integer)param;
            trySourceIndex(sourceIndex);
            
            this.switchSourceDelay = 5;
        }
        else if (type ==  PlayItemResetType.SwitchSourceToNext){
            if(!(this.currentItem instanceof WebVideoPlayItem))
            {
                // Non-web items try the next index, wrapping to 0; with 3 sources and index 2 the
                // search starts at 0. If no source scores above 10 the method returns without a
                // player, leaving the Opening status set by resetPlayItem.
                int sourceIndex = this.currentItem.sourceIndex+1;
                if(sourceIndex >= this.currentItem.getSourceSize() || sourceIndex <0) sourceIndex = 0;
                if(!trySourceIndex(sourceIndex))
                    return;
            }
            else{
                ((WebVideoPlayItem) this.currentItem).setSourceUrlWithSiteNameAndVd(this.pendingSiteName, 
                        this.definitionIndex,false,false,true);
            }
            this.switchSourceDelay = 5;
        }
        else if (type ==  PlayItemResetType.SwitchSourceAuto){
            if(!(this.currentItem instanceof WebVideoPlayItem))
            {
                // Non-web items jump to the best of the first six sources. Every automatic switch
                // then resets the decode type to -1.
                int sourceIndex = this.currentItem.getBestSourceIndex(6);
                this.currentItem.setSourceIndex(sourceIndex);
            }
            else{
                ((WebVideoPlayItem) this.currentItem).setSourceUrlWithSiteNameAndVd(this.pendingSiteName, 
                        this.definitionIndex,false,false,true);
            }
            this.currentItem.setDecodeType(-1);
            this.switchSourceDelay = 5;
        }
        
        // No player is created when the chosen source left the item without a play URL.
        if(this.currentItem != null && !Utility.stringIsEmpty(this.currentItem.videoPath))
        {
            //createplayer
            pauseRequested = false;
            this.mediaOpened = false;
            this.createPlayer(this.context, this.currentItem.videoPath, this.currentItem.getSubTitleFullPath(), 
                    this.currentItem.position,
                    this.pauseRequested,
                    this.currentItem.isSoftDecode(),
                    this,
                    this.seekable,this.getPlayerSourceType(),
                    this.currentItem.isDownloading(),
                    ServerSettings.getTempPath());
            this.anchor = Anchor3JNILib.getInstance();
        }
        else{
            this.switchSourceDelay = 5;
        }
    }
    
    /**
     * Does nothing without a player. A user pause sets pauseRequested, which blocks reconnect and
     * switchPlaySource and makes pauseAfterReady keep the player paused. The position is saved on
     * every pause.
     */
    public final void pause(boolean fromUser){
        
        if(this.player != null){
            this.started = false;
            this.player.Pause();
            if(this.timeoutController != null) {
                timeoutController.setPaused(true);
            }
            
            if(fromUser)
                this.pauseRequested = true;
            
            savePlayPosition();
            PlayStats.onPause(this);
        }
    }
    
    public final boolean hasStartItem(){
        return this.startItem != null;
    }

    /**
     * Unsupported whenever there is no player.
     */
    public final boolean isSupportMethod(String method){
        return this.player != null ? this.player.IsSupportMethod(method) : false;
    }
    
    /**
     * Shuts the manager down for good. It closes the player as a switch, so no EndPlay is reported
     * and history goes through background runnables, then unregisters every topic, releases the
     * tracker, drops queued handler work and clears every reference. Afterwards isReleased returns
     * true and most methods return early on their null checks.
     */
    public final void release(){
        closePlayer(false);
        
        ObserverManager.getInstance().removeObserver(this);
        
        if (this.watchHelper != null) {
            this.watchHelper.release();
            this.watchHelper = null;
        }
        
        if(this.handler != null)
        {
            // A null token removes every pending callback and message on this handler, so nothing
            // queued runs against the released manager.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        
        this.parsedItems.clear();
        
        //PlayerManager Status Reset
        this.listener = null;
        this.context = null;
        
        this.playList = null;
        this.currentItem = null;
        this.currentSource = null;
        this.startItem = null;
        
        this.activityCallback = null;
        this.playerView = null;
        
        // sInstance is cleared only when it still refers to this manager.
        if (sInstance == this) {
            sInstance = null;
        }
        this.released = true;
    }
    
    /**
     * Ignored without a player or item and for items of subtype Live. After the player is told to
     * seek, the position is saved and the statistics and monitor are told about the seek.
     */
    public final void seek(int pos){
        
        if(this.player == null || this.currentItem == null || this.currentItem.playItemSubType == PlayItemSubType.Live) return;
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager seek pos=" + String.valueOf(pos));
        }
        
        this.player.Seek(pos);
        savePlayPosition();
        if(this.qosStats != null)
            this.qosStats.onRetry(pos);
        if (this.timeoutController != null) {
            this.timeoutController.markSeeking();
        }
    }
    
    /**
     * The parameter has the same name as the field, so only the player changes and isSeekable
     * keeps returning the field's value.
     */
    public final void setSeekMode(boolean seekable) {
        if (this.player != null && isPlayerReady()) {
            this.player.setSeekMode(seekable);
        }
    }
    
    /**
     * Ignored without an item or while the user has paused. With sourceState 0 the reconnect is
     * counted only for a single-source item, so a 3-source item with state 0 is not counted. A
     * SystemPlayer on a live channel reconnects in place; everything else is closed and reopened
     * through ReconnectSource, which leaves the status at Reconnect.
     */
    public final void reconnect(int sourceState){
        if(this.currentItem == null || this.pauseRequested) 
            return;
        
        if(this.listener != null)
            this.listener.onStatusChanged(PlayerStatus.Reconnect);
        if (sourceState == 0) {
            if (this.currentItem.getSourceSize() == 1 && this.qosStats != null) {
                this.qosStats.markReconnect();
            }
        } else if (this.qosStats != null) {
            this.qosStats.markReconnect();
        }
        if (this.player instanceof SystemPlayer
                && this.currentItem instanceof LiveChannel) {
            this.player.newReconnectLiveSource();
        } else {
            resetPlayItem(PlayItemResetType.ReconnectSource, null);
        }
    }
    
    public final boolean isReleased(){
        return this.released;
    }

    /**
     * Ignored while the user has paused. Type 4 moves to the next source. Type 2 on a web item
     * whose current source has never succeeded reconnects that same source. Every other case
     * becomes an automatic switch to the best source.
     */
    public final void switchPlaySource(int type){
        
        if(this.pauseRequested) return;
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"swicthPlaySource arg="+String.valueOf(type));
        }
        
        if(type == 4){
            resetPlayItem(PlayItemResetType.SwitchSourceToNext,null);
        }
        else {
            boolean playSource = false;
            if(type == 2 && this.currentItem != null && this.currentItem instanceof WebVideoPlayItem 
                && this.currentItem.getCurrentSource().mExperence != null &&
                this.currentItem.getCurrentSource().mExperence.successCount <= 0)
                playSource = true;
            
            if(playSource){
                if(this.currentItem != null){
                    if(this.listener != null)
                        this.listener.onStatusChanged(PlayerStatus.Reconnect);
                    if(this.qosStats != null)
                        this.qosStats.markReconnect();
                    
                    if(this.currentItem != null && this.currentItem instanceof WebVideoPlayItem){
                        this.resetPlayItem(PlayItemResetType.ReconnectSource, null);
                    }
                    else{
                        if (this.qosStats != null) {
                            this.qosStats.markReconnect();
                        }
                        this.setPlayItem(this.currentItem,true,true);
                    }
                }
            }
            else
                resetPlayItem(PlayItemResetType.SwitchSourceAuto,null);
        }
    }
    
    public final boolean isPlaying(){
        return this.started;
    }
    
    /**
     * Does nothing until the media has opened. Without a pause request it plays, and play clears
     * pauseRequested, so the wait below is skipped. With one, it blocks the calling thread,
     * polling every 100 ms up to 11 times (about 1.1 s) for player state 2, and pauses only if
     * that state is reached.
     */
    public final void pauseAfterReady(){
        if(this.player == null) return ;
        
       if(!this.mediaOpened) return;
        
       if(!this.pauseRequested){
           play();
       }
      
      if(this.pauseRequested){
          //loop to make sure play ready
          int retryCount = 10;
          while(retryCount >=0 && this.player.GetPlayerState() != 2){
              
              try {
                  Thread.sleep(100);
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
             
              retryCount--;
          }
          
          if(this.player.GetPlayerState() == 2){
              this.started = false;
              if(this.listener != null) this.listener.onStatusChanged(PlayerStatus.Paused);
              this.player.Pause();
          }
      }
    }
    
    /**
     * Offset 1 plays the next item and 2 the previous one; any other offset, or no list, returns
     * false. Live channels copy cid to the incoming channel, as in playCurrentItem.
     */
    public final boolean playNeighborItem(int offset){
        PlayItem next = null;
        
        if(this.playList != null){
            if(offset == 1){
                next = this.playList.getNext();
            }
            else if(offset == 2){
                next = this.playList.getPreview();
            }
            
            if(this.currentItem != null && next != null && this.currentItem instanceof LiveChannel && next instanceof LiveChannel){
                ((LiveChannel)next).cid = ((LiveChannel)this.currentItem).cid;
            }
        }
        
        if(next == null)
            return false;
        
        setPlayItem(next,false,true);
        
        return true;
    }
    
    /**
     * Media play handler function
     * return : true when handled here, also when the network check fails
     */
    public final boolean onMediaEnd(){

        // An offline URL item keeps everything as it is: its statistics and monitor stay open and
        // nothing moves on.
        if(this.currentItem != null && this.currentItem.isURL() && !Utility.checkNetwork())
        {
            //nothing to do
            return true;
        }
        
        // A normal end finishes the statistics with code 0 and clears the monitor state.
        if(this.qosStats != null)
            this.qosStats.finish(0);
        
        if(this.timeoutController != null)
            this.timeoutController.clearState();
        
        if(this.currentItem != null && !this.currentItem.isLive())
        {
            //an end far before the duration is treated as a stall: retry 10 seconds further on
            boolean isStalled = watchHelper == null ? false : watchHelper.isStalled();
            savePlayPosition();
            if(Utility.DEBUG) {
                ObserverManager.getInstance().notify("notify_playerlog", null,String.format("onMediaEnd pos=%d, dur=%d", this.currentItem.position, this.currentItem.duration));
            }
            // An early end is retried only when the item is more than 1/15 short of its duration,
            // more than 300000 ms short, and the tracker reports no stall. For duration 3600000
            // and position 1200000, both limits hold (1200000 < 3360000, gap 2400000), so the
            // position becomes 1210000 and the source is reopened. A clip shorter than 300000 ms
            // always moves on.
            if(this.currentItem.position < (this.currentItem.duration * 14)/15 &&
                this.currentItem.duration - this.currentItem.position > 300000 &&
                !isStalled) {
                this.currentItem.position += 10 * 1000;
                this.resetPlayItem(PlayItemResetType.RetrySource, null);
                return true;
            }
        }
        
        //listener loading view
        this.mediaEnded = true;
        if(this.listener != null) this.listener.setDisplayMode(-1);
        PlayItem next = getNextItem(true);
        // With no next item, a non-live item returns false, while a live channel returns true
        // without playing anything.
        if(next == null){
            if(this.currentItem == null || !(this.currentItem instanceof LiveChannel))
                return false;
        }
        else{
            if(next instanceof WebVideoPlayItem){
                //reset history for next episode
                WebVideoPlayItem pitem = (WebVideoPlayItem)next;
                // The next web episode resumes from its saved history, and the current web video's
                // info is told which episode is playing now.
                WebPlayHistory history = WebPlayHistory.getHistory(pitem.videoId, 
                        pitem.collectionId, pitem.episode);
                if(history != null){
                    next.position = history.position;
                    next.duration = history.duration;
                }
                
                //set current episode     
                WebVideo video = WebVideoContext.shareInstance.getCurrentWebVideo();
                if(video != null && video.getVideoInfo() != null){
                    video.getVideoInfo().setCurrentItem(pitem.episode);
                }
            }
            // Parser marks are kept so a next item already parsed by the prefetch is not parsed
            // again.
            this.setPlayItem(next,false,false);
        }
        
        return true;
    }
    
    /**
     * Moves the list to position and plays that item, updating the current web video's episode
     * first. Returns false when there is no list or no item at that position.
     */
    public final boolean playItemAt(int position){
        
        if(this.playList == null) return false;
        
        PlayItem item = this.playList.getItem(position);
        if(item == null) return false;
        
        this.playList.setCurrentPos(position);
        
        if(item instanceof WebVideoPlayItem){
            WebVideo video = WebVideoContext.shareInstance.getCurrentWebVideo();
            if(video != null && video.getVideoInfo() != null){
                video.getVideoInfo().setCurrentItem(((WebVideoPlayItem)item).episode);
            }
        }
        
        setPlayItem(item, false,true);
        return true;
    }

    /**
     * Always sets seekable to false, even when it returns early. It rebuilds the player only for a
     * non-music item playing on a SystemPlayer below Ice Cream Sandwich, and reports an error if a
     * soft-decode rebuild produced no player.
     */
    public final void recreatePlayer() {
        this.seekable = false;
        if (this.listener == null || this.player == null) {
            return;
        }
        if (this.currentItem != null && !this.currentItem.isMusic() && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && this.player != null && this.player instanceof SystemPlayer) {
            closePlayer(false);
            this.mediaOpened = false;
            this.createPlayer(this.context, this.currentItem.videoPath,
                    this.currentItem.getSubTitleFullPath(), this.currentItem.position, this.pauseRequested,
                    this.currentItem.isSoftDecode(), this, this.seekable, this.getPlayerSourceType(),
                    this.currentItem.isDownloading(), ServerSettings.getTempPath());

            if (this.player == null) {
                if (this.currentItem.isSoftDecode()) {
                    this.markPlayError();
                }
            }
        }
    }

    public final void setSubtitleTrack(int subtitle) {
        if (this.player != null && isPlayerReady()) {
            this.player.SetSubtitleTrack(subtitle);
        }
    }

    /**
     * Starts or resumes playback of the attached item. Without a listener or start item it logs
     * and returns. If no item with a URL is current yet, it runs the start item through
     * setPlayItem and returns. Otherwise it creates a player when none exists, or resumes one that
     * is not user-paused. A SystemPlayer below Ice Cream Sandwich is closed first so it is always
     * rebuilt.
     */
    public final void startPlayer() {

        Utility.LogD("Trace", "PlayerManager startPlayer");

        if (this.startItem == null || this.listener == null) {
        	Utility.LogE(PlayerManager.TAG, "no playitem input, player activity should not start");
            return;
        }

        if (this.currentItem == null || Utility.stringIsEmpty(this.currentItem.videoPath)) {
        	if (this.startItem != null) {
                setPlayItem(this.startItem, false, true);
            }
            return;
        }

        this.anchor = Anchor3JNILib.getInstance();
        if (this.player != null && this.player instanceof SystemPlayer && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            closePlayer(false);
        }

        if (this.player == null) {
            this.mediaOpened = false;
            //create player
            this.createPlayer(this.context, this.currentItem.videoPath, 
                this.currentItem.getSubTitleFullPath(), this.currentItem.position, 
                this.pauseRequested,this.currentItem.isSoftDecode(),
                this,this.seekable,
                this.getPlayerSourceType(),
                this.currentItem.isDownloading(),
                ServerSettings.getTempPath());
            
            AnalyticsHelper.onEvent(this.context, "Play", !this.currentItem.isSoftDecode()?"Play_HW":"Play_SW");
        }
        else if(!this.pauseRequested){
            this.started = true;
            this.player.Play();
            if(this.timeoutController != null) {
                timeoutController.setPaused(false);
            }
        }

        // A soft-decode create that produced no player is reported as a play error.
        if(this.player == null && this.currentItem.isSoftDecode()){
            this.markPlayError();
        }
    }

    public final void setAudioStereo(int stereo) {
        if (this.player != null) {
            this.player.SetAudioStereo(stereo);
        }
    }

    /**
     * Closes the player and rebuilds it with soft decode only if the item was using decode type 0.
     * For any other decode type the player stays closed with the SwitchingDecode status shown.
     * Local files record the resulting decode type.
     */
    public final void restartSWPlayer() {

        Utility.LogD("Trace", "PlayerManager restartSWPlayer"); 

        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager restartSWPlayer");
        }

        if (this.currentItem == null || Utility.stringIsEmpty(this.currentItem.videoPath)) {
        	Utility.LogE(PlayerManager.TAG, "no playitem input, player activity should not start");
            return;
        }

        closePlayer(false);

        if (this.listener != null) {
            this.listener.onStatusChanged(PlayerStatus.SwitchingDecode);
        }

        boolean switchToSW = false;
        if (this.currentItem.getDecodeType() == 0) {
            switchToSW = true;
        }

        if(switchToSW){
            this.mediaOpened = false;
            this.currentItem.setDecodeType(1);
            this.createPlayer(this.context, this.currentItem.videoPath,
                    this.currentItem.getSubTitleFullPath(), this.currentItem.getPostion(), this.pauseRequested,
                    this.currentItem.isSoftDecode(), this, this.seekable, this.getPlayerSourceType(),
                    this.currentItem.isDownloading(), ServerSettings.getTempPath());
            
            AnalyticsHelper.onEvent(this.context, "Play", "Play_SW");
        }

        if (this.currentItem.isLocal()) {
            VideoFileDao.saveRecentFile(this.currentItem.videoPath, this.currentItem.subTitle,
                    this.currentItem.getDecodeType());
        }
    }

    public final void setAudioTrack(int track) {
        if (this.player != null && isPlayerReady()) {
            this.player.SetAudioTrack(track);
        }
    }

    /**
     * Explicit stop: the player is closed with EndPlay reported and history written directly.
     */
    public final void stop() {
        closePlayer(true);
    }
    
    /**
     * Resumes or starts the player, lifts the monitor's pause, clears pauseRequested and tells
     * PlayStats that playback resumed. Does nothing without a player.
     */
    public final void play()
    {
        if(this.player != null){
            this.started = true;
            this.player.setPlayer(this.player);
            this.player.Play();
            if(this.timeoutController != null) {
                this.timeoutController.setPaused(false);
            }
            this.pauseRequested = false;
            PlayStats.onResume(this);
        }
    }
 
    public final void stepFrame()
    {
        if(this.player != null && isPlayerReady()){
            this.player.Step(false);
        }
    }
    
    /**
     * False when there is no player.
     */
    public final boolean isBuffering(){
        return this.player!=null?this.player.hasBufferingEvent():false;
    }
    
    /**
     * Handles the six registered topics. Player events arrive as Messages under notify_playevent
     * and are filtered down to the current player. List changes and episode updates run in the
     * background. The other topics prefetch the next item, parse a plugin URL, or set window
     * brightness.
     */
    @Override
    public void notify(String name, Object sender, Object data) {

        if (name.equals("notify_playevent")) {

            if (data != null && data instanceof Message) {
                Message m = (Message) data;
                boolean isCurrentPlayer = false;
                // When the message carries an Integer handle but the current player reports media
                // handle 0, the handle is resolved to a file name through the anchor library and
                // compared with the player's real file name. An UnsatisfiedLinkError from that
                // lookup also counts as a match.
                if (m.obj != null && this.player != null && m.obj instanceof Integer
                        && this.player.getMediaHandle() == 0 && this.anchor != null) {
                    int playerHandle = (Integer) m.obj;
                    byte[] strpath = null;
                    try {
                        if (playerHandle != 0) {
                            strpath = this.anchor.GetFilename(playerHandle);
                        }
                    } catch (Throwable e) {
                        if (e instanceof UnsatisfiedLinkError) {
                            isCurrentPlayer = true;
                        }
                    }
                    String strFile = null;
                    if (strpath != null) {
                        strFile = Utility.bytesToString(strpath);
                    }
                    String playingFile = this.player.getRealFilename();
                    if (strFile != null && playingFile != null && playingFile.equals(strFile)) {
                        isCurrentPlayer = true;
                    }

                }
                //ignore events of other players
                if (m.obj != null && m.obj instanceof Integer
                        && !((Integer) m.obj).equals(this.player == null ? 0 : this.player.getMediaHandle()) && !isCurrentPlayer) {
                    return;
                }

                if(Utility.DEBUG) {
                    ObserverManager
                            .getInstance()
                            .notify("notify_playerlog",
                                    null,
                                    "notify_playevent arg1="
                                            + PlayerConst.getPlayerEventString(m.arg1) + " arg2="
                                            + String.valueOf(m.arg2));
                }

                // Each event code is routed one way: posted to the handler with sendMessage,
                // passed straight to the listener, or used only to update the monitor, statistics
                // or player.
                if (m.arg1 == 306) {
                    sendMessage(m);
                } else if (m.arg1 == 308 ||
                        m.arg1 == 311 ||
                        m.arg1 == 316 || 
                        m.arg1 == 300){
                    if (this.listener != null){
                        this.listener.handleMessage(m);
                    }
                    // Event 308 also passes arg2 to the monitor's buffer handling and the
                    // statistics buffer figures, after the listener has seen it.
                    if(m.arg1 == 308){
                        if(this.timeoutController != null) {
                            this.timeoutController.onBufferEvent(m.arg2);
                        }
                        if(this.qosStats != null) {
                            this.qosStats.updateBuffer(m.arg2);
                        }
                    }
                    if(m.arg1 == 300){
                        if (this.qosStats != null){
                            this.qosStats.pause();
                        }
                    }
                } else if (m.arg1 == 509) {
                    if (this.timeoutController != null) {
                        this.timeoutController.resetToStartup();
                    }
                } else if (m.arg1 == 315) {
                    if (this.player != null) {
                        this.player.SetPreloadingHandle(m.arg2);
                    }
                    if (this.timeoutController != null) {
                        this.timeoutController.setPlayingState();
                        this.timeoutController.beginPlaying();
                    }
                    if (this.qosStats != null) {
                        this.qosStats.startLoading();
                    }
                } else if (m.arg1 == 317) {
                    if (this.timeoutController != null) {
                        this.timeoutController.enterPausedState();
                    }
                    if (this.qosStats != null) {
                        this.qosStats.endLoading();
                    }
                    if (this.listener != null) {
                        this.listener.handleMessage(m);
                    }
                } else if (m.arg1 == 503) {
                    // Event 503 is posted first and then logged with the item's URL, title,
                    // position and arg2 as code; it assumes a current item exists. When arg2 is 2
                    // the player is also asked for getMInfo.
                    sendMessage(m);
                    int errorCode = m.arg2;
                    if (m.arg2 == 2) {
                        player.getMInfo();
                    }
                    String[] keys = { "videoUrl", "title", "pos", "code" };
                    String[] values = { this.currentItem.videoPath, this.currentItem.title,
                            String.valueOf(this.currentItem.position), String.valueOf(errorCode) };
                    LogHelper.logMap(keys, values, LogLevel.warning_level, LogCategory.play);
                } else if (m.arg1 == 504) {
                    sendMessage(m);
                } else if (m.arg1 == 305) {
                    // Event 305 counts as a failed open when arg2 is 1 or equals errorIgnoreCode
                    // (-1004). Any other code goes to onPlayerError, which handles it on the UI
                    // thread.
                    if (m.arg2 == 1 || m.arg2 == this.errorIgnoreCode) {
                        handleOpenFailure();
                    } else {
                        onPlayerError(m.arg2);
                    }
                } else if (m.arg1 == 304) {

                    // For live channels, event 304 is rewritten before posting: a positive arg2
                    // becomes event 504 with 0, anything else event 503 with 4. Other items post
                    // it unchanged.
                    if (this.currentItem != null && this.currentItem instanceof LiveChannel) {
                        if (m.arg2 > 0)
                        {
                            m.arg1 = 504;
                            m.arg2 = 0;
                        } else {
                            m.arg1 = 503;
                            m.arg2 = 4;
                        }
                        sendMessage(m);
                    } else {
                        sendMessage(m);
                    }
                } else if (m.arg1 == 506) {
                    sendMessage(m);
                } else if (m.arg1 == 310) {
                    if (this.listener != null) {
                        this.listener.handleMessage(m);
                    }
                } else if (m.arg1 == 507) {
                    // These two events apply only to a NativePlayer. Event 508 sets reconnecting,
                    // and a later 507 reconnects non-live items in place and clears the flag.
                    // Event 508 then 507 during a VOD stream therefore gives exactly one
                    // newReconnectLiveSource call.
                    if (player != null && player instanceof NativePlayer) {
                        if (this.reconnecting && this.currentItem != null
                                && !(this.currentItem instanceof LiveChannel)) {
                            this.player.newReconnectLiveSource();
                        }
                        this.reconnecting = false;
                    }
                } else if (m.arg1 == 508) {
                    if (player != null && player instanceof NativePlayer) {
                        this.reconnecting = true;
                    }
                } else {
                    sendMessage(m);

                    // Every event not handled above is posted. Event 301 also finishes the
                    // statistics with code 0 and clears the monitor state.
                    if (m.arg1 == 301) {
                        if (this.qosStats != null) {
                            this.qosStats.finish(0);
                        }
                        if (this.timeoutController != null) {
                            this.timeoutController.clearState();
                        }
                    }
                }
            }
        }else if (name.equals("notify_livechannellist_changed")) {

            Utility.runInBackgroundAsync(new RefreshLiveChannelRunnable(this));
        } else if (name.equals("notify_episodelist_changed")) {

            // Episode updates are ignored without a current item, data or list; otherwise the data
            // and sender are applied in the background.
            if (this.currentItem == null || data == null || this.playList == null)
                return;

            Utility.runInBackgroundAsync(new UpdateEpisodeListRunnable(this, data, sender));

        } else if (name.equals("notify_onabouttoplaynext_parser")) {

            //do some parser before player fire onMediaEnd
            if (this.currentItem == null ||
                    !(this.currentItem instanceof WebVideoPlayItem || this.currentItem instanceof ParsePlayItem))
                return;

            // The prefetch check applies only while playing unpaused with a known positive
            // duration and UI position.
            if (this.pauseRequested || this.player == null) return;

            int duration = this.getDuration();
            if (duration <= 0) return;

            int position = this.listener == null ? 0 : this.listener.getPosition();
            if (position <= 0) return;

            int deltaTime = Math.abs(duration - position);

            // Within the last 30 seconds the next item is parsed ahead. For duration 1800000 and
            // position 1775000 the gap is 25000, so a next item that needs parsing is marked in
            // parsedItems and parsed. The mark stops repeat notifications from parsing it again
            // and makes setPlayItem skip parsing when it plays.
            if (deltaTime > 0 && deltaTime <= 30 * 1000) {
                //under 30 sec, try get next to parser
                PlayItem next = this.getNextItem(false);
                if (next != null && next.isForParser() && !this.parsedItems.containsKey(next)) {
                    this.parsedItems.put(next, Boolean.valueOf(true));
                    if (next instanceof WebVideoPlayItem) {
                        this.parseWebVideoItem((WebVideoPlayItem) next);
                    } else {
                        this.parseItem((ParsePlayItem) next);
                    }
                }
            }
        } else if(name.equals("notify_pup_parseurl")){
            // sender must be an IUIPluginCallback and data a URL String. The URL is parsed as a
            // separate temporary item and the result goes back through UrlParseCallbackForPlugin,
            // leaving current playback alone.
            IUIPluginCallback callback = (IUIPluginCallback) sender;
            String url = (String) data;
            
            ParsePlayItem pitem = new ParsePlayItem("Demo",url);
            
            WebVideoUrlParserManager manager = new WebVideoUrlParserManager( 
                    new UrlParseCallbackForPlugin(this,callback),pitem);

            manager.setParserItems(pitem.getIParseSources());
            manager.parserUrlItems();
        } else if (name.equals("notify_player_brightness_changed")) {
            if (this.activityCallback != null) {
                Window window = ((Activity) this.context).getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                int value = (Integer) sender;
                // sender is an Integer level divided by 10, with 0 treated as 0.1. Level 5 gives
                // 0.5, level 10 gives 1.0 and level 0 gives 0.01. It applies only when an activity
                // callback exists, because the context is cast to Activity.
                lp.screenBrightness = (float) (value == 0 ? 0.1 : value) / 10.0f;
                window.setAttributes(lp);
            }
        }
    }
    
    public final boolean isPlayerCreated(){
        return this.player != null;
    }
    
    /**
     * Hands the player's surface to the player view, shows the exercise logo when an exercise item
     * has its mark set, and posts message 10 to the handler with arg2 1 for a surface or 0 for
     * none.
     */
    @Override
    public void onCreateSurfaceView(SurfaceView view) {
        Utility.LogD("Trace", "PlayerManager onCreateSurfaceView");
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager onCreateSurfaceView");
        }

        if(this.playerView != null){
            this.playerView.setVideoView(view);
            if(this.currentItem != null && this.currentItem instanceof ExerciseVideoPlayItem){
                if(((ExerciseVideoPlayItem)this.currentItem).hasMark){
                    this.playerView.showExerciseLogo();
                }
            }
        }
        
        if (this.handler != null) {
            Message m = Message.obtain();
            m.arg1 = 10;
            if (view == null) {
                m.arg2 = 0;
            } else {
                m.arg2 = 1;
            }
            handler.sendMessage(m);
        }
    }

    /**
     * Clears playing and started, so isPlayerReady is false until the next onPlayerPlay. It shows
     * the Closed status and resets the monitor state, the tracker and the view. The player
     * reference itself stays until closePlayer.
     */
    @Override
    public void onPlayerClose() {
        Utility.LogD("Trace", "PlayerManager onPlayerClose");
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager onPlayerClose");
        }
        
        this.playing = false;
        this.started = false;
        if (this.listener != null) {
            this.listener.onStatusTip(PlayerStatus.Closed, "");
            this.listener.onStatusChanged(PlayerStatus.Closed);
        }
        
        if(this.timeoutController != null) {
            this.timeoutController.clearState();
        }

        if (this.watchHelper != null) {
            this.watchHelper.reset();
        }
        
        if(this.playerView != null){
            this.playerView.reset();
        }
    }

    /**
     * Changes no state here; the code goes to PlayerErrorRunnable, which runs on the UI thread.
     */
    @Override
    public void onPlayerError(int what) {
        
        Utility.LogD("Trace", "PlayerManager onPlayerError"); 
                
        Utility.runInUIThread(new PlayerErrorRunnable(this,what));
    }

    @Override
    public void onPlayerPause() {
        
        Utility.LogD("Trace", "PlayerManager onPlayerPause");
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager onPlayerPause");
        }
        
        if (this.listener != null) {
            this.listener.onStatusChanged(PlayerStatus.Paused);
        }
    }

    /**
     * Marks the player as ready, shows Ready, starts progress tracking and binds the view. It then
     * reports startup time as milliseconds since createPlayer: the stat is recorded only when
     * AppHelper.isWithinOneDay accepts the value, and a warning is logged above 20000 ms. A first
     * play 23500 ms after creation gives __ct__ "23500" and a warning log line.
     */
    @Override
    public void onPlayerPlay(BasePlayer player, String url) {
        
        Utility.LogD("Trace", "PlayerManager onPlayerPlay"); 
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager onPlayerPlay");
        }
       
        this.playing = true;
        this.started = true;
        if (this.listener != null) {
            this.listener.setDisplayMode(1);
            this.listener.onStatusTip(PlayerStatus.Ready, "");
            this.listener.onStatusChanged(PlayerStatus.Ready);
        }
        
        if (this.watchHelper != null) {
            this.watchHelper.startTracking();
        }
        
        //update playerView
        if(this.playerView != null && this.currentItem != null){
            this.playerView.bindPlayer(this,this.currentItem.isMusic());
        }
        
        //stat
        if (this.currentItem != null) {
            long duration = System.currentTimeMillis() - playStartTime;

            Map<String, String> event = new HashMap<String, String>();
            HashMap<String, String> eventStat = new HashMap<String, String>();
            
            if (this.currentItem instanceof LiveChannel) {
                eventStat.put("type", "live");
                event.put("type", "live");
                event.put("channel", String.valueOf(((LiveChannel) this.currentItem).channelId));
                event.put("source", String.valueOf(((LiveChannel) this.currentItem).getCurrentSourceId()));
            } else if (this.currentItem instanceof WebVideoPlayItem) {
                eventStat.put("type", "vod");
                event.put("type", "vod");
                event.put("video", String.valueOf(((WebVideoPlayItem) this.currentItem).videoId));
                PlaySource source = ((WebVideoPlayItem) this.currentItem).getCurrentSource();
                if (source instanceof WebVideoSource) {
                    event.put("site", ((WebVideoSource) source).getSiteName());
                }
            } else {
                eventStat.put("type", "other");
                event.put("type", "other");
            }
            eventStat.put("__ct__", String.valueOf(duration));
            if (AppHelper.isWithinOneDay(duration)) {
                AnalyticsHelper.onEvent(this.context, "StartPlay_Duration", eventStat);
                StatHelper.recordStats("StartPlay", event, duration);
            }

            if (duration > 20 * 1000) {
                if (this.currentItem instanceof LiveChannel) {
                    LogHelper.log(
                            String.format("StartPlay channelId=%s,sourceId=%s,videoUrl=%s,duration=%d",
                                    ((LiveChannel) this.currentItem).channelId,
                                    ((LiveChannel) this.currentItem).getCurrentSourceId(),
                                    this.currentItem.videoPath, duration),
                            LogLevel.warning_level, LogCategory.common);
                } else if (this.currentItem instanceof WebVideoPlayItem) {
                    LogHelper.log(
                            String.format(
                                    "StartPlay videoId=%d,season=%d,episonde=%d,pageUrl=%s,videoUrl=%s,duration=%d",
                                    ((WebVideoPlayItem) this.currentItem).videoId,
                                    ((WebVideoPlayItem) this.currentItem).collectionId,
                                    ((WebVideoPlayItem) this.currentItem).episode,
                                    ((WebVideoPlayItem) this.currentItem).getCurrenSourcePageUrl(),
                                    this.currentItem.videoPath, duration), LogLevel.warning_level,
                            LogCategory.common);
                } else {
                    LogHelper.log(
                            String.format("StartPlay videoUrl=%s,duration=%d", this.currentItem.videoPath,
                                    duration), LogLevel.warning_level, LogCategory.common);
                }
            }
        }        
    }

    @Override
    public void onSetVideoAspect(BasePlayer player) {
        
        Utility.LogD("Trace", "PlayerManager onSetVideoAspect"); 
        
        if(Utility.DEBUG) {
            ObserverManager.getInstance().notify("notify_playerlog", null,"PlayerManager onSetVideoAspect");
        }
        
        // When the player sets the video aspect, the listener is asked to hide its controls.
        if(this.listener != null)
            this.listener.hideControls();
    }
    
    /**
     * Position straight from the player, not the UI position that savePlayPosition stores.
     */
    public final int getPosition()
    {
        return (this.player == null)?0:this.player.GetPos();
    }
    
    public final int getDuration()
    {
        return (this.player == null)?0:this.player.GetDuration();
    }
    
    /**
     * Position kept by the progress tracker, or 0 once release has dropped it.
     */
    public final int getTrackedPosition()
    {
        return this.watchHelper != null ? this.watchHelper.getPosition() : 0;
    }

    public final PlayListProvider getPlayList(){
        return this.playList;
    }
    
    public final PlayItem getCurrentItem(){
        return this.currentItem;
    }
    
    /**
     * Snapshot of the source taken when the player was created, null once closePlayer closes a
     * player. It can differ from currentItem.getCurrentSource() after a switch has changed the
     * selection but before a new player exists.
     */
    public final PlaySource getCurrentSource(){
        return this.currentSource;
    }
    
    /**
     * -1 when there is no player; otherwise the player's raw state, which pauseAfterReady compares
     * with 2.
     */
    public final int getPlayerState(){
        return (this.player == null)?-1:this.player.GetPlayerState();
    }
    
    public final PlayerControl getCallback(){
        return this.listener;
    }

    public final SurfaceView getSurfaceView() {
        return this.player != null ? this.player._videosurface : null;
    }
    
    public final int getVideoWidth() {
        return this.player != null ? this.player._videoWidth : 0;
    }
    
    public final int getVideoHeight() {
        return this.player != null ? this.player._videoHeight : 0;
    }
}
