package com.jalronor.android.view.player;

import android.os.Message;

import com.belnovio.android.util.NetworkSpeedMonitor;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayItem.PlayItemSubType;

/**
 * Tracks playback progress for one PlayerManager. A background thread samples the network speed
 * and the player position about once per second, smooths jumps and freezes, and publishes the
 * result as notify_player_progress_changed. Seek and progress bar notifications move the reference points.
 */
public final class PlayProgressTracker implements MRObserver {
    NetworkSpeedMonitor sampler;
    private int pid = -1;
    int lastPlayerPos;
    /**
     * Consecutive ticks in which the player position moved; above 1 while playing, playback is
     * reported to run again.
     */
    long movingTicks;
    /**
     * Flag that will be set if collection has started
     */
    boolean started;
    private ProgressUpdateThread progressThread;
    /**
     * The current progress value of the progress bar
     */
    int position;
    /**
     * The total duration of the video
     */
    int duration;
    /**
     * While true, network speed sampling and stall detection are skipped.
     */
    boolean progressbarActive;
    /**
     * Default duration is 6 hours
     */
    private final int defaultDuration = 6 * 60 * 60 * 1000;

    PlayerControl state;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, used as the span of a live item.
     */
    private final int liveDuration = 24 * 60 * 60 * 1000;

    /**
     * There is no seek operation, the value is 0
     * There is a seek operation, the value is the started time of the seek
     */
    private int seekBase = 0;
    /**
     * Set by seek notifications and cleared by updateProgress once the position passes seekBase.
     */
    private boolean seekPrev = false;
    private boolean seekBack = false;
    /**
     * The position of the last seek
     */
    private int seekPos = 0;
    /**
     * The player position at the last jump discontinuity during playback
     */
    int discontinuePos = 0;
    PlayerManager player;
    int mediaDuration = 0;
    int frozenCount = 0;
    /**
     * jumpCount counts consecutive moves under 1 s; backJumpCount counts how many of those went
     * backwards.
     */
    int jumpCount = 0;
    int backJumpCount = 0;
    boolean stalled = false;
    /**
     * While true, updatePosition publishes nothing.
     */
    boolean progressbarWorking = false;

    public PlayProgressTracker(PlayerManager _player) {
    	this.progressThread = null;
    	this.duration = 0;
    	this.position = 0;
        this.player = _player;
        this.lastPlayerPos = 0;
        this.movingTicks = 0;
        this.started = false;
        this.progressbarActive = false;

        sampler = new NetworkSpeedMonitor();

        // Observers stay registered until release(); reset() leaves them in place.
        ObserverManager.getInstance().addObserver("notify_progressbar_status_changed", this);
        ObserverManager.getInstance().addObserver("notify_player_gesturecontroll_progress_changed", this);
        ObserverManager.getInstance().addObserver("notify_player_seekprogress", this);
        ObserverManager.getInstance().addObserver("notify_player_seekback", this);
        ObserverManager.getInstance().addObserver("notify_player_seekpre", this);
        ObserverManager.getInstance().addObserver("notify_player_setprogress", this);
        ObserverManager.getInstance().addObserver("notify_player_progressbar_working", this);
    }

    /**
     * Apart from the progress bar status, each notification must carry an Integer or Boolean as
     * user data, as it is cast directly.
     */
    public void notify(String identify, Object sender, Object userData) {
        if (identify.equals("notify_progressbar_status_changed")) {
            if (userData != null && userData instanceof Boolean) {
                boolean active = (Boolean) userData;
                if (active) {
                    progressbarActive = true;
                } else {
                    progressbarActive = false;
                }
            }
        } else if (identify.equals("notify_player_gesturecontroll_progress_changed")){
        	updateProgress((Integer)userData);
        } else if (identify.equals("notify_player_seekprogress")) {
        	// A seek moves every reference point to the target, so the next updatePosition
        	// measures from there and does not treat the seek as a jump.
        	position = (Integer)userData;
            seekBase = position;
            seekPos = position;
            lastPos = position;
            discontinuePos = position;
            discontinueUiPos = position;
        } else if (identify.equals("notify_player_seekback")) {
            seekBack = (Boolean) userData;
        } else if (identify.equals("notify_player_seekpre")) {
            seekPrev = (Boolean) userData;
        } else if (identify.equals("notify_player_setprogress")) {
            updateProgress((Integer) userData);
        } else if (identify.equals("notify_player_progressbar_working")) {
        	progressbarWorking = (Boolean)userData;
        }
    }

    /**
     * Refresh the progress bar
     */
    private void updateProgress(int position) {
        // The seek flags are cleared only once the position passes the seek start; with seekBase
        // 0, any positive position clears them.
        if (position > seekBase && seekPrev) {
            //Seek the end of the operation, need to clear some variables, so as not to affect the display of progress bar
            seekBase = 0;
            seekPrev = false;
        }
        if (position > seekBase && seekBack) {
            //Seek the end of the operation, need to clear some variables, so as not to affect the display of progress bar
            seekBase = 0;
            seekBack = false;
        }

        this.position = position;

        // Published on every call, even when the position is unchanged.
        ObserverManager.getInstance().notify("notify_player_progress_changed", this, this.position);
    }

    /**
     * Samples the network speed while playback stands still, and tells the player when it moves
     * again
     */
    void updateNetworkSpeed() {
        try {
            // Skipped while the progress bar is active, with no controller, or when not playing.
            if (player != null && !progressbarActive && state != null && player.isPlaying() && sampler != null) {
                int playerPos = player.getPosition();
                // && binds tighter than ||: this branch runs when the position is unchanged and
                // the player is not buffering, or whenever the controller reports buffering.
                if (playerPos == lastPlayerPos && !player.isBuffering() || state.isBuffering()) {
                    lastPlayerPos = playerPos;
                    movingTicks = 0;
                    if (!started) {
                        started = true;
                        sampler.beginSample(getPid());
                    }

                    double speed = sampler.sampleSpeed(getPid());
                    Message playerEvent = Message.obtain();
                    playerEvent.arg1 = 309;
                    // The speed is scaled by 10,000; for example 0.1234 is sent as 1234.
                    playerEvent.arg2 = (int)(speed * 10000);
                    player.sendToCallback(playerEvent);
                } else if (player != null && sampler != null) {
                    // Logs only the first two ticks of a run.
                    if (movingTicks <= 1 && Utility.DEBUG) {
                        ObserverManager.getInstance().notify("notify_playerlog", null, String.format("_lastPos=%d, pos=%d", lastPlayerPos, playerPos));
                    }
                    lastPlayerPos = playerPos;
                    movingTicks += 1;

                    if (state.isPlaying() && movingTicks > 1) {
                        // The position has moved for more than one tick, so playback runs again
                        sampler.reset();
                        started = false;

                        Message playerEvent = Message.obtain();
                        playerEvent.arg1 = 81;
                        // Checked again so the event is sent only if still playing.
                        if (player.isPlaying()) {
                            player.sendToCallback(playerEvent);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Updates the progress and time from the player position, correcting jumps and freezes
     */
    void updatePosition() {
        if (player != null && player.isPlayerReady() && player.isPlaying() && state != null) {
            // No update while the controller reports buffering, while a seek is pending or while the
            // progress bar is in use.
            if (!state.isBuffering() && !state.isSeekPending() && !progressbarWorking) {
                boolean use_uipos = false;
                int newDuration = player.getDuration();
                // The media duration is taken once, on the first positive value; live items keep
                // their 24 hour duration.
                if (newDuration > 0 && mediaDuration == 0) {
               		if (player != null) {
                        PlayItem mediaItem = player.getCurrentItem();
                        if (mediaItem != null && mediaItem != null && mediaItem.playItemSubType != PlayItemSubType.Live) {
                        	duration = player.getDuration();
                        }
                    }
            	   	mediaDuration = newDuration;
                    Utility.LogD("onPlayerReady", "Media Duration is " + mediaDuration);
                    if (Utility.DEBUG)
                        ObserverManager.getInstance().notify("notify_playerlog", null, "Update Media Duration: " + mediaDuration);
            	}
                int pos = player.getPosition();
                int ui_pos = position;
                // Example: with lastPos 60,000 ms, a reading above 180,000 or below 59,000 starts
                // a new segment.
                if (pos > lastPos + 2 * 60 * 1000 || pos + 1000 < lastPos) {
                    //A jump of more than 2 minutes forward or 1 second back starts a new discontinuity
                	discontinuePos = pos;
                	discontinueUiPos = ui_pos;
                    if (Utility.DEBUG)
                        ObserverManager.getInstance().notify("notify_playerlog", null, "fixDiscontinuePos: last_discontinue_pos=" + discontinuePos + " last_discontinue_uipos=" + discontinueUiPos);
                }
                // Offset into the current segment; the UI position is the segment's UI start plus
                // this offset.
                int pos_discontinue = pos - discontinuePos;
                if (pos != lastPos && player.isPlaying() && !state.isBuffering()) {
                	// Moves under 1 s add to the counters; any larger move resets both.
                	if (Math.abs(lastPos - pos) < 1000) {
                		jumpCount++;
                		if (pos < lastPos)
                			backJumpCount++;
                	} else {
                		jumpCount = 0;
                		backJumpCount = 0;
                	}
                	//More than 20 small steps with more than 3 of them backwards count as stalled
                	if (jumpCount > 20 && backJumpCount > 3) {
                    	// Once set, stalled stays true until reset() or release().
                    	stalled = true;
                		use_uipos = true;
                	}
                } else if (pos == lastPos && player.isPlaying() && !state.isBuffering() && player.isBuffering()) {
                	//The position does not move while buffering
                	frozenCount++;
                	//More than 20 ticks without progress count as stalled
                	if (frozenCount > 20) {
                    	stalled = true;
                		use_uipos = true;
                	}
                } else {
                	frozenCount = 0;
                	jumpCount = 0;
                	backJumpCount = 0;
                }
                if (use_uipos){
                    //Advance the UI position by one tick (1s)
                	pos_discontinue = ui_pos + 1000 - discontinueUiPos;
                    // Example: ui_pos 30,000 and discontinueUiPos 10,000 give pos_discontinue
                    // 21,000 and a UI position of 31,000.
                    int ui_pos_cal = discontinueUiPos + pos_discontinue;
                    Utility.LogD("fixDiscontinuePos", "Fix position not changed: " + ui_pos_cal);
                    if (Utility.DEBUG) {
                        ObserverManager.getInstance().notify("notify_playerlog", null, "fixDiscontinuePos: Fix position not changed=" + ui_pos_cal);
                    }
                }
                int ui_position = discontinueUiPos + pos_discontinue;
            	// Updated only after the checks above, which compare against the previous tick.
            	lastPos = pos;
            	//For items that are not live, keep the current position once it passes the known duration or playback stopped
            	int update_pos;
                // Example: with newDuration 100,000, a ui_position of 100,500 keeps the old
                // position on screen.
                if (player.getCurrentItem() != null && player.getCurrentItem().playItemSubType != PlayItemSubType.Live
                	&& ((ui_position > newDuration && newDuration > 0) || !player.isPlaying())) {
                	update_pos = position;
                }
                else
                	update_pos = ui_position;
                //Update progress bar
            	updateProgress(update_pos);
            }
        }
    }

    /**
     * The process id is cached after the first call.
     */
    final int getPid() {
        if (this.pid == -1) {
            this.pid = android.os.Process.myPid();
        }
        return this.pid;
    }

    /**
     * Stops the update thread, though a tick already running may still finish. Seek and
     * discontinuity fields are left as they are; startTracking sets them.
     */
    private void resetFields() {
        if (progressThread != null) {
            progressThread.stopRunning();
            progressThread = null;
        }
        this.movingTicks = 0;
        this.lastPlayerPos = 0;
        this.started = false;
        this.progressbarActive = false;
        this.progressbarWorking = false;
        if (sampler != null)
        	sampler.reset();

        this.position = 0;
        this.duration = 0;
        stalled = false;
        mediaDuration = 0;
        frozenCount = 0;
        jumpCount = 0;
        backJumpCount = 0;
    }


    /**
     * Starts tracking when the player is ready, resetting the progress, time and seek data
     */
    public void startTracking() {
        // Does nothing after release(), which clears player and sampler.
        if (player == null || sampler == null) {
            return;
        }
        sampler.reset();
        this.started = true;
        this.progressbarActive = false;
        this.progressbarWorking = false;

        int pid = this.getPid();
        sampler.beginSample(pid);

        Message waitingPlayEvent = Message.obtain();
        waitingPlayEvent.arg1 = 80;
        waitingPlayEvent.obj = "";
        player.sendToCallback(waitingPlayEvent);

        // Only one update thread is kept; a repeated call reuses the running one.
        if (this.progressThread == null) {
            this.progressThread = new ProgressUpdateThread(this);
            this.progressThread.start();
        }

        PlayItem mediaItem = player.getCurrentItem();
        if (mediaItem != null) {
            if (mediaItem != null && mediaItem.playItemSubType == PlayItemSubType.Live) {
                //Live show covered all day
            	duration = liveDuration;
                position = player.getPosition();
            } else {
                //When the duration is unknown, default to 6 hours
            	duration = player.getDuration();
                mediaDuration = duration;
                // A duration of 0 means unknown; mediaDuration stays 0 so updatePosition takes the
                // real value once the player reports one.
                if (duration == 0) {
                	duration = defaultDuration;
                    Utility.LogD("onPlayerReady", "Media Duration is 0");
                    if (Utility.DEBUG) {
                        ObserverManager.getInstance().notify("notify_playerlog", null, "Media Duration is 0");
                        ObserverManager.getInstance().notify("notify_playerlog", null, "Media start pos is " + mediaItem.position);
                    }
                }
                position = mediaItem.position;
            }
            seekBase = 0;
            seekPos = 0;
            // All reference points start at the item's stored position, so the first tick is not
            // taken as a jump.
            lastPos = mediaItem.position;
            discontinueUiPos = discontinuePos = mediaItem.position;

            Utility.LogD("onPlayerReady", "startpos: " + lastPos);

            seekPrev = false;
            seekBack = false;
        }
    }

    /**
     * Set the controller control progress bar
     *
     * @param controller Controller object
     */
    public void setStateListener(PlayerControl controller) {
        state = controller;
    }

    /**
     * Reset tracker data
     */
    public void reset() {
        resetFields();
    }

    /**
     * Release tracker data and stop observing notifications
     */
    public void release() {
        // Stops observing first, so no notification reaches the tracker after player and sampler
        // are cleared.
        ObserverManager.getInstance().removeObserver(this);
        this.resetFields();
        player = null;
        sampler = null;
        state = null;
    }

    /**
     * Stays true once set, until reset() or release().
     */
    public boolean isStalled() {
        return this.stalled;
    }

    public int getPosition() {
    	return position;
    }
    public int getDuration() {
    	return duration;
    }

    //////////////////////////////////////
    ///////////// 卡顿调试
    /////////////////////////////////////

    int lastPos = 0;
    int discontinueUiPos = 0;

}
