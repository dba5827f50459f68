/*
 * Shows the title of the exercise being played, a temporary message that can replace the title,
 * and the current and next section with a progress bar sized from the playback position.
 * setPlayItem binds an item, shows its title, sets the header background from a cached image or
 * loads it in the background, and subscribes to player progress notices. notify turns each
 * progress value into whole seconds in position and leaves the section redraw to a task run on the
 * UI thread. showTitle and showMessage swap the title and message layouts and share hideMsgTask,
 * and detaching unsubscribes and clears playItem.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moliexercise.android.R;
import com.belnovio.android.util.BitmapLoader;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.CacheManager;
import com.jalronor.android.CacheType;
import com.jalronor.android.model.ExerciseVideoPlayItem;
import com.jalronor.android.model.ExerciseVideoSection;
import com.jalronor.android.view.widget.MRTextView;

public class ExerciseInfoView extends LinearLayout implements MRObserver
{
	private TextView titleTextView;
	private TextView subTitleTextView;
	TextView msgTextView;
	View titleBackground;
	MRTextView sectionTitleTextView;
	MRTextView nextSectionTitleTextView;
	private View sectionLayout;
	private View nextSectionLayout;
	ExerciseVideoPlayItem playItem = null;
	int position = 0;
	View titleLayout;
	View msgLayout;
	/**
	 * This one task is shared by showMessage, showTitle and onDetachedFromWindow, and each removes
	 * it before posting or on teardown, so at most one is queued.
	 */
	Runnable hideMsgTask = new ExerciseInfoRefreshTask(this);
	private Object tag = null;

	
	public ExerciseInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExerciseInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExerciseInfoView(Context context) {
		super(context);
	}
	
	final void showTitle()
	{
		if (playItem != null) {
			removeCallbacks(hideMsgTask);
			titleLayout.setVisibility(View.VISIBLE);
			msgLayout.setVisibility(View.GONE);
			titleTextView.setText(Utility.checkNullString(playItem.title));
			subTitleTextView.setVisibility(View.GONE);
		}
	}

	// shows a message in place of the title and hides it again after 20 seconds
	static void showMessage(ExerciseInfoView view, String message)
	{
		// Removing the task first restarts the delay, so a second message shown 15 s after the
		// first still stays up for the full time.
		view.removeCallbacks(view.hideMsgTask);
		view.msgLayout.setVisibility(View.VISIBLE);
		view.titleLayout.setVisibility(View.GONE);
		view.msgTextView.setText(Utility.checkNullString(message));
		if (view.msgTextView.getLineCount() > 1) {
			view.msgTextView.setGravity(Gravity.LEFT);
		} else {
			view.msgTextView.setGravity(Gravity.CENTER);
		}
		view.postDelayed(view.hideMsgTask, 20000);
	}

	static void updateSection(ExerciseInfoView view)
	{
		// progress starts at 1.0 and keeps that value when ratio is above 1, so a position past
		// the section end draws the bar at full width.
		float progress = 1.0f;
		if (view.playItem != null) {
			ExerciseVideoSection currentSection = view.playItem.getCurrentSection(view.position);
			if (currentSection != null) {
				// This is the fraction of the current section played. For example, start 60, end
				// 120 and position 90 give 0.5, so a 400 px parent gets a 200 px bar.
				float ratio = ((float) view.position - currentSection.start) / (currentSection.end - currentSection.start);
				if (view.playItem != null) {
					View progressLayout = view.findViewById(R.id.SectionProgressLayout);
					if (progressLayout != null) {
						View parent = (View) progressLayout.getParent();
						if (parent != null) {
							if (!(ratio > 1.0f)) {
								progress = ratio;
							}
							ViewGroup.LayoutParams layoutParams = progressLayout.getLayoutParams();
							if (layoutParams != null) {
								int width = parent.getWidth();
								// The parent's width is 0 before its first layout, so the bar
								// keeps its old size until then.
								if (width > 0) {
									layoutParams.width = (int) (width * progress);
									progressLayout.setLayoutParams(layoutParams);
								}
							}
						}
					}
				}
				view.sectionTitleTextView.setText(currentSection.title);
			}
			ExerciseVideoSection nextSection = view.playItem.getNextSection(view.position);
			view.nextSectionTitleTextView.setText(nextSection == null ? "" : nextSection.title);
		}
	}
	
	public final void setPlayItem(ExerciseVideoPlayItem item)
	{
		// Items with neither a mark nor any sections are ignored, and the view's visibility stays
		// as it was.
		if (item == null || (!item.hasMark && item.getSectionCount() == 0))
			return;
		
		setVisibility(View.VISIBLE);
		// Binding the same item again only makes the view visible; the title, background and
		// subscription work is skipped.
		if (item == playItem)
		{
			return;
		}
		
		playItem = item;
		showTitle();
		if (playItem != null && !Utility.stringIsEmpty(playItem.info_image)) {//set background
			String bgfile = CacheManager.getCachePath(playItem.info_image, CacheType.Image);
			// If the cached image file is on disk it is used at once; otherwise
			// ExerciseInfoImageLoader runs in the background with the same path.
			if (Utility.isFileExists(bgfile)) {
				BitmapLoader.setBackgroundImage(titleBackground, bgfile);
			} else {
				Utility.runInBackground(new ExerciseInfoImageLoader(this, bgfile));
			}
		}
		
		if (item.getSectionCount() == 0) {
			sectionLayout.setVisibility(View.GONE);
			nextSectionLayout.setVisibility(View.GONE);
		} else {
			sectionLayout.setVisibility(View.VISIBLE);
			nextSectionLayout.setVisibility(View.VISIBLE);
		}

		ObserverManager om = ObserverManager.getInstance();
		om.addObserver("notify_player_progress_changed", this);
	}
	
	@Override
	public void notify(String notifyType, Object source, Object data) {
		// Only Integer payloads are used, and they are divided by 1000, so 65000 becomes position
		// 65.
		if (notifyType.equals("notify_player_progress_changed") && data != null && data instanceof Integer) {//player progress changed
			if (playItem == null)
				return;
			
			position = ((Integer)data).intValue() / 1000;
			// The view changes are done by ExerciseInfoUpdateTask through Utility.runInUIThread,
			// not in this callback.
			Utility.runInUIThread(new ExerciseInfoUpdateTask(this));
		}
	}
	
	@Override 
	protected void onAttachedToWindow() {
		
		super.onAttachedToWindow();
	}
    
    @Override
    protected void onDetachedFromWindow() {
    	ObserverManager om = ObserverManager.getInstance();
		// Unsubscribing and clearing playItem keep late progress notices from touching the view,
		// and let the same item be bound again after reattaching.
		om.removeObserver(this);
    	removeCallbacks(hideMsgTask);
    	playItem = null;
    	super.onDetachedFromWindow();
    }
    
    @Override
    protected void onFinishInflate() {        
		super.onFinishInflate();
		// In the layout editor preview the child lookups are skipped, so every child field stays
		// null.
		if (!this.isInEditMode()) {
			titleLayout = this.findViewById(R.id.TitleLayout);
			msgLayout = this.findViewById(R.id.MsgLayout);
			titleTextView = (TextView) this.findViewById(R.id.TitleTextView);
			subTitleTextView = (TextView) this.findViewById(R.id.SubTitleTextView);
			msgTextView = (TextView) this.findViewById(R.id.MsgTextView);
			titleBackground = this.findViewById(R.id.TitleLayout);
			sectionTitleTextView = (MRTextView) this.findViewById(R.id.SectionTitleTextView);
			nextSectionTitleTextView = (MRTextView) this.findViewById(R.id.NextSectionTitleTextView);
			sectionLayout = this.findViewById(R.id.SectionLayout);
			nextSectionLayout = this.findViewById(R.id.NextSectionLayout);
		}
    }
}
