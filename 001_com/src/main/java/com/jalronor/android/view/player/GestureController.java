/*
 * Turns touch events on the player into gestures: tap, double tap, long press, two-finger zoom,
 * drag while zoomed, horizontal seek, or vertical brightness and volume on the left and right
 * screen halves. handleTouch is the only entry point. A down resets per-press state, the first
 * move that passes the thresholds picks a GestureMode, and later moves feed that mode until the
 * next down or a pointer up. Results leave through the PlayerViewHost callback and ObserverManager
 * notices. ProgressSeekRunnable and LongPressRunnable read and update the package-visible progress
 * and press fields, and release() unposts the long press and drops all references.
 */
package com.jalronor.android.view.player;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;

import java.util.Date;

public final class GestureController {
    /**
     * These split the screen at half its width. Because Rect.contains includes the left edge and
     * excludes the right one, a point exactly at width/2 falls in rectRight.
     */
    private final float leftRatio = 0.5f;
    private final float rightRatio = 0.5f;
    private MRBaseActivity activity = null;
    PlayerViewHost callback = null;
    /**
     * Pixels moved horizontally in progress mode, summed over moves. ProgressSeekRunnable turns
     * this into a time and sets it back to zero.
     */
    int progressOffset = 0;
    /**
     * The start values are only ever set to 0, at each down, so brightness and volume targets are
     * relative to the press start. The current values hold how much has already been applied
     * during this press.
     */
    private int startBrightness;
    private int currentBrightness;
    private int startVolume;
    private int currentVolume;

    /**
     * Where the press began. In progress mode it moves to each processed point, so every delta is
     * incremental. After a cancel it is null, and the rest of that press does no gesture work.
     */
    private Point downPoint = null;
    /**
     * The reference point for drag offsets; it advances only when an offset is actually sent.
     */
    private Point lastPoint = null;

    private GestureMode gestureMode = GestureMode.None;
    /**
     * Counts move events since the last down; the first four never start a gesture.
     */
    private int moveCount = 0;

    /**
     * Pixel slop: a press that stays within 10 px of its start on both axes can still count as a
     * tap.
     */
    private final int moveThreshold = 10;
    private final int minMoveCount = 5;
    private final int scrollThreshold = 5;
    private final int progressThreshold = 2;
    private final int stepDivisor = 12;
    /**
     * Milliseconds after a down before LongPressRunnable runs.
     */
    private final int longPressDelay = 1000;
    private final int seekMinCount = 5;
    private final int zoomMultiplier = 2;
    /**
     * Set once a progress move passes the 2 px threshold. ProgressSeekRunnable acts only while it
     * is set.
     */
    boolean progressChanged = false;
    private Runnable longPressRunnable;
    private Runnable progressRunnable = null;

    /**
     * These hold one down-up-down-up sequence. tapTimeOldest is the earlier down, tapTimePrevious
     * its up, tapTimeLast the later down and tapTimeNow the later up. A zero means unset and
     * blocks detection.
     */
    private long tapTimeOldest = 0;
    private long tapTimePrevious = 0;
    private long tapTimeLast = 0;
    private long tapTimeNow = 0;
    private boolean doubleTapDetected = false;
    private int progressTarget = 0;
    /**
     * The playback position a seek is measured from. It is taken from the host at the first
     * progress move, but only while it is 0. It is cleared by ProgressSeekRunnable, by cancel and
     * by a quick release.
     */
    int progressBase = 0;
    /**
     * Throttle clock for progress moves; null means no move has been processed yet.
     */
    Date lastProgressTime;
    /**
     * Finger spacing on each axis when the second finger went down; zoom scales are measured
     * against these.
     */
    private float zoomStartX = 0;
    private float zoomStartY = 0;
    /**
     * LongPressRunnable reads these. Each down adds one to pressCount and each long-press run
     * subtracts one.
     */
    int pressCount;
    boolean released;
    boolean moved;

    public GestureController(MRBaseActivity activity, PlayerViewHost callback) {
        this.activity = activity;
        this.callback = callback;
        this.longPressRunnable = new LongPressRunnable(this);
        this.progressRunnable = new ProgressSeekRunnable(this);
    }

    /**
     * True only when the distance is strictly past the threshold in either direction; a value
     * equal to the threshold does not count.
     */
    private static boolean exceedsThreshold(int distance, int threshold) {
        return Math.abs(distance) > threshold;
    }

    /**
     * Maps a drag percentage beyond a 5 % dead zone to steps of 12 %, rounding any part away from
     * zero. The result is subtracted from base, so dragging down lowers the value and dragging up
     * raises it. Examples: 29 gives step 24 and base - 2; 30 gives 25 and base - 3; -29 gives base
     * + 2. Callers pass only |delta| > 5, so step keeps the sign of delta.
     */
    private static int computeStep(int delta, int base) {
        int step;
        if (delta > 0) {
            step = delta - 5;
        } else {
            step = delta + 5;
        }
        if (step > 0) {
            return base - (int) Math.ceil(step / 12.0);
        } else {
            return base - (int) Math.floor(step / 12.0);
        }
    }

    /**
     * Unposts any pending long press and drops every reference. handleTouch reads the activity's
     * window manager without a null check, so it must not be called after this.
     */
    public final void release() {
        if (activity != null && activity.handler != null) {
            activity.handler.removeCallbacks(longPressRunnable);
        }
        this.longPressRunnable = null;
        this.progressRunnable = null;
        this.activity = null;
        this.callback = null;
    }

    public final boolean handleTouch(View view, MotionEvent event) {
        // The left and right regions are rebuilt from the display size on every event.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rectLeft = new Rect(0, 0, (int) (dm.widthPixels * leftRatio), dm.heightPixels);
        Rect rectRight = new Rect((int) (dm.widthPixels * rightRatio), 0, dm.widthPixels, dm.heightPixels);
        Point point = null;
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        Utility.LogD("Debug", String.valueOf(action));
        int delta = 0;
        int step = 0;

        // getAction is not masked, so the POINTER_1 and POINTER_2 constants match only pointer
        // indices 0 and 1. Pointer events for a third finger fall to default.
        switch (action) {
            case MotionEvent.ACTION_POINTER_1_UP:
            case MotionEvent.ACTION_POINTER_2_UP: {
                // Lifting either of the first two fingers ends the current mode, and later moves
                // must pick a mode again.
                gestureMode = GestureMode.None;
                callback.onEvent(1026, null);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                downPoint = new Point(x, y);
                lastPoint = new Point(x, y);
                Utility.LogD("Debug", String.format("x=%d, y=%d", x, y));
                startBrightness = 0;
                startVolume = 0;
                currentBrightness = 0;
                currentVolume = 0;
                gestureMode = GestureMode.None;
                progressChanged = false;
                moveCount = 0;
                // One long-press run is posted for each down; pressCount lets only the latest one
                // act.
                ++pressCount;
                released = false;
                moved = false;
                //reset Double-Tap flag
                doubleTapDetected = false;
                //long press listener
                if (activity != null && activity.handler != null) {
                    activity.handler.postDelayed(longPressRunnable, longPressDelay);
                }
                // Observers get canceldismiss on every down and move, and resetdismiss on every
                // up.
                ObserverManager.getInstance().notify("notify_playerpanelview_canceldismiss", null, null);
                // While zoomed in, a one-finger press drags instead of choosing a mode.
                if (callback != null && callback.isZooming()) {
                    gestureMode = GestureMode.Drag;
                }
                Utility.LogD("event", "ACTION_DOWN");
                // tapTimeOldest takes the previous down time before tapTimeLast records this one.
                tapTimeOldest = tapTimeLast;
                tapTimeLast = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_POINTER_1_DOWN: {
                // A finger going down at index 0 while another is held cancels any double-tap
                // sequence.
                tapTimeOldest = 0;
                tapTimePrevious = 0;
                tapTimeLast = 0;
                tapTimeNow = 0;
                doubleTapDetected = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_2_DOWN: {
                tapTimeOldest = 0;
                tapTimePrevious = 0;
                tapTimeLast = 0;
                tapTimeNow = 0;
                doubleTapDetected = false;
                // Zoom starts only with exactly two fingers down.
                if (event.getPointerCount() == 2) {
                    zoomStartX = Math.abs(event.getX(0) - event.getX(1));
                    zoomStartY = Math.abs(event.getY(0) - event.getY(1));
                    gestureMode = GestureMode.Zoom;
                    callback.onEvent(1025, null);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // released is set before the downPoint check, so every up stops a pending long
                // press from acting.
                released = true;
                lastPoint = null;
                ObserverManager.getInstance().notify("notify_playerpanelview_resetdismiss", null, null);
                if (downPoint == null) {
                    break;
                }
                doubleTapDetected = false;
                tapTimePrevious = tapTimeNow;
                tapTimeNow = System.currentTimeMillis();
                Utility.LogD("Debug", String.valueOf(tapTimeNow - tapTimeLast) + ", " + String.valueOf(tapTimeLast - tapTimePrevious) + ", " + String.valueOf(tapTimePrevious - tapTimeOldest));
                //two quick taps in a row count as a double click
                if (tapTimeNow > tapTimeLast && tapTimeLast > tapTimePrevious && tapTimePrevious > tapTimeOldest && tapTimeOldest > 0) {
                    // The timestamps must rise strictly, down1 < up1 < down2 < up2, and the first
                    // must be set. Example: downs at 1000 and 1500 with ups at 1200 and 1700 give
                    // gaps of 200, 300 and 200. Each is under its limit of 500, 600 or 500, so
                    // event 1027 fires.
                    if (tapTimeNow - tapTimeLast < 500 && tapTimeLast - tapTimePrevious < 600 && tapTimePrevious - tapTimeOldest < 500) {
                        doubleTapDetected = true;
                        callback.onEvent(1027, null);
                    }
                }
                // A press is a tap when it had fewer than five moves, whatever else happened. It
                // is also a tap when it ended within 10 px of its start on both axes with no seek
                // and no double tap. The tap reports the start point, not the release point.
                if (moveCount < minMoveCount || (Math.abs(x - downPoint.x) <= moveThreshold && Math.abs(y - downPoint.y) <= moveThreshold && !progressChanged && !doubleTapDetected)) {
                    callback.onTapAt(downPoint);
                } else {
                    Utility.LogD("event", "ACTION_UP");
                }
                if (gestureMode == GestureMode.ProgressBar) {
                    // A release less than 200 ms after lastProgressTime discards the seek: base,
                    // offset and target go to zero and the clock restarts. Otherwise downPoint is
                    // cleared only when a seek was made and the handler exists, and the offset
                    // stays in the fields ProgressSeekRunnable reads.
                    if (lastProgressTime == null || new Date().getTime() - lastProgressTime.getTime() >= 200) {
                        if (progressChanged) {
                            if (activity != null && activity.handler != null) {
                                downPoint = null;
                            }
                        }
                    } else {
                        lastProgressTime = new Date();
                        downPoint = null;
                        progressOffset = 0;
                        progressTarget = 0;
                        progressBase = 0;
                    }
                    // Event 1037 is sent for every up that ends a progress gesture, whichever
                    // branch ran.
                    callback.onEvent(1037, null);
                }
                progressChanged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The move is counted even when it is ignored below.
                ++moveCount;
                ObserverManager.getInstance().notify("notify_playerpanelview_canceldismiss", null, null);
                // While gestures are locked, moves are still counted and observers still notified,
                // but nothing else changes.
                if (downPoint == null || callback == null || callback.isGestureLocked()) {
                    break;
                }
                // A press with five moves can no longer be part of a double tap.
                if (moveCount >= minMoveCount) {
                    tapTimeOldest = 0;
                    tapTimePrevious = 0;
                    tapTimeLast = 0;
                    tapTimeNow = 0;
                    doubleTapDetected = false;
                }
                // Gesture work starts only after five moves and more than 10 px from downPoint on
                // some axis. In progress mode downPoint moves with each step, so every step needs
                // 10 px of new motion.
                if (moveCount >= minMoveCount && (Math.abs(x - downPoint.x) > 10 || Math.abs(y - downPoint.y) > 10)) {
                    Utility.LogD("event", String.format("ACTION_MOVE(x=%1$s,y=%2$s,sx=%3$s,sy=%4$s,count=%5$s)", x, y, downPoint.x, downPoint.y, moveCount));
                    if (Math.abs(downPoint.x - x) > moveThreshold || Math.abs(downPoint.y - y) > moveThreshold) {
                        moved = true;
                    }
                    if (gestureMode == GestureMode.None) {
                        // No mode is chosen while the host is zoomed.
                        if (!callback.isZooming()) {
                            // Horizontal needs |dx| greater than five times |dy|, and the touched
                            // view must be GestureControllPlayPosView. Vertical needs |dy| greater
                            // than twice |dx|. Example: dx 60, dy 10 picks progress; dx 10, dy 30
                            // picks vertical; dx 30, dy 30 picks nothing, and the next move tries
                            // again. If progressChanged is already set, the mode goes back to
                            // progress after a pointer up.
                            if (progressChanged || (Math.abs(x - downPoint.x) > (Math.abs(y - downPoint.y) * 5) && view != null && view.getId() == R.id.GestureControllPlayPosView)) { //Horizontal movement detected
                                gestureMode = GestureMode.ProgressBar;
                                callback.onEvent(1035, null);
                                progressTarget = callback.getCurrentPosition();
                                // The base is taken from the host only while it is 0, so a base
                                // left over from an earlier drag is reused.
                                if (progressBase == 0) {
                                    progressBase = progressTarget;
                                }
                            } else if (Math.abs(y - downPoint.y) > (Math.abs(x - downPoint.x) * 2)) { //Vertical movement detected
                                // The current point, not the start point, decides which half
                                // applies.
                                if (rectLeft.contains(x, y)) { //Vertical movement and left side of the screen
                                    gestureMode = GestureMode.Brightness;
                                } else if (rectRight.contains(x, y)) { //Vertical movement and right side of the screen
                                    gestureMode = GestureMode.Volume;
                                }
                            }
                        }
                    }
                    //two-fingers zoom gesture
                    if (gestureMode == GestureMode.Zoom && event.getPointerCount() == 2) {
                        float zoomX = Math.abs(event.getX(0) - event.getX(1));
                        float zoomY = Math.abs(event.getY(0) - event.getY(1));
                        float zoomScale = 0;
                        // Like every mode here, zoom waits for the five-move, 10 px gate, measured
                        // on pointer 0. The axis whose spacing changed more decides the scale.
                        // Example: start spacing 200 by 100, now 300 by 110; x changed by 100 and
                        // y by 10, so the scale is 300/200 = 1.5.
                        if (Math.abs(zoomX - zoomStartX) > Math.abs(zoomY - zoomStartY)) {
                            zoomScale = zoomX / zoomStartX;
                        } else {
                            zoomScale = zoomY / zoomStartY;
                        }
                        Utility.LogD("Debug", "zoomScale: " + String.valueOf(zoomScale));
                        callback.onEvent(1024, zoomScale);
                        break;
                    }
                    //Drag gesture
                    if (gestureMode == GestureMode.Drag && lastPoint != null) {
                        delta = x - lastPoint.x;
                        step = y - lastPoint.y;
                        // An offset is sent only when both axes changed. Purely horizontal or
                        // vertical steps leave lastPoint where it is, so they add into the next
                        // offset sent.
                        if (delta != 0 && step != 0) {
                            point = new Point(x - lastPoint.x, y - lastPoint.y);
                            callback.onEvent(1023, point);
                            lastPoint.x = x;
                            lastPoint.y = y;
                        }
                        break;
                    }
                    //Progress (fast-forward and rewind)
                    if (gestureMode == GestureMode.ProgressBar) {
                        Utility.LogD("event", "Flying Progress");
                        // lastProgressTime is set once, at the first processed move, so only moves
                        // in the 500 ms after it are skipped. Skipped moves leave downPoint in
                        // place, so their distance folds into the next processed move.
                        if (lastProgressTime != null && new Date().getTime() - lastProgressTime.getTime() < 500) {
                            break;
                        }
                        delta = x - downPoint.x;
                        if (lastProgressTime == null) {
                            lastProgressTime = new Date();
                        }
                        if (exceedsThreshold(delta, progressThreshold)) {
                            progressChanged = true;
                            progressOffset += delta;
                            int duration = callback.getDuration();
                            // Example: base 60000, offset 300 and getPxPerSecond returning 10 give
                            // 60000 + 300000 / 10 = 90000. The result is then clamped to
                            // 0..duration. The host receives the raw delta, not the target.
                            int target = progressBase + ((progressOffset * 1000) / Utility.getPxPerSecond(duration / 1000));
                            if (target < 0) {
                                target = 0;
                            } else if (target >= duration) {
                                target = duration;
                            }
                            progressTarget = target;
                            callback.onEvent(1036, delta);
                        }
                        downPoint = new Point(x, y);
                        break;
                    }
                    //Brightness
                    if (gestureMode == GestureMode.Brightness) {
                        lastProgressTime = null;
                        Utility.LogD("event", "Flying left");
                        // The drag as a whole percent of screen height from the press start,
                        // truncated toward zero. Example: on a 1080 px screen, 162 px down gives
                        // 15, so the target is -1. The first such move sends -1, and repeats with
                        // the same delta send 0, since only the difference from currentBrightness
                        // is applied.
                        delta = (y - downPoint.y) * 100 / dm.heightPixels;
                        if (exceedsThreshold(delta, scrollThreshold)) {
                            int target = computeStep(delta, startBrightness);
                            step = target - currentBrightness;
                            callback.adjustBrightness(step);
                            currentBrightness += step;
                        }
                        break;
                    }
                    //Volume
                    if (gestureMode == GestureMode.Volume) {
                        lastProgressTime = null;
                        Utility.LogD("event", "Flying right");
                        // Uses the same percentage and stepping as brightness, applied to the
                        // volume counters.
                        delta = (y - downPoint.y) * 100 / dm.heightPixels;
                        if (exceedsThreshold(delta, scrollThreshold)) {
                            int target = computeStep(delta, startVolume);
                            step = target - currentVolume;
                            callback.adjustVolume(step);
                            currentVolume += step;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Unlike up, cancel drops any pending seek completely. It also clears both points,
                // so the rest of the press is ignored until the next down.
                if (gestureMode == GestureMode.ProgressBar) {
                    progressOffset = 0;
                    progressTarget = 0;
                    progressBase = 0;
                    lastProgressTime = null;
                    progressChanged = false;
                    callback.onEvent(1037, null);
                }
                released = true;
                doubleTapDetected = false;
                downPoint = null;
                lastPoint = null;
                break;
            }
            default:
                break;
        }
        // Every path returns false.
        return false;
    }
}
