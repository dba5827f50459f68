/*
 * Tracks a player through numbered states: 0 after start or resetToStartup, 1 after beginPlaying,
 * 2 while buffering, and 3 after buffering reaches 99 or after enterPausedState. It keeps a
 * countdown in seconds that the timer task drains and refills. start resets the fields and
 * schedules PlayerStateMonitorTask on a Timer that first runs after one second and then every
 * second; the task reads and writes these package fields directly from the timer thread.
 * onBufferEvent changes the state, adds to the countdown and appends BufferEvent records to
 * bufferEvents, which both threads lock. Results leave through ObserverManager as notify_playevent
 * messages.
 */
package com.belnovio.android.player;

import android.os.Message;
import android.os.Process;

import com.belnovio.android.util.NetworkSpeedMonitor;
import com.belnovio.android.util.ObserverManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class PlayerStateMonitor
{
    int state;
    int threshold;
    long timeoutMs;
    long preloadMs;
    long maxBufferMs;
    private long startupMs;
    private boolean enabled;
    private int priority;
    private Timer timer;
    private TimerTask timerTask;
    boolean pendingFirst;
    boolean needSwitch;
    private long switchTime;
    /**
     * Ticks to skip between successive true results from abortBufferingDue; entering state 2 in
     * onBufferEvent zeroes it.
     */
    int abortCountdown;
    /**
     * Seconds left before a tick reports a timeout; every tick lowers or raises it, and it is
     * capped at 600.
     */
    double countdown;
    boolean inPlayback;
    int tickCount;
    boolean needsRefresh;
    BasePlayer player;
    boolean paused;
    boolean buffering;
    private long bufferStartTime;
    /**
     * Shared with the timer thread; every access in both classes locks the list itself.
     */
    ArrayList bufferEvents;
    private int eventCount;
    private ArrayList eventTimes;
    double cpuTotal;
    double currentCpu;
    double averageCpu;
    double sampleSum;
    int sampleCount;
    double tickIntervalSec;
    long tickElapsed;
    NetworkSpeedMonitor cpuMonitor;
    private int throttleCounter;
    private double bufferFactor;
    /**
     * Index of the last BufferEvent whose progress was credited to countdown; -1 means none yet.
     */
    int lastEventIndex;
    float lastPos;
    /**
     * Set by markSeeking; while it is positive, buffering periods skip the rapid-rebuffer check
     * and the task counts seekCounter until both are cleared.
     */
    int seekFlag;
    int seekCounter;

    public PlayerStateMonitor()
    {
    	state = 0;
        cpuTotal = 0.0D;
        enabled = false;
        priority = 1;
        switchTime = 0L;
        needSwitch = true;
        pendingFirst = true;
        timeoutMs = 5000L;
        startupMs = 3000L;
        // With the default 5000 ms timeout this is 100000 ms, a 100 s countdown refill.
        maxBufferMs = timeoutMs * 20L;
        preloadMs = 3000L;
        abortCountdown = 0;
        inPlayback = true;
        buffering = false;
        bufferStartTime = 0L;
        bufferEvents = new ArrayList();
        lastEventIndex = -1;
        eventCount = 0;
        seekFlag = 0;
        seekCounter = 0;
        eventTimes = new ArrayList();
        timer = null;
        timerTask = null;
        tickCount = 0;
        needsRefresh = false;
        player = null;
        paused = false;
        averageCpu = 0.0D;
        currentCpu = 0.0D;
        cpuTotal = 0.0D;
        tickIntervalSec = 10;
        tickElapsed = 0;
        cpuMonitor = new NetworkSpeedMonitor();
        bufferFactor = 0.0D;
        countdown = 3;
        threshold = 1;
        inPlayback = true;
        player = null;
        throttleCounter = 0;
        lastPos = 0;
        paused = false;
        enabled = true;
    }

    /**
     * A cancelled Timer or TimerTask can't be scheduled again, so both are set to null here and
     * start builds fresh ones.
     */
    private void stopTimer()
    {
        tickCount = 0;
        if(timer != null)
        {
            timer.purge();
            timer.cancel();
        }
        timer = null;
        if(timerTask != null)
            timerTask.cancel();
        timerTask = null;
    }

    /**
     * Sends event 506 on the first call, then ignores the next 60 calls; at one call per tick that
     * is at most one message every 61 ticks.
     */
    final void notifyThrottled()
    {
        if(throttleCounter > 0)
        {
            throttleCounter--;
        } else
        {
            Message msg = new Message();
            msg.arg1 = 506;
            msg.arg2 = 0;
            ObserverManager.getInstance().notify("notify_playevent", null, msg);
            throttleCounter = 60;
        }
    }

    public final void resetPriority()
    {
        priority = 1;
    }

    public final void setThreshold(int t)
    {
        if(t > 0)
            threshold = t;
    }

    public final void setStartupMs(long ms)
    {
        if(ms > 0L)
            startupMs = ms;
    }

    public final void setPlayer(BasePlayer p)
    {
        player = p;
    }

    public final void setInPlayback(boolean v)
    {
        inPlayback = v;
    }

    public final void resetTickInterval()
    {
        tickIntervalSec = 10;
    }

    public final void setBufferFactor(int factor)
    {
        // The cube root of 2 to the power factor, so factor 3 gives 2.0 and factor 0 gives 1.0.
        bufferFactor = Math.cbrt(Math.pow(2D, factor));
    }

    public final void setPreloadMs(long ms)
    {
        if(ms > 0L)
        {
            preloadMs = ms;
            // The extra 2 s gives the default 3000 ms preload a 5 s countdown.
            countdown = (double)ms / 1000D + 2D;
        }
    }

    public final void setPaused(boolean v)
    {
        paused = v;
    }

    public final void beginPlaying()
    {
    	state = 1;
    	switchTime = System.currentTimeMillis();
    	needSwitch = true;
    	countdown = 2D + (double)preloadMs / 1000D;
    	needsRefresh = true;
    }

    public final void resetToStartup()
    {
        state = 0;
        countdown = (double)startupMs / 1000D;
        needsRefresh = true;
    }

    public final void setPlayingState()
    {
        state = 1;
    }

    public final void markSeeking()
    {
        seekFlag = 1;
        seekCounter = 0;
    }

    public final void enterPausedState()
    {
        // Adds the timeout in seconds, 5 by default, on top of whatever countdown remains.
        countdown += timeoutMs / 1000D;
        state = 3;
    }

    public final void start()
    {
        switchTime = 0L;
        buffering = false;
        bufferStartTime = 0L;
        synchronized(bufferEvents)
        {
            bufferEvents.clear();
        }
        tickCount = 0;
        needsRefresh = false;
        paused = false;
        state = 0;
        needSwitch = true;
        abortCountdown = 0;
        eventCount = 0;
        eventTimes.clear();
        // Cancels any running timer first, so calling start again never leaves two tasks ticking.
        stopTimer();
        tickCount = 0;
        needsRefresh = false;
        // Starts sampling for this process before the first tick reads from cpuMonitor.
        cpuMonitor.beginSample(Process.myPid());
        if(timer == null)
            timer = new Timer();
        if(timerTask == null)
            timerTask = new PlayerStateMonitorTask(this);
        if(timer != null && timerTask != null)
            timer.schedule(timerTask, 1000L, 1000L);
    }

    public final void setMaxBufferMs(long ms)
    {
        maxBufferMs = ms;
    }

    public final void setTimeoutMs(long ms)
    {
        if(ms > 0L)
            timeoutMs = ms;
    }
    
    public final void clearState()
    {
        // With needSwitch false, the state-1 switch notification can't fire until beginPlaying or
        // start sets it again.
        needSwitch = false;
        abortCountdown = 0;
        tickElapsed = 0L;
        cpuTotal = 0.0D;
        paused = false;
        stopTimer();
        synchronized(bufferEvents)
        {
            bufferEvents.clear();
        }
        eventTimes.clear();
    }
    
    public final void onBufferEvent(int bufferPercent)
    {
    	long currentTime;
    	
    	// A zero percent, or the first event after a buffering period ended, opens a new buffering
    	// period.
    	if(bufferPercent == 0 || !buffering)
        {
        	if(state == 1) {
                // State 1 is kept here and its countdown only grows by a fifth of the timeout,
                // which is 1 s with the default 5000 ms.
                countdown += timeoutMs * 0.2 / 1000D;
            }
            else if(state == 3) {
                countdown = timeoutMs / 1000D;
            }
            
        	if(state != 1) {
                state = 2;
                abortCountdown = 0;
                
                eventCount++;

                currentTime = System.currentTimeMillis();
                eventTimes.add(Long.valueOf(currentTime));
                // eventTimes holds four times at most here and three after the removal; with no
                // seek pending, a fourth period within 120 s of the oldest calls notifyThrottled.
                if(eventTimes.size() >= 4 && seekFlag <= 0)
                {
                    if(currentTime - ((Long)eventTimes.get(0)).longValue() <= 120000L)
                        notifyThrottled();
                    eventTimes.remove(0);
                }
            }
            buffering = true;
            bufferStartTime = System.currentTimeMillis();
            needsRefresh = true;
        }
        // This also runs for the event that opened the period, so every buffering period starts
        // with one record.
        if(buffering)
        {
        	currentTime = System.currentTimeMillis();
            BufferEvent bufferEvent = new BufferEvent(currentTime - bufferStartTime, bufferPercent, currentCpu);
            synchronized(bufferEvents)
            {
                bufferEvents.add(bufferEvent);
            }
        }
        // Reaching 99 percent ends the period; any state other than 1 moves to 3 with the
        // countdown refilled to maxBufferMs in seconds.
        if(bufferPercent >= 99 && buffering)
        {
        	if(this.state != 1) {
            this.state = 3;
        	}
            if(this.state == 3) {
                countdown = maxBufferMs / 1000D;
            }
            buffering = false;
        }
    }
}
