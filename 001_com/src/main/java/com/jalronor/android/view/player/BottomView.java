/*
 * Drives the player's bottom bar. setPlayItem binds an item to the progress view; for a live
 * channel it also fills the channel number and title, loads the programme guide and starts a
 * repeating one-minute refresh. Guide text and the programme progress bar are refreshed from three
 * sources: the first load, the Timer task, and "notify_epgupdated" observer messages for the
 * current channel id. Timer and observer callbacks hand their work to Utility.runInUIThread.
 * Detaching cancels the timer, unregisters the observer and drops the child references.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.moliexercise.android.R;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.EpgItem;
import com.jalronor.android.model.EpgManager;
import com.jalronor.android.model.LiveChannel;
import com.jalronor.android.model.PlayItem;
import com.jalronor.android.view.widget.MRTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BottomView extends RelativeLayout implements MRObserver {
	private PlayerProgressView progressView;
	private MRTextView channelIdText;
	private MRTextView channelTitleText;
	private MRTextView currentProgramText;
	private MRTextView nextProgramText;
	private LinearLayout leftLayout;
	private ProgressBar programProgressBar;
	private Timer epgTimer;
	private ImageView pauseImage;

	PlayerViewHost listener;
	PlayItem playItem;

	/**
	 * Holds the view so the timer thread can reach it; each tick posts updateEpg(false) to the UI
	 * thread.
	 */
	private class BottomViewTask extends TimerTask {
		BottomView view;

		BottomViewTask(BottomView view) {
			this.view = view;
		}

		@Override
		public void run() {
			if (view != null)
				// the timer runs on its own thread, views must be updated on the UI thread
				Utility.runInUIThread(new Runnable() {

					@Override
					public void run() {
						if (view != null)
							view.updateEpg(false);
					}
				});
		}

	}

	public BottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomView(Context context) {
		super(context);
	}

	/**
	 * Does nothing for non-live items. With two or more guide entries, the first is shown as
	 * playing and the second as next. With one entry, the next line shows the tips string; with
	 * none, both lines do.
	 */
	final void updateEpg(boolean first) {
		if (playItem != null && playItem instanceof LiveChannel) {
			LiveChannel channel = (LiveChannel) playItem;
			ArrayList<EpgItem> items = EpgManager.getInstance().getEpgItems(channel.channelId, first);
			if (items.size() > 1) {
				currentProgramText.setText(String.format(getContext().getString(R.string.format_livechannel_playing), items.get(0).title));
				nextProgramText.setText(items.get(1).toString());
			} else if (items.size() == 1) {
				currentProgramText.setText(String.format(getContext().getString(R.string.format_livechannel_playing), items.get(0).title));
				nextProgramText.setText(getContext().getString(R.string.format_livechannel_tips));
			} else {
				currentProgramText.setText(getContext().getString(R.string.format_livechannel_tips));
				nextProgramText.setText(getContext().getString(R.string.format_livechannel_tips));
			}

			if (programProgressBar != null) {
				if (items.size() > 1) {
					programProgressBar.setVisibility(View.VISIBLE);
					// elapsed share of the current program, between its start and the next program's start
					long end = items.get(1).startTime.getTime();
					long start = items.get(0).startTime.getTime();
					// Example: start 0, next start 3,600,000 and now 900,000 give 900,000 * 100 /
					// 3,600,000 = 25. Equal start times give -1, which the range check skips.
					long percent = end != start ? (System.currentTimeMillis() - start) * 100 / (end - start) : -1;
					// Before the programme starts, or after the next one begins, the value falls
					// outside 0..100 and the bar keeps its previous progress.
					if (percent >= 0 && percent <= 100)
						programProgressBar.setProgress((int) percent);
				} else {
					// With one or no entries the bar is still shown, reset to 0.
					programProgressBar.setVisibility(View.VISIBLE);
					programProgressBar.setProgress(0);
				}
			}
		}
	}

	/**
	 * Any earlier timer is cancelled first, so at most one refresh is pending. The task fires
	 * 60 s later and then repeats every 60 s.
	 */
	final void scheduleEpgRefresh() {
		if (epgTimer != null) {
			epgTimer.cancel();
			epgTimer.purge();
			epgTimer = null;
		}
		epgTimer = new Timer();
		BottomViewTask task = new BottomViewTask(this);
		epgTimer.schedule(task, 60000L, 60000L);
	}

	public final void resetProgress() {
		if (progressView != null) {
			progressView.bindPlayItem();
		}
		this.setPlaying(false);
	}

	public final void updateProgress(int keyCode, int action) {
		if (progressView != null)
			progressView.handleSeekKey(keyCode, action);
	}

	public final void setPlayItem(PlayItem playItem) {
		// Stopping the old timer first means no refresh for a previous channel runs after
		// switching, and a non-live item leaves no timer at all.
		if (epgTimer != null) {
			epgTimer.cancel();
			epgTimer.purge();
			epgTimer = null;
		}
		this.playItem = playItem;
		if (this.playItem != null) {
			if (progressView != null)
				progressView.updateForPlayItem(playItem);
				// Runs whenever playItem is non-null, whether or not progressView exists; the
				// live-channel fields are filled only if all four text views were inflated.
				if (playItem instanceof LiveChannel && this.channelIdText != null && channelTitleText != null && currentProgramText != null
						&& nextProgramText != null) {
					LiveChannel channel = (LiveChannel) playItem;
					channelIdText.setText(String.valueOf(channel.num));
					channelTitleText.setText(channel.title);
					updateEpg(true);
					scheduleEpgRefresh();
				}
		}
	}

	public final void setListener(PlayerViewHost listener) {
		this.listener = listener;
		// Passed on only if the progress view was inflated; onFinishInflate does not hand it over
		// later.
		if (progressView != null)
			progressView.setController(this.listener);
	}

	public final void setPlaying(boolean playing) {
		if (pauseImage != null) {
			if (playing)
				pauseImage.setImageResource(R.drawable.icon_play);
			else
				pauseImage.setImageResource(R.drawable.icon_pause);
		}
	}

	public final void clearProgress() {
		if (progressView != null)
			progressView.resetProgress();
		setPlaying(false);
	}

	public final PlayerProgressView getProgressView() {
		return progressView;
	}

	/**
	 * True only while an inflated progress view reports seeking.
	 */
	public final boolean isProgressActive() {
		if (progressView == null)
			return false;
		return progressView.isSeeking();
	}

	private class ChannelRefreshTask implements Runnable {
		Object obj;

		ChannelRefreshTask(Object obj) {
			this.obj = obj;
		}

		@Override
		public void run() {
			if (BottomView.this != null && playItem != null && playItem instanceof LiveChannel) {
				String channelId = (String) obj;
				LiveChannel channel = (LiveChannel) playItem;
				// The guide update names a channel id; only a case-insensitive match with the
				// current live channel triggers a refresh, and updates for other channels are
				// ignored.
				if (channelId.equalsIgnoreCase(channel.channelId)) {
					BottomView.this.updateEpg(false);
				}
			}
		}
	}

	@Override
	public void notify(String name, Object sender, Object info) {
		if (name.equals("notify_epgupdated")) {
			// Messages without a String channel id are dropped, since ChannelRefreshTask casts
			// info to String.
			if (info == null || !(info instanceof String))
				return;
			Utility.runInUIThread(new ChannelRefreshTask(info));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		ObserverManager.getInstance().removeObserver(this);
		if (epgTimer != null) {
			epgTimer.cancel();
			epgTimer.purge();
			epgTimer = null;
		}
		// Called before progressView is nulled, so the reset still reaches the progress view.
		this.clearProgress();
		progressView = null;
		channelIdText = null;
		channelTitleText = null;
		leftLayout = null;
		currentProgramText = null;
		nextProgramText = null;
		programProgressBar = null;
		listener = null;
		playItem = null;
		this.removeAllViews();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		if (!this.isInEditMode()) {
			progressView = (PlayerProgressView) this.findViewById(R.id.PlayerProgressView);
			channelIdText = (MRTextView) this.findViewById(R.id.ChannelIdTextView);
			channelTitleText = (MRTextView) this.findViewById(R.id.ChannelTitleTextView);
			leftLayout = (LinearLayout) this.findViewById(R.id.LeftLayout);
			currentProgramText = (MRTextView) this.findViewById(R.id.CurrentProgramTextView);
			nextProgramText = (MRTextView) this.findViewById(R.id.NextProgramTextView);
			programProgressBar = (ProgressBar) this.findViewById(R.id.ProgramProgressBar);
			pauseImage = (ImageView) this.findViewById(R.id.PlayerPauseImageView);
			if (pauseImage != null) {
				pauseImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends event 1001 when the host reports play state and 1000 otherwise.
						if (listener != null)
							listener.onEvent(listener.isPlayState() ? 1001 : 1000, null);
					}
				});
			}
			// The observer is registered only when the guide text view exists, and is removed in
			// onDetachedFromWindow.
			if (currentProgramText != null)
				ObserverManager.getInstance().addObserver("notify_epgupdated", this);
		}
		super.onFinishInflate();
	}

}
