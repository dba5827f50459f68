/*
 * Runs once per second on the monitor's Timer and drives the monitor's state machine by reading
 * and writing its fields directly. On each tick, unless the monitor is paused, it samples
 * cpuMonitor, updates a running average, adjusts countdown for the current state, and then checks
 * that state for a timeout. Timeouts are sent as notify_playevent messages with arg1 503 and arg2
 * set to 1 or 2. Quiet ticks in states 1 and 2 can trigger the monitor's rate-limited 506 message.
 */
package com.belnovio.android.player;

import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;

import java.util.TimerTask;

final class PlayerStateMonitorTask extends TimerTask
{
    final PlayerStateMonitor monitor;

    PlayerStateMonitorTask(PlayerStateMonitor m)
    {
        super();
        monitor = m;
    }

    @Override
    public final void run()
    {
    	// The monitor sets needsRefresh when its state changes; this restarts tickCount for the
    	// new phase.
    	if(monitor.needsRefresh)
        {
            monitor.needsRefresh = false;
            monitor.tickCount = 0;
        }
        if(!monitor.paused){
            monitor.currentCpu = monitor.cpuMonitor.sampleSpeed(Process.myPid());
            
            // averageCpu covers the samples taken before this one. At 60 samples their sum moves
            // into cpuTotal and the window restarts; with no earlier samples, the current value is
            // used.
            if(monitor.sampleCount >= 60 ){
                monitor.averageCpu = monitor.sampleSum / (double)monitor.sampleCount;
                monitor.cpuTotal = monitor.cpuTotal + monitor.sampleSum;
                monitor.sampleSum = 0.0D;
                monitor.sampleCount = 0;
            } else if(monitor.sampleCount > 0){
                monitor.averageCpu = monitor.sampleSum / (double)monitor.sampleCount;
            } else{
                monitor.averageCpu = monitor.currentCpu;
            }
            monitor.sampleSum = monitor.sampleSum + monitor.currentCpu;
            monitor.sampleCount = (monitor.sampleCount + 1);
            // countdown is adjusted before the checks below, so they see this tick's value.
            updateCountdown(monitor);

            if(monitor.state == 0){
            	// Clearing pendingFirst makes this fire at most once until pendingFirst is set
            	// true again.
            	if(monitor.countdown <= 0.0D && monitor.pendingFirst){
                    monitor.pendingFirst = false;
                    notifyPlayEvent(monitor, 1);
                }
            } else if(monitor.state == 1){
            	if(monitor.countdown <= 0.0D && monitor.needSwitch)
                {
                    monitor.needSwitch = false;
                    notifyPlayEvent(monitor, 1);
                } else
                {
                    // An average of 5 or less, with no timeout due, sends the rate-limited 506
                    // message.
                    if(monitor.averageCpu <= 5D)
                        monitor.notifyThrottled();
                }
            } else
            if(monitor.state == 2)
            {
            	if(monitor.buffering && abortBufferingDue(monitor))
                    notifyPlayEvent(monitor, 2);
                else
                if(monitor.averageCpu <= 5D)
                    monitor.notifyThrottled();
            } else{
            	// State 3, and any other value, counts tickElapsed, which updateCountdown and
            	// abortPlayingDue multiply by tickIntervalSec.
            	monitor.tickElapsed++;
                // A seek blocks the abort check for up to 61 ticks: seekCounter rises while
                // seekFlag is set, and both clear once it passes 60.
                if(monitor.seekCounter > 60){
                    monitor.seekFlag = 0;
                    monitor.seekCounter = 0;
                }
                if(monitor.seekFlag > 0){
                    monitor.seekCounter++;
                }else{
                    if(abortPlayingDue(monitor))
                        notifyPlayEvent(monitor, 2);
                }
            }
            monitor.tickCount++;
        }
    }

    private static void notifyPlayEvent(PlayerStateMonitor monitor, int arg) {
        Message msg = new Message();
        msg.arg1 = 503;
        msg.arg2 = arg;
        // threshold defaults to 1, so nothing is sent until setThreshold raises it above 1.
        if (monitor.threshold > 1)
            ObserverManager.getInstance().notify("notify_playevent", null, msg);
    }

    private static void updateCountdown(PlayerStateMonitor monitor) {
        if (monitor.state == 0) {
            monitor.countdown--;
        } else if (monitor.state == 1) {
            monitor.countdown--;
            // Buffering during state 1 drains two per tick, offset by the progress credit below.
            if (monitor.buffering) {
                monitor.countdown--;
                synchronized (monitor.bufferEvents) {
                    if (monitor.bufferEvents.size() > 0) {
                        int idx = monitor.bufferEvents.size() - 1;
                        BufferEvent evt = (BufferEvent) monitor.bufferEvents.get(idx);
                        // Credits a tenth of the progress gained since the last credited record:
                        // going from 20 to 50 adds 3, which outweighs two ticks of drain. With no
                        // earlier record the whole progress counts; an index past the end, as
                        // after the list is cleared, credits nothing but moves the index to the
                        // latest record.
                        if (monitor.lastEventIndex == -1) {
                            monitor.countdown += evt.progress / 10.0;
                        } else if (monitor.lastEventIndex < monitor.bufferEvents.size()) {
                            BufferEvent evt0 = (BufferEvent) monitor.bufferEvents.get(monitor.lastEventIndex);
                            double delta = evt.progress - evt0.progress;
                            monitor.countdown += delta / 10.0;
                        }
                        monitor.lastEventIndex = idx;
                    }
                }
            }
        } else if (monitor.state == 2) {
            // Each tick drains 1, or 0.5 while seeking, and half that when averageCpu is 10 or
            // more: seeking with an average of 12 drains 0.25.
            double weight = monitor.seekFlag > 0 ? 0.5 : 1.0;
            if (monitor.averageCpu < 10.0) {
                monitor.countdown -= weight;
            } else {
                monitor.countdown -= weight * 0.5;
            }
            synchronized (monitor.bufferEvents) {
                if (monitor.bufferEvents.size() > 0) {
                    int idx = monitor.bufferEvents.size() - 1;
                    BufferEvent evt = (BufferEvent) monitor.bufferEvents.get(idx);
                    if (monitor.lastEventIndex == -1) {
                        monitor.countdown += evt.progress / 10.0;
                    } else if (monitor.lastEventIndex < monitor.bufferEvents.size()) {
                        BufferEvent evt0 = (BufferEvent) monitor.bufferEvents.get(monitor.lastEventIndex);
                        double delta = evt.progress - evt0.progress;
                        monitor.countdown += delta / 10.0;
                    }
                    monitor.lastEventIndex = idx;
                }
            }
        } else if (monitor.state == 3) {
            // With a player set outside inPlayback, a changed position refills the countdown. A
            // stuck position drains 1 per tick only when the average is at most 0.5 and cpuTotal
            // is positive but below the expected total.
            if (!monitor.inPlayback && monitor.player != null) {
                float pos = monitor.player.GetPos();
                if (pos != monitor.lastPos) {
                    monitor.lastPos = pos;
                    monitor.countdown = monitor.maxBufferMs / 1000.0;
                } else {
                    // tickElapsed plus 1 matches the value run holds after its increment later in
                    // this tick; with 10 s intervals and 29 ticks this expects 300.
                    double expected = (monitor.tickElapsed + 1) * monitor.tickIntervalSec;
                    if (monitor.averageCpu <= 0.5 && monitor.cpuTotal > 0.0 &&
                            expected > monitor.cpuTotal) {
                        monitor.countdown -= 1.0;
                    } else if (monitor.averageCpu >= 10.0) {
                        monitor.countdown = monitor.maxBufferMs / 1000.0;
                    }
                }
            } else {
                // Otherwise the countdown rises by 1/60 per tick, one second per minute of ticks.
                monitor.countdown += 1.0 / 60;
            }
        }
        // The cap bounds later waits: at a drain of 1 per tick, a capped countdown empties in 600
        // ticks.
        if (monitor.countdown >= 600.0) {
            monitor.countdown = 600.0;
        }
    }

    /**
     * Once countdown is at or below zero, this returns true, then false for the next ten due calls
     * while abortCountdown runs down from 10. Only states 1 and 3 refill the countdown here; run
     * calls it in state 2, where the countdown is left as it is.
     */
    private static boolean abortBufferingDue(PlayerStateMonitor monitor) {
        if (monitor.countdown <= 0.0) {
            if (monitor.abortCountdown > 0) {
                monitor.abortCountdown--;
            } else {
                monitor.abortCountdown = 10;
                if (monitor.state == 1) {
                    monitor.countdown = (monitor.timeoutMs * 0.2 + monitor.preloadMs) / 1000.0;
                } else if (monitor.state == 3) {
                    monitor.countdown = monitor.timeoutMs / 1000.0;
                }
                Log.v("PlayerStateMonitor", "######## PlayerStateMonitor needAbortBuffering Timeout: " + monitor.timeoutMs + " timeCount: " + monitor.tickCount);
                if (Utility.DEBUG) {
                    ObserverManager.getInstance().notify("notify_playerlog", null, "PlayerStateMonitor needAbortBuffering is true, switch_source");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Every condition must hold: not in playback, a player set, an average of at most 0.1, the
     * countdown spent, and cpuTotal positive but below tickIntervalSec times tickElapsed, for
     * example below 300 after 30 ticks at 10. A true result refills the countdown, so the next
     * true needs another full drain.
     */
    private static boolean abortPlayingDue(PlayerStateMonitor monitor) {
        double expected = monitor.tickIntervalSec * monitor.tickElapsed;
        if (!monitor.inPlayback && monitor.player != null && monitor.averageCpu <= 0.1 &&
                monitor.countdown <= 0.0 && monitor.cpuTotal > 0.0 && monitor.cpuTotal < expected) {
            monitor.countdown = monitor.maxBufferMs / 1000.0;
            Utility.LogD("com.belnovio.android.player.PlayerStateMonitor", "needAbortPlaying is true, not switch_source");
            if (Utility.DEBUG) {
                ObserverManager.getInstance().notify("notify_playerlog", null, "PlayerStateMonitor needAbortPlaying is true, reconnect_source");
            }
            return true;
        }
        return false;
    }
}
