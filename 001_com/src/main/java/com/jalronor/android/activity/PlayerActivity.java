/*
 * Runs full-screen landscape playback for one item, wiring a PlayerManager to the PlayerView and
 * PlayerController from the layout and calling the Player UI plugin at each lifecycle step. Key
 * events go to the plugin first, then the controller, then the platform. Back uses a two-press
 * exit: the first press shows a tip and starts a timer, and a second press posts exitTask. The
 * static instance field holds the live activity for getCurrentInstance, and package-level static
 * helpers reach into its presenter and exit state. The activity finishes when playback reports an
 * update that the plugin does not claim, or as soon as it is paused.
 */
package com.jalronor.android.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.moliexercise.android.R;
import com.belnovio.android.plugin.BaseUIPlugin;
import com.belnovio.android.plugin.IPlayerUIPlugin;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.plugin.UIPluginManager;
import com.belnovio.android.plugin.UIPluginManager.UIPluginType;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.view.player.PlayerController;
import com.jalronor.android.view.player.PlayerManager;
import com.jalronor.android.view.player.PlayerUpdateListener;
import com.jalronor.android.view.player.PlayerView;

import java.util.Timer;

public class PlayerActivity extends MRBaseActivity implements PlayerUpdateListener {

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The plugin is consulted before the controller, so a plugin that consumes a key hides it
        // from the controller and from the default handling.
        BaseUIPlugin playerUIPlugin = PluginFactory.single().getBaseUIPlugin(UIPluginManager.UIPluginType.Player);
        if (playerUIPlugin != null) {
            if (playerUIPlugin.handleKeyEvent(event)) {
                return true;
            }
        }
        PlayerController playerController = getPlayerController();
        if (playerController != null) {
            if (playerController.handleKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public final void onUpdate() {
        // Called by the player through PlayerUpdateListener; a plugin returning true from
        // onPlayerEnd keeps the activity open, otherwise it finishes.
        IPlayerUIPlugin playerUIPlugin = PluginFactory.single().getPlayerUIPlugin();
        if (playerUIPlugin != null && playerUIPlugin.onPlayerEnd()) {
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)// 切换屏幕或横竖屏时调用
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utility.LogD("Trace", "PlayerActivity onCreate");
        // Set before super.onCreate so getCurrentInstance already returns this activity while the
        // rest of setup runs.
        instance = this;
        super.onCreate(savedInstanceState);

        try {
            // Sensor landscape is requested only above FROYO, and any exception here is swallowed
            // so orientation problems never stop creation.
            sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion > Build.VERSION_CODES.FROYO)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } catch (Exception e) {
        }

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Utility.LogD("Trace", "PlayerActivity setContentView");
        setContentView(R.layout.player_activity);

        // This activity is passed twice, once as the context and once as the update listener whose
        // onUpdate ends playback.
        playerPresenter = new PlayerManager(this, this, (PlayerView) findViewById(R.id.PlayerView));
        playerController = (PlayerController) findViewById(R.id.PlayerController);
        playerController.setPlayerManager(playerPresenter);
        // Queues a preparing message on the controller before playback starts; arg1 and the text
        // are read by the controller.
        Message msg = Message.obtain();
        msg.arg1 = 80;
        msg.obj = getString(R.string.player_preparing);
        playerController.postMessage(msg);

        Object playItem = null;
        // An explicit "PlayItem" extra takes priority; without it the launcher's current item is
        // played.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("PlayItem")) playItem = bundle.getSerializable("PlayItem");
        else playItem = PlayerLauncher.getInstance().getCurrentItem();
        if (playerPresenter != null) playerPresenter.attach(playItem, playerController);

        // With no item to start the activity finishes at once, and the plugin's onActivityCreate
        // below is then never called.
        if (!playerPresenter.hasStartItem()) {
            finish();
            return;
        }

        // Restores the offset written under "position" by onSaveInstanceState; a bundle lacking
        // the key yields 0.
        if (savedInstanceState != null) playerPresenter.setPosition(savedInstanceState.getInt("position"));

        ObserverManager.getInstance().notify("notify_suspendrefreshmediainfothread", null, null);
        ObserverManager.getInstance().notify("notify_activityend_fromouter", null, null);

        Utility.LogD("Trace", "PlayerActivity onCreate completed");

        BaseUIPlugin uiPlugin = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
        if (uiPlugin != null) uiPlugin.onActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        // The plugin is told first, while the controller and presenter still exist.
        BaseUIPlugin uiPlugin = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
        if (uiPlugin != null) uiPlugin.onActivityDestory();

        if (playerController != null) {
            // Calls the static PlayerController.preload before this activity drops its controller
            // reference.
            PlayerController.preload();
            playerController = null;
        }
        if (playerPresenter != null) {
            // The presenter is stopped before it is released, then dropped so later callbacks see
            // null.
            playerPresenter.stop();
            playerPresenter.release();
            playerPresenter = null;
        }
        Utility.LogD("Trace", "PlayerActivity onDestroy");
        ObserverManager.getInstance().notify("notify_playactivity_end", null, null);
        ObserverManager.getInstance().notify("notify_activityend_fromouter", null, null);
        // Cleared before super.onDestroy, unless a newer activity has already replaced it, so
        // getCurrentInstance returns null once destruction of the current instance is under way.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Utility.LogD("Trace", String.format("PlayerActivity onKeyDown %d %d", keyEvent.getKeyCode(), keyEvent.getAction()));
        // Search, menu and back are consumed on key down, so their real handling happens only in
        // onKeyUp.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The volume keys still reach super so the system changes the volume; the refresh
                // task runs 10 ms later, after that change.
                if (handler != null) handler.postDelayed(new PlayerRefreshTask(this), 10);
                return super.onKeyDown(keyCode, keyEvent);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (handler != null) handler.postDelayed(new PlayerRefreshTaskAlt(this), 10);
                return super.onKeyDown(keyCode, keyEvent);
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (handler != null) handler.postDelayed(new PlayerRefreshTaskExtra(this), 10);
                return super.onKeyDown(keyCode, keyEvent);
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Toggles playback: event 1001 is sent while playing and 1000 otherwise.
                if (playerController != null) {
                    if (playerController.isPlayState())
                        playerController.onEvent(1001, null);
                    else
                        playerController.onEvent(1000, null);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // Next passes 1 and previous passes 2 to playNeighbor.
                if (playerController != null) playerController.playNeighbor(1);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (playerController != null) playerController.playNeighbor(2);
                return true;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Each check below can end handling early: the plugin's onBackPressed, the
                // controller's handleBack, a missing handler or an activity already finishing,
                // then the plugin's willActivityFinish.
                BaseUIPlugin uiPlugin = PluginFactory.single().getBaseUIPlugin(UIPluginManager.UIPluginType.Player);
                if (uiPlugin != null && uiPlugin.onBackPressed()) return true;
                PlayerController pc = getPlayerController();
                if (null == pc || pc.handleBack() || null == this.handler || isFinishing()) return true;
                if (uiPlugin != null && uiPlugin.willActivityFinish()) return true;
                // Removes any already-posted exit so a quick repeat press does not queue finishing
                // twice.
                this.handler.removeCallbacks(this.exitTask);
                // first press shows a tip; a second press before the timer resets it exits
                if (!exitPending) {
                    exitPending = true;
                    showToast(getString(R.string.player_exit_toasttip));
                    // A daemon timer, so it never keeps the process alive; PlayerTimerTask fires
                    // after 2100 ms.
                    exitTimer = new Timer(true);
                    exitTimer.schedule(new PlayerTimerTask(this), 2100);
                } else {
                    // On the second press the pending timer is cancelled so it cannot fire after
                    // the exit has been posted.
                    if (exitTimer != null) {
                        exitTimer.cancel();
                        exitTimer = null;
                    }
                    this.handler.post(this.exitTask);
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                // Menu is handled on key up by the controller, never by the platform menu.
                if (playerController != null) playerController.handleMenu();
                return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false keeps the options menu from showing.
        return false;
    }

    @Override
    protected void onPause() {
        BaseUIPlugin uiPlugin = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
        if (uiPlugin != null) uiPlugin.onActivityPause();

        // Finishing whenever the activity pauses for any other reason means it never survives in
        // the background; a new launch creates a fresh one.
        super.onPause();
        Utility.LogD("Trace", "PlayerActivity onPause");
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        BaseUIPlugin uiPlugin = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
        if (uiPlugin != null) uiPlugin.onActivityRestart();

        Utility.LogD("Trace", "PlayerActivity onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        BaseUIPlugin uiPlugin = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
        if (uiPlugin != null) uiPlugin.onActivityResume();

        super.onResume();
        Utility.LogD("Trace", "PlayerActivity onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Utility.LogD("Trace", "PlayerActivity onSaveInstanceState");
        // The position is saved only once the player exists; otherwise the key is left out and
        // onCreate reads 0.
        if (playerPresenter != null && playerPresenter.isPlayerCreated()) {
            outState.putInt("position", playerPresenter.getPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        BaseUIPlugin uiPlugin = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
        if (uiPlugin != null) uiPlugin.onActivityStart();

        super.onStart();
        Utility.LogD("Trace", "PlayerActivity onStart");
        // Null here when onCreate finished early for lack of a start item.
        if (playerPresenter == null) {
            return;
        }
        // A new player is started when none exists; an existing player is recreated if the
        // controller is visible and started again otherwise. A NullPointerException from starting
        // is printed rather than allowed to crash the activity.
        if (!playerPresenter.isPlayerCreated()) {
            try {
                playerPresenter.startPlayer();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            if (playerController != null && playerController.isShown()) {
                if (playerPresenter != null) {
                    playerPresenter.recreatePlayer();
                    Utility.LogD("Trace", "PlayerActivity onStart1");
                }
            } else {
                if (playerPresenter != null) {
                    try {
                        playerPresenter.startPlayer();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    protected void onStop() {
        BaseUIPlugin uiPlugin = PluginFactory.single().getBaseUIPlugin(UIPluginType.Player);
        if (uiPlugin != null) uiPlugin.onActivityStop();

        super.onStop();
        Utility.LogD("Trace", "PlayerActivity onStop");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Utility.LogD("Trace", "PlayerActivity onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);

        // Each time the window gains focus the presenter is asked to pause once ready.
        if (hasFocus && playerPresenter != null) {
            playerPresenter.pauseAfterReady();
        }
    }

    /**
     * Posted on the handler by the second back press in onKeyUp.
     */
    private Runnable exitTask = new PlayerFinishRunnable(this);

    /**
     * Returns null once the current instance has begun onDestroy, or before any onCreate.
     */
    public static PlayerActivity getCurrentInstance() {
        return instance;
    }

    private static PlayerActivity instance = null;
    PlayerManager playerPresenter = null;
    private PlayerController playerController = null;

    int pendingPosition = 0;
    boolean exitFlag = false;
    /**
     * Package-visible together with exitTimer so resetExit can clear them; true between the first
     * back press and its timer firing or being cancelled.
     */
    boolean exitPending = false;
    Timer exitTimer = null;

    /**
     * Stops playback without releasing the presenter, and does nothing if the presenter is already
     * gone.
     */
    static void stopPlayback(PlayerActivity activity) {
        if (activity.playerPresenter != null) {
            activity.playerPresenter.stop();
        }
    }

    /**
     * Clears the exit state so the next back press shows the tip again; the timer is dropped, not
     * cancelled.
     */
    static void resetExit(PlayerActivity activity) {
        activity.exitPending = false;
        activity.exitTimer = null;
    }

    private int sdkVersion;

    /**
     * Null before onCreate sets it and after onDestroy clears it, hence the null checks in the key
     * handlers.
     */
    public final PlayerController getPlayerController() {
        return playerController;
    }
}
