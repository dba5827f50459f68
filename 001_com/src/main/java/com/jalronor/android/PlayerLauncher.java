/*
 * Singleton that decides how to start playback of a PlayItem or PlayListProvider and then launches
 * PlayerActivity through PlayerStarter. play() checks these in order: native libs loaded, a player
 * mid-launch or already open, the item type, an empty list, the network for URL items, and the
 * subtitle choice. Early exits clear the static pendingRoot flag, and PlayerStarter consumes that
 * flag when it launches. The launcher also observes the player activity's begin and end
 * notifications, and it shares selectedSubtitle with the two subtitle listeners.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.View;

import com.moliexercise.android.R;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.database.VideoFileDao;
import com.jalronor.android.model.FileItem;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.model.PlayList;
import com.jalronor.android.model.PlayListProvider;
import com.jalronor.android.view.widget.ButtonDialog;

public final class PlayerLauncher implements MRObserver {
    /**
     * Created lazily; the constructor registers it as an observer, so the first getInstance call
     * subscribes it to both notifications.
     */
    private static PlayerLauncher instance = null;
    /**
     * Set from the first argument of the begin notification and cleared by reset.
     */
    private Object playData = null;
    /**
     * True from PlayerStarter.start until the end notification; play treats true with no live
     * PlayerActivity as a launch still in progress.
     */
    boolean playerActive;
    /**
     * Index of the subtitle last tapped in the picker; play resets it to 0 before each picker, and
     * SubtitleSelectListener reads it.
     */
    int selectedSubtitle;
    /**
     * The PlayListProvider last handed to the player by PlayerStarter; cleared by reset and by the
     * end notification.
     */
    Object currentItem = null;
    /**
     * When true at launch time, this adds an isRoot extra to the player intent; play clears it
     * whenever it gives up while a current context exists, and PlayerStarter clears it after use.
     */
    public static boolean pendingRoot = false;

    private PlayerLauncher() {
        ObserverManager.getInstance().addObserver("notify_playactivity_begin", this);
        ObserverManager.getInstance().addObserver("notify_playactivity_end", this);
    }

    /**
     * synchronized so concurrent first calls cannot build two instances, which would register two
     * observers.
     */
    public static synchronized PlayerLauncher getInstance() {
        if (instance == null) {
            instance = new PlayerLauncher();
        }
        return instance;
    }

    public final void play(Object obj) {
        // With no current context play does nothing at all, and pendingRoot is left untouched.
        Context currentContext = Utility.getCurrentContext();
        if (currentContext != null) {
            // Without the native libs nothing can play, so a dialog is posted instead.
            if (!NativeLibManager.areLibsLoaded()) { // path 1: FFmpeg libs not loaded
                Utility.postInUIThread(new FfmpegDialogTask(this), 0L);
                pendingRoot = false;
                return;
            }
            PlayerActivity currentInstance = PlayerActivity.getCurrentInstance();
            // A launch was started but its activity has not appeared yet, so this request is
            // dropped rather than opening a second player.
            if (playerActive && currentInstance == null) { // path 2: player transitioning
                pendingRoot = false;
            } else if (currentInstance != null) { // path 3: already in player, re-queue
                if (!currentInstance.isFinishing()) {
                    currentInstance.finish();
                }
                Utility.postInUIThread(new DelayedPlayTask(this, obj), 30L);
            } else { // path 4: start new playback
                PlayListProvider playList;
                // A single item becomes a one-item PlayList positioned at 0, so both input types
                // reach the same code below.
                if (obj instanceof PlayItem) { // single PlayItem -> wrap in PlayList
                    playList = new PlayList();
                    ((PlayList) playList).add((PlayItem) obj);
                    playList.setCurrentPos(0);
                } else if (obj instanceof PlayListProvider) { // playlist provider
                    playList = (PlayListProvider) obj;
                } else { // unsupported type
                    pendingRoot = false;
                    return;
                }
                // An empty list leaves the player unopened.
                if (playList == null || playList.getPlayCount() == 0) { // guard: empty
                    pendingRoot = false;
                } else { // ready to play
                    PlayItem playItem = playList.getStartItem();
                    // Only URL items need the network: a warning dialog is posted if
                    // checkRealNetwork passes, otherwise the general network error is shown, and
                    // either way nothing plays.
                    if (playItem != null && playItem.isURL() && !Utility.checkNetwork()) { // guard: no network
                        if (Utility.checkRealNetwork()) {
                            Utility.postInUIThread(new NetworkWarningTask(this), 0L);
                        } else {
                            AppHelper.showNetworkError();
                        }
                        pendingRoot = false;
                    } else { // network OK or local file
                        // Built up front so every later branch, including the picker's OK button,
                        // launches through the same starter.
                        PlayerStarter playerStarter = new PlayerStarter(this, currentContext, playList);
                        if (playItem != null) { // guard: null item
                            // A non-empty subTitle on the item means the choice is already made.
                            if (!Utility.stringIsEmpty(playItem.subTitle)) {
                                // subtitle already set, start immediately
                                playerStarter.start();
                            } else {
                                String[] internalSubtitles = null;
                                FileItem recentOrNull = null;
                                if (playItem.isURL()) { // streaming URL subtitles
                                    // For URL items, the list supplies subtitle candidates keyed
                                    // by the decoded video path.
                                    internalSubtitles = (playList == null) ? null :
                                        playList.getSubTitles(Utility.decode(playItem.videoPath));
                                } else if (playItem.isLocal()) { // local file subtitles
                                    // For local files, a recent-file record skips the scan and
                                    // marks the item ready; its stored subtitle is copied below.
                                    // Without a record, the folder is scanned and given the
                                    // localized subtitle-setting title.
                                    recentOrNull = VideoFileDao.findRecentFile(playItem.videoPath);
                                    if (recentOrNull == null) {
                                        // not in recent files, scan for subtitle files
                                        internalSubtitles = Utility.getSubTitles(playItem.videoPath,
                                            currentContext.getString(R.string.setting_subtitle_title));
                                    } else {
                                        // found in recent files, subtitle already known
                                        playItem.isSubTitleReady = true;
                                    }
                                }
                                // Starts without a picker when there are no candidates or the item
                                // is marked ready; a recent record's subtitle is copied onto the
                                // item first.
                                if (internalSubtitles == null || internalSubtitles.length <= 0 || playItem.isSubTitleReady) {
                                    // no subtitle selection needed
                                    if (recentOrNull != null) {
                                        playItem.subTitle = recentOrNull.subtitle;
                                    }
                                    playerStarter.start();
                                } else {
                                    selectedSubtitle = 0;
                                    // A picker appears only for two or more candidates; with
                                    // exactly one, for example {"a.srt"}, play starts at once with
                                    // subTitle still empty.
                                    if (internalSubtitles.length >= 2) {
                                        // show subtitle picker dialog
                                        Utility.showDialog(new ButtonDialog(currentContext)
                                            .setTitle(R.string.settingview_subtitle_title)
                                            .setItems(internalSubtitles, new SubtitleIndexListener(this))
                                            .setPositiveButton(R.string.ok,
                                                new SubtitleSelectListener(this, internalSubtitles, playItem, playerStarter))
                                            .show((View.OnClickListener) null));
                                    } else {
                                        // only one subtitle option, no picker needed
                                        playerStarter.start();
                                    }
                                }
                            }
                        } else { // playItem is null, start directly
                            // A null start item still launches the player with the list as given.
                            playerStarter.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the provider last launched, or null after reset or the end notification.
     */
    public final Object getCurrentItem() {
        return currentItem;
    }

    /**
     * playerActive is left as is, so a launch still in progress keeps blocking play after reset.
     */
    public final void reset() {
        currentItem = null;
        playData = null;
        pendingRoot = false;
    }

    @Override
    public final void notify(String key, Object arg1, Object arg2) {
        // On begin, arg1 is stored, and arg2 is replayed through play on the UI thread, so it
        // passes all of play's checks again.
        if (key.equals("notify_playactivity_begin")) {
            playData = arg1;
            Utility.runInUIThread(new UiPlayTask(this, arg2));
        } else if (key.equals("notify_playactivity_end")) {
            // getInstance returns this same object, because only getInstance creates one.
            PlayerLauncher instance = getInstance();
            instance.currentItem = null;
            instance.playerActive = false;
        }
    }
}
