/*
 * Plays a short preview of an exercise video inside an overlay, then shows a result panel. play
 * clears any earlier run, enters state 1 with a spinning loader, and either requests the item's
 * detail data or goes straight to parsing its video sources, with the callbacks held in companion
 * classes. startPlayer opens a BasePlayer on the item's videoPath, onCreateSurfaceView mounts the
 * player's surface and starts playback, and startPlaying moves to state 2 with a poll thread.
 * reset or finish releases the player, and finish also moves to state 3, which fills in time,
 * calories, repetitions and a random tip.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.player.Anchor3JNILib;
import com.belnovio.android.player.BasePlayer;
import com.belnovio.android.player.OnPlayerEventListener;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.ExerciseVideoSection;
import com.jalronor.android.model.WebVideoUrlParserManager;
import com.jalronor.android.settings.ServerSettings;

import java.util.Map;
import java.util.Random;

public class ExerciseOverlayView extends
		RelativeLayout implements OnPlayerEventListener, MRObserver {

	private final String tag = "ExerciseOverlayView";
	BasePlayer player = null;
	ExerciseVideoPlayItem playItem = null;
	ExerciseOverlayPollThread playTimer = null;
	/**
	 * The playback position is kept in seconds; releasePlayer stores it back on the item in
	 * milliseconds.
	 */
	int position = 0;
	/**
	 * -1 means idle. It is set by reset, and by play before a new item starts.
	 */
	int state = -1;// 1:start 2:play 3:finish
	private ExerciseOverlayCallback listener = null;
	Map params;
	/**
	 * This task is posted 10 s after the result panel appears. It is removed before each repost,
	 * on reset, and when play replaces an item.
	 */
	Runnable hideResultTask = new ExerciseOverlayAutoHideTask(this);
	private Object extra = null;

	public ExerciseOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExerciseOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExerciseOverlayView(Context context) {
		super(context);
	}

	/**
	 * Fades the title out over 500 ms and keeps it hidden (fill-after); the listener then gets the
	 * new text and colour.
	 */
	static void fadeOutTitle(ExerciseOverlayView view, String text, int color) {
		// The call is ignored when no item is bound, that is, before play or after reset.
		if (view.playItem == null)
			return;

		TextView titleView = (TextView) view.findViewById(R.id.TitleTextView);
		if (titleView != null) {
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setAnimationListener(new ExerciseOverlayTitleFadeListener(view, text, color));
			titleView.startAnimation(animation);
		}
	}

	final void parseSources() {
		if(playItem == null)
			return;
		
		// Results come back through ExerciseOverlayUrlParserCallback, which holds this view; the
		// manager is given the item's parse sources and starts at once.
		WebVideoUrlParserManager parserManager = new WebVideoUrlParserManager(new ExerciseOverlayUrlParserCallback(this), playItem);
		
		parserManager.setParserItems(playItem.getIParseSources());
		parserManager.parserUrlItems();
	}

	static void startPlayer(ExerciseOverlayView view) {
		if (view.playItem != null && !Utility.stringIsEmpty(view.playItem.videoPath)) {
			view.position = 0;
			ObserverManager.getInstance().addObserver("notify_playevent", view);
			// The item's start position is kept in seconds and passed here in milliseconds, so 30
			// becomes 30000. The final string is a JSON option that turns audio off.
			view.player = BasePlayer.Create(view.getContext(), view.playItem.videoPath, "", view.playItem.getStartPos() * 1000, false,
					true, view, false, 1, false, BaseSetting.getTempPath(), false, "{\"audio_enable\":\"disable\"}");
		}
	}
	
	/**
	 * The four layouts are looked up on every call, and only the one for the current state is
	 * shown; a state other than 1, 2 or 3 changes nothing.
	 */
	final void updateView() {
		if (playItem == null) {
			return;
		}
		View startLayout = findViewById(R.id.StartLayout);
		View loadingImageView = findViewById(R.id.LoadingImageView);
		View playingLayout = findViewById(R.id.PlayingLayout);
		View resultView = findViewById(R.id.ResultLayout);
		
		if (state == 1) {//start.
			resultView.setVisibility(View.GONE);
			playingLayout.setVisibility(View.GONE);
			startLayout.setVisibility(View.VISIBLE);
			// Spins the loading image about its centre, one turn per 2 s, repeating forever
			// until state 2 or 3 clears it.
			RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(2000);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			loadingImageView.startAnimation(animation);
			
		} else if (state == 2) {//play
			loadingImageView.clearAnimation();
			startLayout.setVisibility(View.GONE);
			resultView.setVisibility(View.GONE);
			
			playingLayout.setVisibility(View.VISIBLE);
		} else if (state == 3) {//finish
			loadingImageView.clearAnimation();
			startLayout.setVisibility(View.GONE);
			playingLayout.setVisibility(View.GONE);
			resultView.setVisibility(View.VISIBLE);
			// Removing the task before posting keeps only one auto-hide pending, even if this
			// state is shown twice.
			removeCallbacks(hideResultTask);
			postDelayed(hideResultTask, 10000);
			
			if (playItem != null)
			{
				String[] tips = getResources().getStringArray(R.array.tips_result);
				// A tip is picked at random from the tips_result array.
				String tip = tips[new Random().nextInt(tips.length)];
				if (playItem != null) {
					TextView tv = (TextView)findViewById(R.id.ResultTimeTextView);
					if(tv != null)
						tv.setText(Utility.getTimeString(position - playItem.getStartPos()));
					tv = (TextView)findViewById(R.id.ResultTipTextView);
					if(tv != null && !Utility.stringIsEmpty(tip))
						tv.setText(tip);
					tv = (TextView)findViewById(R.id.ResultKcalTextView);
					// Calories and repetitions are computed by the item for the final position.
					if(tv != null)
						tv.setText(String.format("%.2f", playItem.getKcal(position)));
					tv = (TextView)findViewById(R.id.ResultTimesTextView);
					if(tv != null)	
					tv.setText(String.format("%d", playItem.getTimes(position)));
				}
				// ExerciseOverlayShareTask runs off the UI thread, after the result fields have
				// been set.
				Utility.runInBackground(new ExerciseOverlayShareTask(this));
			}
			if (listener != null) {
				listener.onTriggered();
			}
		}
	}

	private void releasePlayer() {

		// Progress is saved only when a player was open, but the observer is removed either way.
		if (player != null) {
			player.Close();
			if (playItem != null) {
				// Seconds are converted back to milliseconds, so position 150 is stored as 150000.
				playItem.position = position * 1000;
				playItem.save();
			}
		}
		player = null;
		ObserverManager om = ObserverManager.getInstance();
		om.removeObserver(this);
	}

	// slides the visible result panel out and the other one in
	static void swapResultPanels(ExerciseOverlayView view) {
		if (view.playItem == null)
			return;

		View dataLayout = view.findViewById(R.id.ResultDataLayout);
		View qrLayout = view.findViewById(R.id.ResultQRLayout);
		if (dataLayout != null && qrLayout != null) {
			dataLayout.clearAnimation();
			qrLayout.clearAnimation();
			View hideView;
			// The visible panel slides out to the left by its own width while the other slides in
			// from the right, so when the data panel is showing, the QR panel comes in.
			if (dataLayout.getVisibility() == View.VISIBLE) {
				hideView = dataLayout;
			} else {
				hideView = qrLayout;
			}
			View showView = qrLayout;
			if (dataLayout.getVisibility() != View.VISIBLE) {
				showView = dataLayout;
			}
			showView.setVisibility(View.VISIBLE);
			TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			inAnimation.setDuration(500);
			TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			outAnimation.setDuration(500);
			// ExerciseOverlayFadeOutListener is given the outgoing panel.
			outAnimation.setAnimationListener(new ExerciseOverlayFadeOutListener(view, hideView));
			hideView.startAnimation(outAnimation);
			showView.startAnimation(inAnimation);
		}
	}

	static void startPlaying(ExerciseOverlayView view) {
		if (view.playItem == null)
			return;

		view.state = 2;
		view.updateView();
		// Any earlier poll thread is cancelled, so only one thread drives the view.
		if (view.playTimer != null) {
			view.playTimer.cancel();
			view.playTimer = null;
		}
		view.playTimer = new ExerciseOverlayPollThread(view);
		view.playTimer.start();
	}

	static void readPlayItem(ExerciseOverlayView view) {
		ExerciseVideoPlayItem item = view.playItem;
	}

	static void updatePlayingTime(ExerciseOverlayView view) {
		if (view.playItem == null)
			return;

		TextView timeView = (TextView) view.findViewById(R.id.PlayingTimeTextView);
		if (timeView != null) {
			timeView.setText(Utility.getTimeString(view.position - view.playItem.getStartPos()));
		}
	}

	static void updateSectionProgress(ExerciseOverlayView view) {
		if (view.playItem == null)
			return;

		ExerciseVideoSection currentSection = view.playItem.getCurrentSection(view.position);
		if (currentSection != null) {
			// This is the fraction of the current section played. For example, start 60, end 120
			// and position 75 give 0.25, so a 400 px parent gets a 100 px bar.
			float progress = ((float) view.position - currentSection.start) / (currentSection.end - currentSection.start);
			if (view.playItem != null) {
				View progressLayout = view.findViewById(R.id.ProgressLayout);
				if (progressLayout != null) {
					View parent = (View) progressLayout.getParent();
					if (parent != null) {
						ViewGroup.LayoutParams layoutParams = progressLayout.getLayoutParams();
						if (layoutParams != null) {
							int width = parent.getWidth();
							// The bar keeps its size until the parent has been laid out and has a
							// width.
							if (width > 0) {
								layoutParams.width = (int) (width * progress);
								progressLayout.setLayoutParams(layoutParams);
							}
						}
					}
				}
			}
			TextView subTitleView = (TextView) view.findViewById(R.id.SubTitleTextView);
			if (subTitleView != null) {
				subTitleView.setText(currentSection.title);
			}
		}
	}

	static boolean markPlayStarted(ExerciseOverlayView view) {
		view.playStarted = true;
		return true;
	}

	public final void reset() {
		// The listener is cleared, so a later finish cannot call back the caller of the earlier
		// play.
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		releasePlayer();
		removeCallbacks(hideResultTask);
		playItem = null;
		listener = null;
		position = 0;
		state = -1;
	}

	public final void play(final ExerciseVideoPlayItem item, ExerciseOverlayCallback listener) {
		// A second call to play first tears down the current run much as reset does, but it
		// releases the player before cancelling the poll thread.
		if(playItem != null) {//reset first
			releasePlayer();
			if (playTimer != null) {
				playTimer.cancel();
				playTimer = null;
			}
			removeCallbacks(hideResultTask);
			playItem = null;
			this.listener = null;
			position = 0;
			state = -1;
		}
		
		playItem = item;
		
		// A null item leaves the view idle, with state -1 and no listener.
		if(playItem == null)
			return;
		
		this.listener = listener;
		state = 1;
		updateView();
		
		// Items without detail data are fetched first through WebDataApi with
		// ExerciseOverlayRequestCallback; items that already have it go straight to parsing their
		// sources.
		if(!playItem.hasInited())
		{//get video detail info first
			if(playItem != null){
				WebDataApi.requestStringCache(ServerSettings.getExerciseDetailUrl(playItem.id),
					new ExerciseOverlayRequestCallback(this), playItem);
			}
		}
		else
		{//then parse videourl
			parseSources();
		}
	}

	
	public final void finish() {
		// The player is released even when no item is bound; only then does the missing item cause
		// the result panel to be skipped.
		releasePlayer();
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}
		if(playItem == null)
			return;
		
		
		state = 3;
		updateView();
		
	}

	boolean playStarted = false;
	Runnable startPlayTask = new ExerciseOverlayShowMsgTask(this);
	
	@Override
	public void notify(String notifyType, Object source, Object data) {
		String filename = null;
		boolean isPreloadNotify = false;
		
		if (notifyType.equals("notify_playevent")) {//preload next video
			
			// Play events count only in state 1 or 2, and only when they carry a Message.
			if((state != 2 && state != 1)|| data == null || !(data instanceof Message))
				return;
			
			Message msg = (Message) data;
			// For code 315 the native library gives the filename for the handle in arg2. The event
			// is treated as this player's when that name equals the file the player is playing.
			if(msg.arg1 == 315)
			{//get preload filename
				Anchor3JNILib anchor = Anchor3JNILib.getInstance();
				byte[] fn;
				if (anchor != null && player != null) {
					
					final int mediaHandle = msg.arg2;
					boolean linkError = false;
					
					try {
						fn = anchor.GetFilename(mediaHandle);	
					} catch (Throwable t) {
						fn = null;
						if(t instanceof UnsatisfiedLinkError) {
							linkError = true;
						}
					}
					
					if (fn != null) {
						filename = Utility.bytesToString(fn);
					}
					
					String currentPlayFilename = player.getRealFilename();
					
					isPreloadNotify = filename != null && currentPlayFilename != null && currentPlayFilename.equals(filename) || linkError;
				}
			}

			// Because && binds tighter than ||, the event passes when msg.obj equals the player's
			// media handle, or when isPreloadNotify alone is true.
			if(msg.obj != null && player != null && msg.obj instanceof Integer && 
					 ((Integer)msg.obj).equals(player.getMediaHandle()) || isPreloadNotify)
			{		
				if(msg.arg1 == 304)
				{
					// For code 304, work is handed to ExerciseOverlayBindTask on the UI thread.
					Utility.runInUIThread(new ExerciseOverlayBindTask(this));
				}
				else if(msg.arg1 == 315)
				{//next file start preloading
					final int mediaHandle = msg.arg2;
					if(player != null)
						player.SetPreloadingHandle(mediaHandle);

				}
			}
		}
	}

	@Override
	public void onCreateSurfaceView(SurfaceView surfaceView) {
		if (surfaceView != null) {
			LinearLayout contentView = (LinearLayout) findViewById(R.id.VideoView);
			if (contentView != null) {
				// Only one surface is kept: any earlier one is removed before the new one fills
				// the container.
				contentView.removeAllViews();
				// Puts this video surface above other surfaces in the window.
				surfaceView.setZOrderMediaOverlay(true);
				contentView.addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Playback starts only when the surface arrives while a player is open and an item is
			// bound.
			if (player != null && playItem != null) {
				player.setPlayer(player);
				player.Play();
			}
		}
	}

	@Override
	public void onPlayerPlay(BasePlayer player, String url) {
		// ExerciseOverlayStateTask is posted to the UI thread 500 ms after playback starts.
		Utility.postInUIThread(new ExerciseOverlayStateTask(this), 500);
	}

	@Override
	public void onPlayerPause() {
	}

	@Override
	public void onPlayerClose() {
		// The closed player's surface is removed from the video container.
		LinearLayout contentView = (LinearLayout) findViewById(R.id.VideoView);
		if (contentView != null) {
			contentView.removeAllViews();
		}
	}

	@Override
	public void onSetVideoAspect(BasePlayer player) {
	}

	@Override
	public void onPlayerError(int errorCode) {
	}
}
