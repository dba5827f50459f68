/*
 * Connects a PlayerManager engine to two on-screen widgets, a PlayerInfoView and a CenterInfoView
 * found in the inflated layout, and passes user events on to the engine. Engine status changes
 * become tip messages: showTip builds a Message with arg1 80 and posts it, and processMessage
 * dispatches on arg1 to show or hide the loading indicator and to show buffer percent and speed
 * text. displayMode chooses which widget receives that text. setPlayerManager must be called
 * before onEvent or onStatusChanged do anything, because both skip all work while the engine is
 * null. onDetachedFromWindow drops every reference.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.moliexercise.android.R;
import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.ParsePlayItem;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayItem.PlayItemResetType;
import com.jalronor.android.model.PlayItem.PlayItemSubType;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.WebVideoPlayItem;
import com.jalronor.android.settings.ServerSettings;
import com.jalronor.android.view.widget.ButtonDialog;

public class OverlayPlayerController extends FrameLayout implements PlayerViewHost, PlayerControl {

    /**
     * Found by id in onFinishInflate. It is null in the layout editor and after detach, so every
     * use checks it first.
     */
    PlayerInfoView infoView;
    private CenterInfoView centerInfoView = null;
    /**
     * Holds the last status passed to onStatusChanged and is written only there.
     */
    private PlayerStatus playerStatus = PlayerStatus.None;
    /**
     * Chooses how hideControls sizes the surface: 1 uses the native size scaled by SAR, 2 fits
     * inside the view and keeps the ratio, 3 stretches to fill. Event 1009 changes it.
     */
    private int aspectMode = 2;
    /**
     * A value of 0 sends loading text to infoView and 1 sends it to centerInfoView. Other values
     * show text in neither widget.
     */
    private int displayMode = 0;
    private PlayItem playItem;
    private PlayerManager playerEngine;
    /**
     * Set by buffer-percent messages (308) below 100. It is cleared at 100 or on Ready, and
     * isBuffering reports it.
     */
    private boolean buffering;
    /**
     * Set by message 317 and cleared on Ready. While it is false, a 100% buffer report still takes
     * the show-progress path instead of hiding the bar.
     */
    private boolean mediaOpened = false;
    /**
     * Starts true and is copied from the item in setPlayItem. Event 1015 clears it, so the next
     * OpenHWFailed shows one toast and sets it back.
     */
    private boolean hasError = true;

    public OverlayPlayerController(Context context) {
        super(context);
    }

    public OverlayPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayPlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setCenterInfoVisible(boolean visible) {
        if (centerInfoView != null) {
            if (visible) {
                centerInfoView.show();
            } else {
                centerInfoView.dismiss();
            }
        }
    }

    /**
     * Wraps the string in a message with code 80, the show-tip case of processMessage, and posts a
     * PostedMessageRunnable 10 ms later on this view's UI-thread queue.
     */
    private void showTip(int strResId) {
        Message msg = Message.obtain();
        msg.arg1 = 80;
        msg.obj = getContext().getString(strResId);
        postDelayed(new PostedMessageRunnable(this, msg), 10L);
    }

    private void hideInfoViews() {
        if (infoView != null) {
            infoView.reset();
        }
        setCenterInfoVisible(false);
    }

    private void showProgressBar() {
        Utility.LogD("Debug", "showProgressBar");
        // Does nothing without infoView or while the engine reports state 3. This holds even in
        // mode 1, where only centerInfoView is touched.
        if (infoView != null && (playerEngine == null || playerEngine.getPlayerState() != 3)) {
            if (displayMode == 0 && infoView != null) {
                infoView.setLoadingVisible(true);
            } else if (displayMode == 1 && centerInfoView != null) {
                setCenterInfoVisible(true);
            }
        }
    }

    private void hideProgressBar() {
        Utility.LogD("Debug", "closeProgressBar");
        // Uses the same guards as showProgressBar, so an engine in state 3 leaves whichever
        // indicator is showing unchanged.
        if (infoView != null && (playerEngine == null || playerEngine.getPlayerState() != 3)) {
            if (displayMode == 0 && infoView != null) {
                infoView.setLoadingVisible(false);
            } else if (displayMode == 1 && centerInfoView != null) {
                setCenterInfoVisible(false);
            }
        }
    }

    @Override
    public void onEvent(int event, Object object) {
        // Every event code is skipped while no engine is attached. The object argument is cast
        // differently for each code, so a payload of the wrong type throws ClassCastException.
        if (playerEngine != null) {
            switch (event) {
                case 1004:
                    if (playerEngine != null) {
                        // Event 1004 plays the neighbour in direction 2, and its Boolean payload
                        // must not be null. Event 1005 instead treats a null payload as true.
                        playerEngine.playNeighbor(2, (Boolean) object);
                    }
                    break;
                case 1005:
                    if (playerEngine != null) {
                        playerEngine.playNeighbor(1, object == null ? true : (Boolean) object);
                    }
                    break;
                case 1009:
                    if (object != null) {
                        aspectMode = (Integer) object;
                        // Reapplies surface sizing right away with the new aspect mode.
                        hideControls();
                    }
                    break;
                case 1012:
                    if (playerEngine != null && object != null) {
                        // Event 1012 accepts three payload types: a whole playlist, a single item,
                        // or an index into the current list. Any other type is ignored.
                        if (object instanceof PlayList) {
                            playerEngine.setPlayList((PlayList)object);
                        }
                        else if (object instanceof PlayItem) {
                            playerEngine.setPlayItem((PlayItem)object, false, true);
                        }
                        else if (object instanceof Integer) {
                            playerEngine.playItemAt((Integer)object);
                        }
                    }
                    break;
                case 1015:
                    if (playerEngine != null) {
                        // Clearing hasError lets an OpenHWFailed that follows the decoder switch
                        // show its toast.
                        hasError = false;
                        playerEngine.switchDecodeType((Integer)object);
                    }
                    break;
                case 1019:
                    // Event 1019 formats the given position string into the progress tip, except
                    // for live items.
                    if (infoView != null && object != null && playItem != null && playItem.playItemSubType != PlayItemSubType.Live) {
                        String positionString = (String)object;
                        String message = String.format(getContext().getString(R.string.player_progress_tip), positionString);
                        infoView.showTip(message);
                    }
                    break;
                case 1029:
                    if (playerEngine != null) {
                        playerEngine.stepFrame();
                    }
                    break;
                case 1030:
                    if (playerEngine != null) {
                        playerEngine.setSeekMode((Boolean)object);
                    }
                    break;
                case 1031: {
                    // Event 1031 expects an Object array of {Integer, Boolean}, which seekPreview
                    // receives in the reverse order.
                    Object[] parameters = (Object[])object;
                    if (playerEngine != null) {
                        playerEngine.seekPreview((Boolean)parameters[1], (Integer)parameters[0]);
                    }
                    break;
                }
                case 1032:
                    // Event 1032 switches source. An Integer picks a source by index through
                    // resetPlayItem, a Message with arg2 equal to 4 passes 4 to switchPlaySource,
                    // and any other Message or a null payload passes 0. Nothing happens without a
                    // current playItem.
                    if (object != null && (object instanceof Integer) && playItem != null) {
                        playerEngine.resetPlayItem(PlayItemResetType.SwitchSourceWithIndex, object);
                    }
                    else if (object != null && playItem != null && object instanceof Message) {
                        int msgFrom = ((Message)object).arg2;
                        if (4 == msgFrom) {
                            playerEngine.switchPlaySource(4);
                        }
                        else {
                            playerEngine.switchPlaySource(0);
                        }
                    }
                    else if (object == null && playItem != null) {
                        playerEngine.switchPlaySource(0);
                    }
                    break;
                case 1033:
                    // Event 1033 stores a province string in ServerSettings.
                    if (object != null && object instanceof String ) {
                        String province = (String)object;
                        ServerSettings.setProvince(province);
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public void onStatusChanged(PlayerStatus status) {
        // Records the status, then turns most statuses into a tip. PlayItemInvalid also hides the
        // indicator and opens a dialog, Ready syncs the engine's item into the widgets, and Closed
        // hides them.
        if (playerEngine != null) {
            playerStatus = status;
            switch (playerStatus) {
                case Parsing:
                    showTip(R.string.player_parsing);
                    break;
                case PlayItemReady:
                    showTip(R.string.player_opening);
                    break;
                case PlayItemInvalid: {
                    // Sends an empty status tip, then code 81 through handleMessage to hide the
                    // indicator before the failure dialog appears.
                    onStatusTip(status, "");
                    Message msg = Message.obtain();
                    msg.arg1 = 81;
                    handleMessage(msg);
                    Utility.showDialog(new ButtonDialog(getContext())
                            .setContent(R.string.weibovideourlparser_failed)
                            .setConfirmButton(R.string.ok)
                            .show((View.OnClickListener) null));
                }
                break;
                case Opening:
                    showTip(R.string.player_opening);
                    break;
                case Reconnect: {
                    Context context = getContext();
                    if (context != null && context instanceof MRBaseActivity) {
                        ((MRBaseActivity) context).showToast(context.getString(R.string.toast_player_reconnect));
                    }
                }
                break;
                case SwitchingSW:
                    showTip(R.string.player_switching_sw);
                    break;
                case OpenHWFailed:
                    // Shows the toast only once. hasError is reset only by setPlayItem or by event
                    // 1015.
                    if (hasError == false) {
                        if (infoView != null) {
                            infoView.showToast(getContext().getString(R.string.listview_longdataing));
                        }
                        hasError = true;
                    }
                    break;
                case SwitchingDecode:
                    showTip(R.string.player_switching);
                    break;
                case OpenFailed: {
                    // A non-live item with a single source gets no failure tip.
                    if (playItem != null && playItem.getSourceSize() == 1 && !(playItem instanceof LiveChannel)) {
                        break;
                    }
                    int strResId = R.string.player_open_failed;
                    // Web and parse items get the retry text instead of the plain failure text.
                    boolean canRetry = playItem != null && playItem instanceof WebVideoPlayItem || playItem instanceof ParsePlayItem;
                    if (canRetry) {
                        strResId = R.string.player_open_retry;
                    }
                    showTip(strResId);
                }
                break;
                case PlayError:
                    showTip(R.string.dialog_play_error_title);
                    break;
                case SwitchingSource:
                    showTip(R.string.player_switching_source);
                    break;
                case Ready:
                    PlayItem engineItem = playerEngine.getCurrentItem();

                    // Observers get the ready notification before the local flags are reset.
                    ObserverManager.getInstance().notify("notify_fliptopic_readytoplay", null, null);
                    if (playerEngine != null) {
                        // Media has changed, so a full buffer must wait for message 317 again
                        // before it hides the indicator.
                        mediaOpened = false;
                        buffering = false;
                        if (engineItem != null) {
                            // An item set earlier through setPlayItem is kept, and the engine's
                            // item only fills an empty slot.
                            if (playItem == null) playItem = engineItem;
                            if (infoView != null) {
                                infoView.setPlayItem(engineItem);
                            }
                            if (centerInfoView != null) {
                                centerInfoView.forceDismiss();
                            }
                            // The music flag can only be turned on here, when the engine reports
                            // music playing.
                            if (!engineItem.isMusic() && playerEngine.isMusicPlaying()) {
                                engineItem.setIsMusic(true);
                            }
                        }
                    }
                    break;
                case Closed:
                    hideInfoViews();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a status tip on the UI thread.
     */
    @Override
    public void onStatusTip(PlayerStatus status, String tip) {
        if (infoView != null) {
            // Runs the update through Utility.runInUIThread so engine callbacks can call this from
            // another thread. It is skipped when there is no infoView.
            Utility.runInUIThread(new ShowStatusTipRunnable(this, tip, status));
        }
    }

    @Override
    public void scheduleSeek(int position) {
    }

    @Override
    public void adjustVolume(int delta) {
    }

    @Override
    public void setPlayItem(PlayItem playItem) {
        // Null is ignored. The item's isFirtError flag becomes hasError, which gates the
        // OpenHWFailed toast, and observers are told about the new item.
        if (playItem != null) {
            this.playItem = playItem;
            this.hasError = playItem.isFirtError;
            ObserverManager.getInstance().notify(
                    "notify_fliptopic_currentplayitem_changed",
                    null, playItem);
        }
    }

    public final void setPlayerManager(PlayerManager playerManager) {
        this.playerEngine = playerManager;
    }

    @Override
    public void onTapAt(Point point) {
    }

    @Override
    public void handleMessage(Message msg) {
        // Defers all handling to a DelayedMessageRunnable posted on this view's UI-thread queue.
        post(new DelayedMessageRunnable(this, msg));
    }

    /**
     * Dispatches on arg1. 80 shows a tip, 81 hides it, 300 reports Playing, 308 gives buffer
     * percent in arg2, 309 gives speed in arg2, 311 gives cache progress in arg2, and 317 marks
     * the media opened.
     */
    public void processMessage(Message msg) {
        switch (msg.arg1) {
            case 80: {
                // show tip text
                showProgressBar();
                // A non-string obj leaves the text empty instead of failing.
                String displaytip = "";
                if (msg.obj != null && msg.obj instanceof String) {
                    displaytip = (String) msg.obj;
                }
                if (displayMode == 0 && infoView != null) {
                    infoView.setStatusText(displaytip);
                } else if (displayMode == 1 && centerInfoView != null) {
                    centerInfoView.showBufferingMessage(displaytip, 0);
                }
            }
            break;
            case 81:
                // close tip
                hideProgressBar();
                break;
            case 300: {
                // Goes through onStatusChanged, where Playing has no case, so only playerStatus is
                // updated, and only while an engine is attached.
                onStatusChanged(PlayerStatus.Playing);
            }
            break;
            case 308: {
                // buffering percentage in arg2
                if (msg.arg2 >= 100 && mediaOpened) {
                    // Hides the bar only once media is open and the item is missing, is live, or
                    // has at least 1500 of duration left ahead of the tracked position. For
                    // example, duration 60000 and position 59000 gives 60000 < 60500, so the bar
                    // stays and buffering keeps its value.
                    if (playItem == null || playItem instanceof LiveChannel || getDuration() >= getPosition() + 1500) {
                        buffering = false;
                        hideProgressBar();
                    }
                } else {
                    if (msg.arg2 >= 100) {
                        buffering = false;
                    } else {
                        buffering = true;
                    }
                    showProgressBar();
                    // Zero percent shows the bar with no text, while 42 shows "42%".
                    if (msg.arg2 > 0) {
                        String buffer = String.format("%d%%", msg.arg2);
                        if (displayMode == 0 && infoView != null) {
                            infoView.setProgressText(buffer);
                        } else if (displayMode == 1 && centerInfoView != null) {
                            centerInfoView.showBufferingMessage(buffer, -1);
                        }
                    }
                }
            }
            break;
            case 309: {
                // network speed in arg2
                showProgressBar();
                // arg2 is divided by 10000. For example, 25000000 gives 2500.0, shown as 2.50MB/s,
                // and 5000000 gives 500.0, shown as 500.00KB/s.
                double speed = ((double) msg.arg2) / 10000.0;
                Utility.LogD("handleMesage", "speed:" + speed);
                String spd = null;
                if (speed >= 1000.0) {
                    spd = String.format("%.2f%s", speed / 1000.0, "MB/s");
                } else {
                    spd = String.format("%.2f%s", speed, "KB/s");
                }
                if (displayMode == 0 && infoView != null) {
                    infoView.setSpeedText(spd);
                } else if (displayMode == 1 && centerInfoView != null) {
                    centerInfoView.setBufferMessage(spd);
                }
            }
            break;
            case 311:
                // Event 311 only passes arg2 on to observers, and nothing is drawn here.
                ObserverManager.getInstance().notify("notify_player_cacheprogress_changed", null, msg.arg2);
                break;
            case 317:
                mediaOpened = true;
                break;
            default:
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns the raw engine position, unlike getPosition, which returns the tracked one. Both
        // return 0 until the engine is ready.
        if (playerEngine != null && playerEngine.isPlayerReady()) {
            return playerEngine.getPosition();
        }
        return 0;
    }

    @Override
    public int getPosition() {
        if (playerEngine != null && playerEngine.isPlayerReady()) {
            // Returns the position that the engine's progress tracker shows.
            return playerEngine.getTrackedPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        // Asks the engine even before it is ready, and returns 0 only when no engine is attached.
        if (playerEngine != null) {
            return playerEngine.getDuration();
        }
        return 0;
    }

    @Override
    public void adjustBrightness(int delta) {
    }

    @Override
    public void setDisplayMode(int mode) {
        // -1 hides the progress bar; otherwise switches the info display mode
        if (mode == -1) {
            hideProgressBar();
        } else {
            // The -1 value is never stored, so hiding the bar keeps the current mode.
            displayMode = mode;
            if (mode == 0) {
                setCenterInfoVisible(false);
            } else if (mode == 1) {
                if (infoView != null) {
                    infoView.setLoadingVisible(false);
                }
                setCenterInfoVisible(true);
            }
        }
    }

    @Override
    public boolean isGestureLocked() {
        return false;
    }

    @Override
    public void markSeekPending() {
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public boolean isPlayerReady() {
        return playerEngine != null && playerEngine.isPlayerReady();
    }

    @Override
    public void hideControls() {
        LinearLayout.LayoutParams lp = null;
        // Resizes the engine's surface view to the video according to aspectMode, and does nothing
        // until the video reports a width and height.
        if (playerEngine != null && playerEngine.getVideoHeight() > 0 && playerEngine.getVideoWidth() > 0) {
            int width = this.getWidth();
            int height = this.getHeight();
            if (width > 0 && height > 0) {
                // the surface is resized only above API level 8 or with the software player
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO || playerEngine.isSoftPlayer()) {
                    switch (aspectMode) {
                        case 1:
                            lp = new LinearLayout.LayoutParams((int) (playerEngine.getVideoWidth() * playerEngine.getVideoSAR()), playerEngine.getVideoHeight());
                            break;
                        case 2: {
                            // Mode 2 letterboxes. A 1920x1080 view (ratio 1.78) with a 4:3 video
                            // at SAR 1 (ratio 1.33) has the wider frame, so the surface becomes
                            // 1440x1080. A taller view keeps full width and scales the height
                            // instead.
                            float frameRatio = (float) width / height;
                            double videoRatio = (playerEngine.getVideoHeight() > 0) ? (playerEngine.getVideoWidth() * playerEngine.getVideoSAR() / playerEngine.getVideoHeight()) : 0;
                            if (frameRatio > videoRatio) {
                                lp = new LinearLayout.LayoutParams((int) (videoRatio * height), height);
                            } else {
                                lp = new LinearLayout.LayoutParams(width, (int) (width / videoRatio));
                            }
                            break;
                        }
                        case 3:
                            lp = new LinearLayout.LayoutParams(width, height);
                            break;
                    }
                    if (playerEngine.getSurfaceView() != null) {
                        playerEngine.getSurfaceView().setLayoutParams(lp);
                    }
                }
            } else {
                // The view has no size yet, so a HideControllerRunnable is posted 500 ms later.
                postDelayed(new HideControllerRunnable(this), 500L);
            }
        }
    }

    @Override
    public boolean isSeekPending() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        // Reports whether the active loading indicator is visible. It returns true when the
        // current mode's widget is missing or the mode is neither 0 nor 1.
        if (displayMode == 0 && infoView != null) {
            return infoView.isLoadingVisible();
        } else if (displayMode == 1 && centerInfoView != null) {
            return centerInfoView.getVisibility() == View.VISIBLE;
        }
        return true;
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    @Override
    public boolean isZooming() {
        return false;
    }

    @Override
    public boolean isPlayState() {
        return false;
    }

    @Override
    public PlayItem getPlayItem() {
        return playItem;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hides the indicators first, then nulls the engine and views, so later callbacks fall
        // through the null checks above.
        hideInfoViews();
        infoView = null;
        centerInfoView = null;
        playerEngine = null;
        playItem = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        // Looks up both child widgets and registers this controller with them. This is skipped in
        // the layout editor.
        if (!isInEditMode()) {
            infoView = (PlayerInfoView) findViewById(R.id.PlayerInfoView);
            centerInfoView = (CenterInfoView) findViewById(R.id.TopLoadingView);
            if (infoView != null) {
                infoView.setPlayerController(this);
            }
            if (centerInfoView != null) {
                centerInfoView.setLoadingIconMode();
                centerInfoView.setListener(this);
            }
        }
        super.onFinishInflate();
    }
}
