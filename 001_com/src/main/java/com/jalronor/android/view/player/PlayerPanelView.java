package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;

/**
 * Player control panel: the top bar (TopView) and bottom bar (BottomView) it holds, which slide in
 * and out together and hide themselves 5 s after the last interaction, a PlayerMenu for the
 * settings side list and the live channel list, and the volume indicator (PlayerVolumeView).
 * While a menu shows, a drag is under way or the progress bar is being moved, the panel stays.
 */
public class PlayerPanelView extends RelativeLayout implements MRObserver {
	private static final int HIDE_DELAY = 5000;

	View panelView;
	View secondPanelView;
	private TopView topView;
	private BottomView bottomView;
	private PlayerVolumeView volumeView;
	private RelativeLayout menuContainer;
	private PlayerMenu menu;
	private PlayerController controller;
	private PlayItem playItem;
	private boolean panelVisible, hiding, sideListShowing, dismissCancelled;
	private int pendingHides;
	private final Runnable hideRunnable = new PanelUpdateRunnable(this);

	public PlayerPanelView(Context context) {
		super(context);
	}

	public PlayerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void prepareLiveChannel() {
		TopView.reset();
	}

	public final void setPlayerController(PlayerController controller) {
		this.controller = controller;
		if (bottomView != null)
			bottomView.setListener(controller);
		menu = new PlayerMenu(controller, menuContainer);
	}

	public final void setPlayItem(PlayItem item) {
		playItem = item;
		if (topView != null)
			topView.setTitle(item == null ? "" : item.getTitle());
		if (bottomView != null)
			bottomView.setPlayItem(item);
	}

	// Called when the item is ready: the progress bar takes its duration and position, and an open
	// menu its values that need a ready player.
	public final void updatePlayItem(PlayItem item) {
		playItem = item;
		refreshSettings();
		if (bottomView != null) {
			bottomView.resetProgress();
			bottomView.setPlaying(controller != null && controller.isPlayState());
		}
	}

	public final void setVideoSize(int width, int height) {
		if (topView != null)
			topView.setDesc(width > 0 && height > 0 ? width + "x" + height : null);
	}

	// The player closed: the bar forgets the old position. An open menu stays, as a choice in it
	// closes and reopens the player and refreshes it on PlayerCreated.
	public final void reset() {
		dismissCancelled = false;
		if (bottomView != null)
			bottomView.clearProgress();
	}

	public final void resetHideTimer() {
		removeCallbacks(hideRunnable);
		if (panelVisible && !dismissCancelled)
			postDelayed(hideRunnable, HIDE_DELAY);
	}

	// Auto-hide tick posted by resetHideTimer.
	final void updatePanel() {
		if (!panelVisible || hiding)
			return;
		if (dismissCancelled || isMenuShowing() || (bottomView != null && bottomView.isProgressActive()))
			resetHideTimer();
		else
			hidePanel();
	}

	private void slideBar(View bar, float fromY, float toY, Animation.AnimationListener listener) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(200);
		if (listener != null)
			animation.setAnimationListener(listener);
		bar.startAnimation(animation);
	}

	public final void showPanel() {
		boolean shown = panelVisible && !hiding;
		hiding = false;
		panelVisible = true;
		if (!shown) {
			if (panelView != null) {
				panelView.clearAnimation();
				panelView.setVisibility(VISIBLE);
				slideBar(panelView, 1, 0, null);
			}
			if (secondPanelView != null) {
				secondPanelView.clearAnimation();
				secondPanelView.setVisibility(VISIBLE);
				slideBar(secondPanelView, -1, 0, null);
			}
		}
		resetHideTimer();
	}

	public final void hidePanel() {
		removeCallbacks(hideRunnable);
		sideListShowing = false;
		if (menu != null && menu.isShowing())
			menu.closeMenu(null, true);
		if (!panelVisible || hiding)
			return;
		hiding = true;
		pendingHides = 0;
		if (panelView != null && panelView.getVisibility() == VISIBLE) {
			pendingHides++;
			slideBar(panelView, 0, 1, new PanelHideAnimationListener(this));
		}
		if (secondPanelView != null && secondPanelView.getVisibility() == VISIBLE) {
			pendingHides++;
			slideBar(secondPanelView, 0, -1, new PanelSecondHideAnimationListener(this));
		}
		if (pendingHides == 0)
			onHideFinished();
	}

	final void onHideFinished() {
		if (hiding && --pendingHides <= 0) {
			hiding = false;
			panelVisible = false;
		}
	}

	public final void setControlsVisible(boolean visible) {
		if (visible) {
			showPanel();
			return;
		}
		removeCallbacks(hideRunnable);
		sideListShowing = false;
		if (menu != null)
			menu.closeMenu(null, true);
		hiding = false;
		panelVisible = false;
		if (panelView != null) {
			panelView.clearAnimation();
			panelView.setVisibility(GONE);
		}
		if (secondPanelView != null) {
			secondPanelView.clearAnimation();
			secondPanelView.setVisibility(GONE);
		}
	}

	public final boolean isPanelVisible() {
		return panelVisible || isMenuShowing();
	}

	public final boolean isHiding() {
		return hiding;
	}

	public final boolean isMenuShowing() {
		return menu != null && menu.isShowing();
	}

	// Opens the channel list for live channels and the settings list otherwise.
	public final void setMenuShowing(boolean showing) {
		if (!showing) {
			setSideListShowing(false);
		} else if (!isMenuShowing()) {
			if (playItem instanceof LiveChannel)
				showChannelList(true);
			else
				showSideList();
		}
	}

	public final void setMenuFocused(boolean focused) {
		if (focused && menuContainer != null)
			menuContainer.requestFocus();
		else if (!focused && controller != null)
			controller.requestFocus();
	}

	public final void showSideList() {
		showPanel();
		if (menu != null && !menu.isShowing()) {
			menu.showSettings(0);
			sideListShowing = menu.isShowing();
		}
	}

	public final boolean isSideListShowing() {
		return sideListShowing && isMenuShowing();
	}

	public final void setSideListShowing(boolean showing) {
		if (showing) {
			showSideList();
		} else {
			sideListShowing = false;
			if (menu != null)
				menu.closeMenu(null, true);
		}
	}

	public final int getSideListWidth() {
		return isSideListShowing() ? menu.getTotalWidth() : 0;
	}

	public final void showChannelList(boolean animate) {
		showPanel();
		if (menu != null && !menu.isShowing()) {
			sideListShowing = false;
			menu.showChannels(animate);
		}
	}

	// Focus may leave to the right only from the settings list at the right edge.
	public final boolean canPassFocusRight() {
		return isSideListShowing() && menu.hasFocus();
	}

	public final void refreshSettings() {
		if (menu != null)
			menu.refreshSettings();
	}

	public final void refreshSetting(int tag) {
		if (menu != null)
			menu.refreshItem(tag);
	}

	public final void handleSeekKey(int keyCode, int action) {
		if (bottomView != null)
			bottomView.updateProgress(keyCode, action);
		resetHideTimer();
	}

	// Holds the bar at the seek target until the player reports the new position.
	public final void pauseProgressUpdate() {
		PlayerProgressView progressView = bottomView == null ? null : bottomView.getProgressView();
		if (progressView != null) {
			ObserverManager.getInstance().notify("notify_progressbar_status_changed", null, true);
			progressView.scheduleProgressUpdate();
		}
	}

	public final boolean isTimeInfoShowing() {
		return secondPanelView != null && secondPanelView.getVisibility() == VISIBLE;
	}

	public final void setTimeInfoVisible(boolean visible) {
		if (topView != null)
			topView.setStatusVisible(visible);
	}

	@Override
	public void notify(String name, Object sender, Object data) {
		if ("notify_playerpanelview_canceldismiss".equals(name)) {
			dismissCancelled = true;
			removeCallbacks(hideRunnable);
		} else if ("notify_playerpanelview_resetdismiss".equals(name)) {
			dismissCancelled = false;
			resetHideTimer();
		} else if ("notify_player_volume_changed".equals(name) && data instanceof Integer) {
			final int percent = (Integer) data;
			post(new Runnable() {
				@Override
				public void run() {
					if (volumeView != null)
						volumeView.showVolume(R.drawable.icon_volume, R.drawable.icon_volume_mute, percent);
				}
			});
		} else if ("notify_playstate_changed".equals(name) && data instanceof Boolean) {
			final boolean playing = (Boolean) data;
			post(new Runnable() {
				@Override
				public void run() {
					if (bottomView != null)
						bottomView.setPlaying(playing);
				}
			});
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode()) {
			ObserverManager.getInstance().addObserver("notify_playerpanelview_canceldismiss", this);
			ObserverManager.getInstance().addObserver("notify_playerpanelview_resetdismiss", this);
			ObserverManager.getInstance().addObserver("notify_playstate_changed", this);
			ObserverManager.getInstance().addObserver("notify_player_volume_changed", this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		ObserverManager.getInstance().removeObserver(this);
		removeCallbacks(hideRunnable);
		if (menu != null)
			menu.closeMenu(null, false);
		menu = null;
		controller = null;
		playItem = null;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode())
			return;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TopView)
				topView = (TopView) child;
			else if (child instanceof BottomView)
				bottomView = (BottomView) child;
			else if (child instanceof PlayerVolumeView)
				volumeView = (PlayerVolumeView) child;
		}
		panelView = bottomView;
		secondPanelView = topView;
		if (panelView != null) {
			panelView.setOnClickListener(new PanelClickListener(this));
			panelView.setOnLongClickListener(new PanelLongClickListener(this));
			panelView.setVisibility(GONE);
		}
		if (secondPanelView != null) {
			secondPanelView.setOnClickListener(new PanelSecondClickListener(this));
			secondPanelView.setOnLongClickListener(new PanelSecondLongClickListener(this));
			secondPanelView.setVisibility(GONE);
		}
		menuContainer = new RelativeLayout(getContext());
		addView(menuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
