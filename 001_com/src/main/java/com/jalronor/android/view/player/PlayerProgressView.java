/*
 * Shows playback position and duration on two seek bars and two text views, and turns D-pad left
 * and right key presses into stepped seeks. Key-down events move the fast seek bar by a growing
 * step, place a floating time label over the target and send a message to the controller. Key-up
 * commits the target through controller.scheduleSeek and markSeekPending, then schedules a delayed
 * runnable. Position updates arrive through notify as "notify_player_progress_changed" and are
 * posted to the view's message queue, while cache progress becomes secondary progress. Child views
 * come from onFinishInflate, and setController must be called before bindPlayItem or a key seek
 * can do anything.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.plugin.IPlayerUIPlugin;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.model.PlayItem;

public class PlayerProgressView extends RelativeLayout implements MRObserver {
	private Context context;
	
	SeekBar seekBar = null;	
	SeekBar fastSeekBar;
	TextView positionTextView = null;
	TextView durationTextView = null;
	RelativeLayout seekingIndexLayout;
	PlayerViewHost controller = null;
	/**
	 * True from the first key-down of a seek gesture until its key-up; while it is true, key-downs
	 * keep growing seekStep instead of restarting it.
	 */
	boolean seeking;
	
	TextView seekingIndexTextView;
	
	/**
	 * Step in seconds for one key-down; it starts at baseSeekStep and grows by 2 per press up to
	 * about maxSeekStep, with all three reset by duration in updateDuration and bindPlayItem.
	 */
	int seekStep = 9;
	int baseSeekStep = 9;
	int maxSeekStep = Utility.isTV()?60:20;
	/**
	 * Used as the maximum of both bars for live items, which have no finite duration.
	 */
	private final int DAY_MILLIS = 24*60*60*1000;
	/**
	 * Used as the maximum of both bars when the controller reports a duration of 0.
	 */
	private final int SIX_HOURS_MILLIS = 6*60*60*1000;
	
	public PlayerProgressView(Context context) {
		super(context);
		this.context = context;
	}
	
	public PlayerProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public PlayerProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}	
	
	/**
	 * Takes a position in milliseconds and shows it in whole seconds. While userSeeking is set,
	 * the main bar and position text are left alone so they keep the pre-seek value, but the seek
	 * label and fast bar still follow the seek target.
	 */
	void updateProgressUi(int position) {
		if(positionTextView != null && !userSeeking)
			positionTextView.setText(Utility.getTimeString(position / 1000));	
		if(seekingIndexTextView != null) {
			seekingIndexTextView.setText(Utility.getTimeString(position / 1000));
		}
		if(seekBar != null && !userSeeking) {
			seekBar.setProgress(position);		
		}
		if(fastSeekBar != null)
			fastSeekBar.setProgress(position);		

		IPlayerUIPlugin playerUIPlugin = PluginFactory.single().getPlayerUIPlugin();
		if (playerUIPlugin != null) {
			// Passes the position and the main bar's maximum to the UI plugin, if one is
			// registered.
			playerUIPlugin.onPlayerPositionChanged(position, seekBar.getMax(), null);
		}
	}

	// Adapts the seek steps to a new duration and enables both seek bars (not for live items)
	void updateDuration(int duration) {
		// Does nothing with no item or a live item, so the bars keep their earlier state. Example:
		// a duration of 480000 ms (8 minutes) fails the 5-minute test and passes the 10-minute
		// one, giving base 5 and max 9.
		PlayItem item = this.controller.getPlayItem();
		if (item != null && item.playItemSubType != PlayItem.PlayItemSubType.Live) {
			if(duration <= 5 * 60 * 1000) {
				baseSeekStep = 3;
				seekStep = 3;
				maxSeekStep = 5;
			}
			else if(duration <= 10 * 60 * 1000) {
				baseSeekStep = 5;
				seekStep = 5;
				maxSeekStep = 9;
			}
			else if(duration <= 20 * 60 * 1000) {
				baseSeekStep = 7;
				seekStep = 7;
				maxSeekStep = 15;
			}
			else if(duration <= 50 * 60 * 1000) {
				baseSeekStep = 9;
				seekStep = 9;
				maxSeekStep = Utility.isTV()?30:15;
			}
			else {
				baseSeekStep = 9;
				seekStep = 9;
				maxSeekStep = Utility.isTV()?60:20;
			}
			seekBar.setMax(duration);
			if (this.durationTextView != null) {
				this.durationTextView.setText(Utility.getTimeString(duration / 1000));
			}
			fastSeekBar.setMax(duration);
			seekBar.setEnabled(true);
			fastSeekBar.setEnabled(true);
		}
	}

	/**
	 * During a key seek the fast bar holds the running target, so repeated presses add up from it;
	 * with no fast bar the seek starts at 0.
	 */
	private int getSeekProgress()
	{
		return fastSeekBar != null ? fastSeekBar.getProgress() : 0;
	}
	
	/**
	 * Set during a key seek so position updates don't overwrite the main bar and position text.
	 */
	boolean userSeeking = false;
	Runnable progressRunnable;
	{
		// Instance initializer that runs before any constructor body. onDetachedFromWindow nulls
		// this runnable, which turns scheduleProgressUpdate into a no-op.
		progressRunnable = new ProgressHideRunnable(this);
	}
	
	/**
	 * Removing the callback first keeps only one pending run, so each call restarts the 1-second
	 * delay.
	 */
	final void scheduleProgressUpdate() {
		if(progressRunnable != null){
			this.removeCallbacks(this.progressRunnable);
			this.postDelayed(this.progressRunnable, 1000);
		}
	}	
	
	public final void handleSeekKey(int keyCode, int action)
	{
		// Key seeks are ignored until a duration has enabled the bar in bindPlayItem or
		// updateDuration.
		if(this.seekBar == null || !this.seekBar.isEnabled())
			return;

		if (action == KeyEvent.ACTION_DOWN) {
			// The first key-down of a gesture restarts the step at the base, and a right press is
			// refused outright when the bar is within 10 seconds of its end.
			if(!seeking) {
				seekStep = baseSeekStep;
				if(seekBar.getProgress() + 10000 >= seekBar.getMax() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					return;
			}
			// The step grows before it is used, so even the first press moves more than the base.
			// Example with base 7 and max 15: presses use 9, 11, 13, 15, 15.
			if(seekStep < maxSeekStep)
				seekStep+=2;
			else
				seekStep = maxSeekStep;
			// Flags the seek, tells observers the bar is active, stops automatic position updates
			// and cancels the pending delayed runnable until key-up schedules it again.
			seeking = true;
			ObserverManager.getInstance().notify("notify_player_progressbar_working",null,seeking);
			userSeeking = true;
			if (progressRunnable != null)
				this.removeCallbacks(this.progressRunnable);
			ObserverManager.getInstance().notify("notify_progressbar_status_changed", null, Boolean.valueOf(true));
			
			int currentProgress = getSeekProgress();
			int newProgress = currentProgress;
			Message msg = Message.obtain();

			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) 
			{
				// 1000 ms per step
				newProgress = currentProgress - 1000 * seekStep;
				// The left and right key codes map to arg1 values 319 and 318; arg2 is 1 on
				// key-down and 0 on key-up.
				msg.arg1 = 319;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				// 1000 ms per step
				newProgress = currentProgress + 1000 * seekStep;
				msg.arg1 = 318;
			}

			// The target is clamped to 10 seconds before the end and then to 0. A maximum under
			// 10000 gives a negative target, which the second clamp turns into 0. Example: max
			// 600000, current 585000, step 11 gives 596000, clamped to 590000.
			if(newProgress > seekBar.getMax() - 10000) {
				newProgress = seekBar.getMax() - 10000;
			}

			if (newProgress < 0) {
				newProgress = 0;
			}

			// Redraws only when the clamp left a real move.
			if (newProgress != currentProgress) {
				updateProgressUi(newProgress);
			}
			
			msg.arg2 = 1;
			this.controller.handleMessage(msg);			
			
			// Centers the label over the target. The label starts at the target's fraction of the
			// bar width, moves left by half its own width, then right by the position text width
			// and the bar's left margin and padding. Example: target 300000 of 600000 on an 800 px
			// bar gives 400, minus 50 for a 100 px label gives 350 before the offsets.
			int seekWidth = seekBar.getWidth();
			int indexWidth = seekingIndexTextView.getWidth();
			// The label has width 0 before its first layout, so a fixed dimension stands in for
			// it.
			if(indexWidth <= 0) {
				indexWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dp_100);
			}		
			int seekIndexPadding = (int)((double)newProgress / seekBar.getMax() * seekWidth);
			seekIndexPadding = seekIndexPadding - indexWidth/2;
			seekIndexPadding += positionTextView.getWidth();
			seekIndexPadding += ((RelativeLayout.LayoutParams)seekBar.getLayoutParams()).leftMargin + seekBar.getPaddingLeft();

			seekingIndexLayout.setPadding(seekIndexPadding, 0, 0, 0);				
			seekingIndexLayout.setVisibility(View.VISIBLE);
			
		}
		else if (action == KeyEvent.ACTION_UP)
		{
			// A key-up without a preceding accepted key-down is ignored.
			if (seeking) {
				userSeeking = false;

				int newProgress = getSeekProgress();
				int duration = this.controller.getDuration();
				// Both values are in milliseconds, so only a target within 5 ms of the end is
				// moved back to 2 seconds before it.
				if ( newProgress > (duration - 5)) {
					newProgress = duration - 2000; //定格到距最后2秒的位置
				}

				updateProgressUi(newProgress);

				if(this.controller != null){
					this.controller.scheduleSeek(newProgress);
				}

				ObserverManager.getInstance().notify("notify_player_seekprogress",null,newProgress);
				
				// Restarts the 1-second delayed runnable that the key-down cancelled.
				scheduleProgressUpdate();	
				
				// The next key-down of a new gesture resets the step to baseSeekStep anyway,
				// because seeking is now false.
				seekStep = 9;
				seeking = false;
				ObserverManager.getInstance().notify("notify_player_progressbar_working",null,seeking);
				// Repeats the direction code with arg2 0 to mark the end of the gesture, then
				// tells the controller a seek is pending.
				Message msg = Message.obtain();
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					msg.arg1 = 319;
					ObserverManager.getInstance().notify("notify_player_seekback", null,true);
				}
				else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					ObserverManager.getInstance().notify("notify_player_seekpre", null,true);
					msg.arg1 = 318;
				}
				msg.arg2 = 0;

				this.controller.handleMessage(msg);
				this.controller.markSeekPending();
			}
		}		

	}

	/**
	 * For a live item, hides both bars and the duration text. Otherwise it shows them and hides
	 * the seek label. A null item changes nothing.
	 */
	public final void updateForPlayItem(PlayItem item){
		if(item != null){
			//如果是直播的话，应该将Ui都设为不可见，只显示开始时间一个文本控件就可以了
			if(item.playItemSubType == PlayItem.PlayItemSubType.Live){
				seekBar.setVisibility(View.INVISIBLE);
				fastSeekBar.setVisibility(View.INVISIBLE);
				durationTextView.setVisibility(View.INVISIBLE);
			}
			else{
				seekBar.setVisibility(View.VISIBLE);
				fastSeekBar.setVisibility(View.VISIBLE);
				durationTextView.setVisibility(View.VISIBLE);
				if(seekingIndexLayout != null)
					seekingIndexLayout.setVisibility(View.INVISIBLE);
				
			}
		}
	}
	
	public final void setController(PlayerViewHost c) {
		this.controller = c;
	}
	
	public final boolean isSeeking(){
		return this.seeking;
	}
	
	/**
	 * Sets up the bars for the controller's current item and does nothing without a seek bar,
	 * controller or item. Live items get a hidden but enabled bar with a one-day maximum at the
	 * current position. Other items get duration-based step tiers matching updateDuration.
	 */
	public final void bindPlayItem() {
		if (this.seekBar == null || this.controller == null) {
			return;
		}
		
		PlayItem item = this.controller.getPlayItem();
		if (item == null) {
			return;
		}	
		
		if(item != null){
        	//如果是直播的话，应该将Ui都设为不可见，只显示开始时间一个文本控件就可以了
			if(item.playItemSubType == PlayItem.PlayItemSubType.Live){
				seekBar.setVisibility(View.INVISIBLE);
				durationTextView.setVisibility(View.INVISIBLE);
		        seekBar.setMax(DAY_MILLIS);
		        seekBar.setProgress(this.controller.getCurrentPosition());
				seekBar.setEnabled(true);
				
				fastSeekBar.setVisibility(View.INVISIBLE);
				fastSeekBar.setMax(DAY_MILLIS);
				fastSeekBar.setProgress(this.controller.getCurrentPosition());
				fastSeekBar.setEnabled(true);
			}
			else{
		        //fastSeekBar的数值应当和seekBar一样
				seekBar.setVisibility(View.VISIBLE);
				durationTextView.setVisibility(View.VISIBLE);
		        int duration = this.controller.getDuration();
		        if(duration <= 5 * 60 * 1000) {
		        	baseSeekStep = 3;
		        	seekStep = 3;
		        	maxSeekStep = 5;
		        }	        
		        else if(duration <= 10 * 60 * 1000) {
		        	baseSeekStep = 5;
		        	seekStep = 5;
		        	maxSeekStep = 9;
		        }
		        else if(duration <= 20 * 60 * 1000) {
		        	baseSeekStep = 7;
		        	seekStep = 7;
		        	maxSeekStep = 15;
		        }		        
		        else if(duration <= 50 * 60 * 1000) {
		        	baseSeekStep = 9;
		        	seekStep = 9;
		        	maxSeekStep = Utility.isTV()?30:15;
		        }
		        else {
		        	baseSeekStep = 9;
		        	seekStep = 9;
		        	maxSeekStep = Utility.isTV()?60:20;
		        }
		        // A zero duration disables both bars and shows 0 as the duration. The maximum then
		        // becomes six hours, so the item's start position still fits on the bar.
		        if (duration == 0) {
					Utility.LogD("onPlayerReady", "Media Duration is 0");
					if(Utility.DEBUG) {
						ObserverManager.getInstance().notify("notify_playerlog", null, "Media Duration is 0");
						ObserverManager.getInstance().notify("notify_playerlog", null, "Media start pos is " + item.position);
					}
			        seekBar.setEnabled(false);
			        fastSeekBar.setEnabled(false);
			        if (this.durationTextView != null) {
			        	this.durationTextView.setText(Utility.getTimeString(duration / 1000));
			        }
			        duration = SIX_HOURS_MILLIS;
				}
				else {
			        seekBar.setEnabled(true);
			        fastSeekBar.setEnabled(true);
			        if (this.durationTextView != null) {
			            this.durationTextView.setText(Utility.getTimeString(duration / 1000));
			        }
				}
		        seekBar.setMax(duration);
		        seekBar.setProgress(item.position);
		        // The touch listener is attached only for non-live items; resetProgress and detach
		        // remove it.
		        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		        fastSeekBar.setVisibility(View.VISIBLE);
		        fastSeekBar.setMax(duration);
		        fastSeekBar.setProgress(item.position);
			}
		    if(this.seekingIndexLayout != null)
		    	this.seekingIndexLayout.setVisibility(View.INVISIBLE);
		    
		    // Clears any seek gesture left open by an earlier item so the next key-down starts
		    // fresh.
		    userSeeking = false;
		    seeking = false;
		    
		}
	}

	/**
	 * Removing the listener first keeps the programmatic progress change from reaching the seek
	 * listener. The fast bar is reset only when the main bar exists.
	 */
	public final void resetProgress() {
		if (this.seekBar != null) {
			this.seekBar.setOnSeekBarChangeListener(null);
			this.seekBar.setMax(0);
			this.seekBar.setProgress(0);
			this.seekBar.setEnabled(false);
			this.fastSeekBar.setMax(0);
			this.fastSeekBar.setProgress(0);
			this.fastSeekBar.setEnabled(false);
		}
		if (this.positionTextView != null) {
			positionTextView.setText("00:00:00");
		}
		if (this.durationTextView != null) {
			this.durationTextView.setText("00:00:00");
		}	
		if(this.seekingIndexLayout != null) {
			this.seekingIndexLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	
	@Override
	public void notify(String type, Object source, Object result) {
		if (type.equals("notify_player_cacheprogress_changed")) {
			Integer progress = (Integer)result;
			if (this.seekBar != null) {
				int p = (int)((long)progress * this.seekBar.getMax() / 100);
				this.seekBar.setSecondaryProgress(p);
			}
		}
		else if (type.equals("notify_player_progress_changed")) {
			// Position and duration are read from the tracker on the notifying thread and applied
			// later on the view's thread through post.
			if(source != null && source instanceof PlayProgressTracker) {
				final PlayProgressTracker tracker = (PlayProgressTracker)source;
				final int p = tracker.getPosition();
				final int duration = tracker.getDuration();
				this.post(new ProgressUpdateRunnable(PlayerProgressView.this, duration, p));
			}
		}
	}
	
	/**
	 * Registration lasts while the view is attached; detach removes it.
	 */
	protected void onAttachedToWindow() {
		ObserverManager.getInstance().addObserver("notify_player_cacheprogress_changed", this);
		ObserverManager.getInstance().addObserver("notify_player_progress_changed", this);
		super.onAttachedToWindow();
	}
	
	/**
	 * Cancels and drops the delayed runnable and listener, clears every view reference and removes
	 * the children. After this, updateDuration and the setters that dereference the bars can no
	 * longer be used.
	 */
	protected void onDetachedFromWindow() {
		ObserverManager.getInstance().removeObserver(this);
		if(progressRunnable != null) {
			this.removeCallbacks(progressRunnable);
			progressRunnable = null;
		}
		if (this.seekBar != null) {
			this.seekBar.setOnSeekBarChangeListener(null);
		}
		seekBar = null;
		positionTextView = null;
		durationTextView = null;
		context = null;		
		controller = null;
		seekingIndexTextView = null;
		seekingIndexLayout = null;
		fastSeekBar = null;
		
		removeAllViews();		
		super.onDetachedFromWindow();
	}
	
	/**
	 * Both bars start disabled until a duration is known; edit mode skips the lookups.
	 */
	protected void onFinishInflate() {
		if(!this.isInEditMode()) {
			this.seekBar = (SeekBar)this.findViewById(R.id.PlayseekBar);
			this.seekBar.setEnabled(false);
			
			this.positionTextView = (TextView)this.findViewById(R.id.PositionTextView);
			this.durationTextView = (TextView)this.findViewById(R.id.DurationTextView);
			
			seekingIndexLayout = (RelativeLayout)this.findViewById(R.id.SeekingIndexLayout);
			seekingIndexTextView = (TextView)this.findViewById(R.id.SeekingIndexTextView);	
			fastSeekBar = (SeekBar)this.findViewById(R.id.fastseekIndexSeekbar);
			fastSeekBar.setEnabled(false);			
		}
		super.onFinishInflate();
	}
}
